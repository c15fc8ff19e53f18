/*
 * Builds the left menu from the leftmenu layout and listens on its four tab views. A tap maps the
 * tab's list position to one of MainActivity's four screens and builds that screen on first use.
 * It then swaps the screen into MyMoveView above the menu, highlights the tab and slides the menu
 * closed.
 */
package com.velberia.voa.view;

import android.view.LayoutInflater;
import android.view.View;

import com.velberia.voa.R;
import com.velberia.voa.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The left menu: tabs 1 to 4 are the daily sentences, articles, settings and about screens that
 * MainActivity holds. Picking one inits it on first use, shows it and closes the menu.
 */
public class LeftMenuView implements View.OnClickListener {

    private MainActivity activity;
    private MyMoveView moveView;
    private View view;
    private List<View> tabs;

    public LeftMenuView(MainActivity activity, MyMoveView moveView) {
        this.activity = activity;
        this.moveView = moveView;
        view = LayoutInflater.from(activity).inflate(R.layout.leftmenu, null);
        // The list order fixes the tab numbers: position 0 is tab 1. The screen array in onClick
        // must keep the same order.
        tabs = Arrays.asList(view.findViewById(R.id.menu_ds), view.findViewById(R.id.menu_ba),
                view.findViewById(R.id.menu_setting), view.findViewById(R.id.menu_about));
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    public View getView() {
        return view;
    }

    public void setCurrentTab(int tab) {
        for (int i = 0; i < tabs.size(); i++) {
            // Tabs are numbered from 1, so tab 2 highlights list item 1; every other tab gets
            // color 0, which is transparent.
            tabs.get(i).setBackgroundColor(i == tab - 1 ? 0xFF2D6DA3 : 0);
        }
    }

    @Override
    public void onClick(View v) {
        int tab = tabs.indexOf(v) + 1;
        BaseView main = new BaseView[] { activity.mNormalView, activity.mBAView, activity.mSettingView,
                activity.mAboutView }[tab - 1];
        // A null view marks a screen that has not been built yet. myMoveView is set before init()
        // because the screen's listeners use it.
        if (main.view == null) {
            main.setMyMoveView(moveView);
            main.init();
        }
        moveView.setMainView(main, this, tab);
        setCurrentTab(tab);
        // This call toggles, so a tap made while the menu is open closes it.
        moveView.showHideLeftMenu();
    }
}
