/*
 * Static helpers shared across screens: string preferences kept in one private file, a date string
 * relative to today, the window width, a picture download that fills the image cache, and a
 * one-time rating dialog. The dialog stores its answered flag through the same preference helpers,
 * so the flag survives restarts.
 */
package com.velberia.voa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Util {

    /**
     * Every preference lives in this one private file, so keys from different screens must not
     * clash; the tests use keys such as ds and ba for cached replies.
     */
    private static final String PREFS = "voa";
    // 评分对话框已回答的保存键
    private static final String COMMENTED = "commented";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit() writes synchronously, so the value can be read as soon as this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Today plus the given number of days, as yyyy-MM-dd (the form of a daily sentence's title).
     */
    public static String getDate(int days) {
        Calendar c = Calendar.getInstance();
        // Negative days go back in time, so getDate(-1) is yesterday; add() rolls the month and
        // year over as needed.
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Downloads the picture into dir under the URL's last path segment and returns it, or null
     * when the download fails.
     */
    public static Bitmap getUrlimg(String url, String dir) {
        String[] temp = url.split("/");
        // The file name is the URL's last slash segment, the same name DSViewPagerActivity looks
        // for, so the next show reads the picture from disk.
        File f = new File(dir, temp[temp.length - 1]);
        try {
            InputStream in = new URL(url).openStream();
            FileOutputStream out = new FileOutputStream(f);
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the copy loop.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // Decodes from the written file rather than the stream, so the returned bitmap matches
            // what the cache holds; decodeFile gives null for data it cannot decode.
            return BitmapFactory.decodeFile(f.getPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Asks once to rate the app: yes opens its store page, no closes the dialog, and either
     * answer keeps it from showing again.
     */
    public static void showCommentDialog(final Activity activity) {
        // Any non-empty stored value means the user already answered; both buttons store "1".
        if (!getString(activity, COMMENTED, "").equals("")) {
            return;
        }
        // Dismissing the dialog without pressing a button stores nothing, so the question comes
        // back next time.
        new AlertDialog.Builder(activity)
                .setTitle("给个好评")
                .setMessage("喜欢这个应用吗？去市场给它评个分吧！")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveString(activity, COMMENTED, "1");
                        // The flag is saved before the store page opens, so the dialog stays off
                        // whatever happens there; the link uses this app's own package name.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("不了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveString(activity, COMMENTED, "1");
                    }
                })
                .show();
    }
}
