/*
 * Slides views in or out using anim resources loaded through the stored context. show makes the
 * view visible before animating it in. dismiss animates it out and sets it to GONE only when the
 * animation ends.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.torlalix.zixun.R;

/**
 * 提示条、标题栏的滑入/滑出：BtT 从下往上，TtB 从上往下。
 */
public class AnimationUtils {

    private final Context context;

    public AnimationUtils(Context context) {
        this.context = context;
    }

    /** 从底部滑入并显示 */
    public void showAnimafBtT(View view) {
        show(view, R.anim.anim_out_from_bttom_in);
    }

    /** 向底部滑出并隐藏 */
    public void dissmissfTtB(View view) {
        dismiss(view, R.anim.anim_out_from_bttom_out);
    }

    /** 从顶部滑入并显示 */
    public void showAnimafTtB(View view) {
        show(view, R.anim.anim_from_top_in);
    }

    /** 向顶部滑出并隐藏 */
    public void dissmissfBtT(View view) {
        dismiss(view, R.anim.anim_out_from_top_out);
    }

    private void show(View view, int animRes) {
        // Clearing comes before setting VISIBLE, so any running slide-out is stopped before the
        // view is shown again.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, animRes));
    }

    private void dismiss(final View view, int animRes) {
        // A view that is already invisible or gone is left as it is, so no slide-out plays and no
        // end callback is queued.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the end so the slide-out stays on screen. GONE also releases
                // the view's layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
