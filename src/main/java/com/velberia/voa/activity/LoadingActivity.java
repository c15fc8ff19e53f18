/*
 * Shows a splash screen that fades in its root layout, then after three seconds opens MainActivity
 * and finishes itself. A one-shot Timer fires on its own background thread, so it only posts
 * message 0 to a Handler created on the main thread, and handleMessage performs the screen switch.
 * Pressing back cancels a timer that has not fired yet, so the main screen is not launched after
 * the user leaves.
 */
package com.velberia.voa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.velberia.voa.R;
import com.qihoo360.iad.joke.IM;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity implements Handler.Callback{
	
	private View mView;
	private Timer mTimer;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		new IM(this).start();
		mView = findViewById(R.id.rl_loading);
		mView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loadingvisiable));
		mHandler = new Handler(this);
		mTimer = new Timer();
		// The task runs on the Timer thread, where starting an activity is not allowed, so it
		// hands off through the handler; cancelling after the single run ends the timer thread.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				mTimer.cancel();
			}
		}, 3000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only stops a task that has not run yet; if the message was already sent, the switch
			// still happens.
			mTimer.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
			finish();
			break;
		default:
			break;
		}
		// Returning false lets the plain Handler's own empty handleMessage run as well, which
		// changes nothing.
		return false;
	}
	
}
