/*
 * Shows a centered spinner that cannot be cancelled and whose image rotates about its own center
 * once every two seconds. The animation is set to repeat forever, but its repeat listener counts
 * the cycles. Once the count passes maxRepeatCount, the listener cancels the animation and
 * dismisses the dialog, so the dialog closes itself after roughly 22 seconds.
 */
package com.almevia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.almevia.base.R;

public class LoadingDialog extends Dialog {
    private ImageView iv_loading;
    /**
     * Counts repeat callbacks. With maxRepeatCount at 10, the dismiss happens on the 11th repeat,
     * which comes at the end of the 11th two-second cycle, about 22 seconds in.
     */
    private int repeatCount = 0;
    private int maxRepeatCount = 10;

    public LoadingDialog(Context context) {
        super(context);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Back press and outside taps cannot close it, so it closes only through the repeat
        // timeout or a call from code.
        setCancelable(false);
        // A transparent window background means only the layout's own content shows around the
        // spinner.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        iv_loading = findViewById(R.id.iv_loading);
        // The 0.5 pivots relative to the view itself put the rotation center at the middle of the
        // image.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                repeatCount++;
                if (repeatCount > maxRepeatCount){
                    animation.cancel();
                    dismiss();
                }
            }
        });
        iv_loading.startAnimation(rotateAnimation);
    }
}
