/*
 * Builds the main screen in code rather than from a layout. A MyMoveView container holds a
 * LeftMenuView and the DSlView content panel, and About, Setting and BA panels are created up
 * front and kept in public fields. At start it shows the comment dialog through Util and calls
 * Umeng's error reporting and update check. onPause and onResume forward to MobclickAgent so
 * analytics sees each visible session.
 */
package com.velberia.voa.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velberia.voa.util.Util;
import com.velberia.voa.view.AboutView;
import com.velberia.voa.view.BAView;
import com.velberia.voa.view.DSlView;
import com.velberia.voa.view.LeftMenuView;
import com.velberia.voa.view.MyMoveView;
import com.velberia.voa.view.SettingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends Activity {
	
	public DSlView mNormalView;
	public AboutView mAboutView;
	public SettingView mSettingView;
	public BAView mBAView;
	private MyMoveView moveView;
	private LeftMenuView leftMenuView;
	private Context context;
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this;
        
        Util.showCommentDialog(this);
        
        MobclickAgent.onError(this);
        
        UmengUpdateAgent.update(this);
        
        // moveView must exist first because LeftMenuView and DSlView are both handed this same
        // instance.
        moveView = new MyMoveView(context);
        leftMenuView = new LeftMenuView(this,moveView);
    
        mNormalView = new DSlView(context);
        // setMyMoveView is called before init, so the container is already set when DSlView
        // initializes.
        mNormalView.setMyMoveView(moveView);
        mNormalView.init();
        
        mAboutView = new AboutView(context);
        
        mSettingView = new SettingView(context);
        
        mBAView = new BAView(context);

        // The index 1 passed here is the same tab that is selected on the left view on the next
        // line.
        moveView.setMainView(mNormalView, leftMenuView, 1);
        moveView.getLeft_show_view().setCurrentTab(1);
        // setContentView comes last, after every panel and the menu have been wired into moveView.
        setContentView(moveView);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
