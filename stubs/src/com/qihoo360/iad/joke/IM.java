/*
 * Stand-in for the ad SDK's manager IM: it shows no ads and only logs that it was started.
 */
package com.qihoo360.iad.joke;

import android.content.Context;
import android.util.Log;

public class IM {

    private Context context;

    public IM(Context context) {
        this.context = context;
    }

    public void start() {
        Log.i("IM", "start " + context);
    }
}
