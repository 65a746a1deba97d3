/*
 * Shows a one-button message dialog. The Builder collects the context and the text, and its show()
 * makes and shows the dialog, whose onCreate builds the view on first show.
 */
package com.lannoria.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lannoria.zgsdk.R;

/**
 * The platform's message dialog: a text and a confirm button that closes it.
 */
public class ZenDialog extends Dialog {
    private final String mMessage;

    /**
     * Private, so dialogs are only made through Builder.show.
     */
    private ZenDialog(Context context, String message) {
        super(context);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zg_zen_dialog);
        ((TextView) findViewById(R.id.zen_dialog_message)).setText(mMessage);
        findViewById(R.id.zen_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Returns the dialog already shown, so the caller can dismiss it early. Each call makes a
         * new dialog.
         */
        public ZenDialog show() {
            ZenDialog dialog = new ZenDialog(mContext, mMessage);
            dialog.show();
            return dialog;
        }
    }
}
