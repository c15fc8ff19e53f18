/*
 * Stand-in for the hosted Umeng analytics service's MobclickAgent: it sends nothing and only
 * logs each call.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onError(Context context) {
        Log.i("MobclickAgent", "onError " + context);
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context);
    }
}
