/*
 * Loading dialog that shows two animations at once: a view animation on the circle image and a
 * frame animation on the dotted image's background. The frame animation starts once in onCreate.
 * The circle animation is started in each onStart and cleared in each onStop, so it follows the
 * dialog's visibility. Touching outside the dialog does not dismiss it.
 */
package com.lannoria.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lannoria.zgsdk.R;

public class ZGProgressDialog extends AlertDialog {

    private Animation animation;
    private ImageView progressImg;
    private AnimationDrawable animationDrawable;

    public ZGProgressDialog(Context context) {
        super(context, R.style.CYProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cy_progress_dialog);
        this.setCanceledOnTouchOutside(false);

        progressImg = (ImageView) findViewById(R.id.iv_loading_circle);

        animation = AnimationUtils.loadAnimation(getContext(), R.anim.cy_progress_circle_anim);
        // Keeps the circle at its final transformed state once the animation ends instead of
        // snapping back.
        animation.setFillAfter(true);

        ImageView imageView = (ImageView) findViewById(R.id.iv_loading_diandian);
        // The cast requires the layout to give this image an AnimationDrawable background, or
        // onCreate throws ClassCastException.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animation is null until onCreate has loaded it.
        if (animation != null) {
            progressImg.startAnimation(animation);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        progressImg.clearAnimation();
        // onCreate runs only once, so the drawable is gone when the dialog is stopped again
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }


}
