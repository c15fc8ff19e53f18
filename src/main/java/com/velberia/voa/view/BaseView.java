/*
 * Base for each screen that LeftMenuView puts into MyMoveView. view starts null and init() must
 * build it, and setMyMoveView must run before init because subclasses and isScroll use myMoveView.
 */
package com.velberia.voa.view;

import android.view.View;

/**
 * A screen that MyMoveView shows as its main view; init() builds view.
 */
public abstract class BaseView {

    protected View view;
    protected MyMoveView myMoveView;

    public void setMyMoveView(MyMoveView myMoveView) {
        this.myMoveView = myMoveView;
    }

    public abstract void init();

    /**
     * True while the main view is at rest, false while MyMoveView slides it.
     */
    public boolean isScroll() {
        return !myMoveView.isMoving();
    }
}
