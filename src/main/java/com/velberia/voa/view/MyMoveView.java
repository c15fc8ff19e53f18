/*
 * A ViewGroup with exactly two children: the menu at index 0 and the current screen at index 1,
 * both sized to the whole group. showHideLeftMenu animates mainLeft, the screen's left edge,
 * between 0 and two thirds of the width, and re-lays out on each frame so the menu shows through
 * on the left. nowState and moving let other code ask whether the menu is open and whether a slide
 * is running.
 */
package com.velberia.voa.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the left menu under the main view of the current screen, and slides the main view aside
 * to show the menu (state 1) and back (state 0).
 */
public class MyMoveView extends ViewGroup {

    private LeftMenuView leftMenuView;
    private int mainLeft;
    /**
     * 0 when closed and 1 when open; it flips at the start of each slide, not at the end.
     */
    private int nowState;
    private boolean moving;

    public MyMoveView(Context context) {
        super(context);
    }

    /**
     * Puts the screen's view over the menu, where the previous main view stood.
     */
    public void setMainView(BaseView mainView, LeftMenuView menu, int tab) {
        leftMenuView = menu;
        // Re-adding the menu first keeps it at index 0 and the screen at index 1, the order
        // onLayout depends on.
        removeAllViews();
        addView(menu.getView());
        addView(mainView.view);
    }

    public LeftMenuView getLeft_show_view() {
        return leftMenuView;
    }

    public int getNowState() {
        return nowState;
    }

    boolean isMoving() {
        return moving;
    }

    public void showHideLeftMenu() {
        nowState = 1 - nowState;
        // Starts from the current mainLeft, so a toggle during a slide reverses from where the
        // screen is; on a 900 px wide view the open target is 600.
        ValueAnimator anim = ValueAnimator.ofInt(mainLeft, nowState == 1 ? getWidth() * 2 / 3 : 0);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mainLeft = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                moving = false;
            }
        });
        // Set before start so isMoving reports true for the whole slide, until onAnimationEnd
        // clears it.
        moving = true;
        anim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets exactly the group's size, so the screen fully covers the menu when
        // mainLeft is 0.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, r - l, b - t);
        // The screen is offset by mainLeft but keeps its full width, so while the menu is open its
        // right part lies past the edge.
        getChildAt(1).layout(mainLeft, 0, mainLeft + r - l, b - t);
    }
}
