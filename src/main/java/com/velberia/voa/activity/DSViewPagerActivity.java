/*
 * Shows one daily sentence at a time from the serialized list in the "list" extra, starting at the
 * "index" extra, with back, previous and next buttons. show() is the only path that changes index,
 * and it fills the four text views and the picture. The picture comes from a file cache in the
 * external-storage kvoa/image folder, named by the last segment of the picture URL. When that file
 * is missing, a placeholder shows while ImageDownloadTask fetches the picture through
 * Util.getUrlimg into the same folder. The back button and the back key both finish with the same
 * slide animation.
 */
package com.velberia.voa.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.voa.R;
import com.velberia.voa.bean.DailySentenceBean;
import com.velberia.voa.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one daily sentence in full, from the extras "list" and "index", and pages to the previous
 * and next ones.
 */
public class DSViewPagerActivity extends Activity {

    /**
     * Set once in onCreate from the "list" extra; show() reads it for both the bounds check and
     * the item.
     */
    private ArrayList<DailySentenceBean> list;
    /**
     * Position of the sentence on screen; only show() changes it, and the prev/next buttons step
     * from it.
     */
    private int index;
    private ImageView image;
    /**
     * Ends in a separator, so a bare file name can be appended directly; Util.getUrlimg writes
     * here and SettingView deletes the files in this same folder.
     */
    private String picPath = Environment.getExternalStorageDirectory()+File.separator+"kvoa"+File.separator+"image"+File.separator;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsview);
        list = (ArrayList<DailySentenceBean>) getIntent().getSerializableExtra("list");
        image = (ImageView) findViewById(R.id.dsview_image);
        findViewById(R.id.btn_dsview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        findViewById(R.id.btn_dsview_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index - 1);
            }
        });
        findViewById(R.id.btn_dsview_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index + 1);
            }
        });
        // Falls back to 0 when the intent has no "index" extra.
        show(getIntent().getIntExtra("index", 0));
    }

    private void show(int i) {
        // Out-of-range steps, such as prev on the first item or next on the last, are ignored, so
        // index always stays a valid list position.
        if (i < 0 || i >= list.size()) {
            return;
        }
        index = i;
        DailySentenceBean b = list.get(i);
        ((TextView) findViewById(R.id.dsview_title)).setText(b.getTitle());
        ((TextView) findViewById(R.id.dsview_content)).setText(b.getContent());
        ((TextView) findViewById(R.id.dsview_note)).setText(b.getNote());
        ((TextView) findViewById(R.id.dsview_translation)).setText(b.getTranslation());
        // The cache file name is the text after the last slash, so a picture "p/ds1.png" is looked
        // up as picPath + "ds1.png"; a value with no slash is used whole.
        String[] temp = b.getPicture().split("/");
        File f = new File(picPath + temp[temp.length - 1]);
        if (f.exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
        } else {
            image.setImageResource(R.drawable.loading_logo);
            new ImageDownloadTask().execute(b.getPicture());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ImageDownloadTask extends AsyncTask<String, Object, Bitmap> {

        /**
         * Captures index when the task is created, so a download that finishes after the user has
         * paged away does not overwrite another sentence's picture.
         */
        private int shown = index;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Creates the cache folder if it is missing before writing. getUrlimg returns null on
            // failure, which onPostExecute skips, so the placeholder stays.
            new File(picPath).mkdirs();
            return Util.getUrlimg(params[0], picPath);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null && shown == index) {
                image.setImageBitmap(result);
            }
        }
    }
}
