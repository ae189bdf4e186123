/*
 * Animates three stacked image views sliding up one after another and back down. It also provides
 * a 45-degree rotation toggle and a dp-to-pixel conversion. Each stage is a 100 ms AnimatorSet
 * whose onAnimationEnd starts the next stage, so stages run strictly in order and the passed
 * button is made clickable again only when the final stage ends. The open chain lifts all three
 * views, then the last two, then the last one, each by one view height. The close chain undoes
 * this in reverse and hides a view after its stage. Every stage reads the current translationY as
 * its start, so it builds on whatever offset the views already have.
 */
package com.evmerel.xfhqssp.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

public class AnimtorUtils {
    /**
     * First opening stage: moves all three views up by ivInfor's height, starting each from
     * ivInfor's current translation. With three views of height 100 at 0, the full chain ends with
     * ivInfor at -100, ivJf at -200 and ivHdjl at -300, so each view rests one height above the
     * one before it.
     */
    public static void setStartOneAinm(final ImageView btn, final Activity activity,
                                       final ImageView ivInfor, final ImageView ivJf, final ImageView ivHdjl) {
        AnimatorSet animatorSetOne = new AnimatorSet();
        float yOne = ivInfor.getTranslationY();
        int height = ivInfor.getHeight();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivInfor, "translationY", yOne, yOne - height);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivJf, "translationY", yOne, yOne - height);
        ObjectAnimator animatorZ = ObjectAnimator.ofFloat(ivHdjl, "translationY", yOne, yOne - height);
        animatorSetOne.play(animatorX).with(animatorY).with(animatorZ);
        animatorSetOne.setDuration(100);
        animatorSetOne.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The next stage starts only after this one ends, so it reads the translation this
                // stage left on ivJf.
                setStartTwoAinm(btn, activity, ivJf, ivHdjl);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetOne.start();
    }

    /**
     * Second opening stage: lifts ivJf and ivHdjl by ivJf's height, both starting from ivJf's
     * translation, for example -100 to -200.
     */
    private static void setStartTwoAinm(final ImageView btn, final Activity activity,
                                        final ImageView ivJf, final ImageView ivHdjl) {
        AnimatorSet animatorSetTwo = new AnimatorSet();
        float yTwo = ivJf.getTranslationY();
        int height = ivJf.getHeight();

        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(ivJf, "translationY", yTwo, yTwo - height);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(ivHdjl, "translationY", yTwo, yTwo - height);
        animatorSetTwo.play(animatorX2).with(animatorY2);
        animatorSetTwo.setDuration(100);
        animatorSetTwo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setStartThreeAinm(btn, activity, ivHdjl);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetTwo.start();
    }

    /**
     * Third opening stage: lifts ivHdjl alone by its own height, for example -200 to -300.
     */
    private static void setStartThreeAinm(final ImageView btn, Activity activity, final ImageView ivHdjl) {
        AnimatorSet animatorSetThree = new AnimatorSet();
        float yThree = ivHdjl.getTranslationY();
        int height = ivHdjl.getHeight();
        ObjectAnimator animatorX3 = ObjectAnimator.ofFloat(ivHdjl, "translationY", yThree, yThree - height);
        animatorSetThree.play(animatorX3);
        animatorSetThree.setDuration(100);
        animatorSetThree.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This ends the opening chain, so the button is re-enabled here and not when the
                // first stage starts.
                btn.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetThree.start();
    }

    /**
     * First closing stage: moves ivHdjl down by its own height, for example -300 to -200, and
     * hides it when done.
     */
    public static void setStopOneAinm(final ImageView btn, final Activity activity,
                                      final ImageView ivInfor, final ImageView ivJf, final ImageView ivHdjl) {
        AnimatorSet animatorSetOne = new AnimatorSet();
        float yOne = ivHdjl.getTranslationY();
        int height = ivHdjl.getHeight();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivHdjl, "translationY", yOne, yOne + height);
        animatorSetOne.play(animatorX);
        animatorSetOne.setDuration(100);
        animatorSetOne.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after it has moved, so its slide is seen before it
                // disappears.
                ivHdjl.setVisibility(View.INVISIBLE);
                setStopTwoAinm(btn, activity, ivInfor, ivJf, ivHdjl);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetOne.start();

    }

    /**
     * Second closing stage: moves ivJf and ivHdjl down by ivJf's height, starting from ivJf's
     * translation, for example -200 to -100, then hides ivJf. Only the two translation animators
     * are played.
     */
    private static void setStopTwoAinm(final ImageView btn, final Activity activity,
                                       final ImageView ivInfor, final ImageView ivJf, final ImageView ivHdjl) {
        AnimatorSet animatorSetTwo = new AnimatorSet();
        float yTwo = ivJf.getTranslationY();
        int height = ivJf.getHeight();
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(ivJf, "translationY", yTwo, yTwo + height);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(ivHdjl, "translationY", yTwo, yTwo + height);
        ObjectAnimator animatorA2 = ObjectAnimator.ofFloat(ivJf, "alpha", 1f, 0f);  //透明度
        animatorSetTwo.play(animatorY2).with(animatorX2);
        animatorSetTwo.setDuration(100);
        animatorSetTwo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivJf.setVisibility(View.INVISIBLE);
                setStopThreeAinm(btn, activity, ivInfor, ivJf, ivHdjl);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetTwo.start();
    }

    /**
     * Final closing stage: brings all three views down by ivInfor's height, for example -100 to 0,
     * back to their resting place. It then re-enables the button and hides ivInfor.
     */
    private static void setStopThreeAinm(final ImageView btn, final Activity activity,
                                         final ImageView ivInfor, final ImageView ivJf, final ImageView ivHdjl) {
        AnimatorSet animatorSetThree = new AnimatorSet();
        float yThree = ivInfor.getTranslationY();
        int height = ivInfor.getHeight();
        // ivHdjl and ivJf also start from ivInfor's translation, which equals theirs (-h) only
        // when all heights match.
        ObjectAnimator animatorX3 = ObjectAnimator.ofFloat(ivHdjl, "translationY", yThree, yThree + height);
        ObjectAnimator animatorY3 = ObjectAnimator.ofFloat(ivInfor, "translationY", yThree, yThree + height);
        ObjectAnimator animatorZ3 = ObjectAnimator.ofFloat(ivJf, "translationY", yThree, yThree + height);
        ObjectAnimator animatorA3 = ObjectAnimator.ofFloat(ivHdjl, "alpha", 1f, 0f);  //透明度
        animatorSetThree.play(animatorX3).with(animatorY3).with(animatorZ3);
        animatorSetThree.setDuration(100);
        animatorSetThree.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                btn.setClickable(true);
                ivInfor.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetThree.start();
    }

    /**
     * Rotates the view from 0 to 45 degrees in 150 ms, and setXuanZhuanAinmEnd turns it from 45
     * back to 0. Both start from fixed angles, not from the view's current rotation.
     */
    public static void setXuanZhuanAinmStart(Activity activity, ImageView view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0, 45);
        animatorSet.play(rotate);
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    public static void setXuanZhuanAinmEnd(Activity activity, ImageView view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 45, 0);
        animatorSet.play(rotate);
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    /**
     * Converts dp to whole pixels, rounding half up for positive values. At density 1.5, 15 dp
     * gives 22.5 + 0.5 = 23.0, which is cast to 23.
     */
    public static int dp2px(Activity activity, float dpVal) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (dpVal * metrics.density + 0.5F);
    }

}
