/*
 * Confirmation dialog with no title bar whose two buttons forward their clicks to listeners the
 * caller supplies. The listeners may be set before or after show(), because the button handlers
 * read the fields at click time.
 */
package com.lannoria.gamelib.function.h5game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lannoria.zgsdk.R;

/**
 * Asks before leaving the H5 game: "sure" and "cancel" run the listeners the activity sets.
 */
public class ZenH5Dialog extends Dialog {
    private View.OnClickListener mSureListener;
    private View.OnClickListener mCancleListener;

    public ZenH5Dialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zg_h5_exit_dialog);
        // Without a sure listener this button does nothing and the dialog stays open; closing it
        // is left to the listener.
        findViewById(R.id.h5_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSureListener != null) {
                    mSureListener.onClick(v);
                }
            }
        });
        findViewById(R.id.h5_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel listener replaces the default dismiss, so a listener that should close
                // the dialog must call dismiss itself.
                if (mCancleListener != null) {
                    mCancleListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setOnSureClickListener(View.OnClickListener listener) {
        mSureListener = listener;
    }

    public void setOnCancleClickListener(View.OnClickListener listener) {
        mCancleListener = listener;
    }
}
