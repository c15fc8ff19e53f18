/*
 * The settings screen. init() inflates the layout and wires the left button to toggle the menu
 * through the myMoveView set beforehand. It wires the clear button to delete every file in the
 * external kvoa/image folder, the same folder that picture downloads fill.
 */
package com.velberia.voa.view;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.velberia.voa.R;

import java.io.File;

/**
 * The settings screen: its one setting clears the picture cache that both list adapters fill.
 */
public class SettingView extends BaseView {

    private Context context;

    public SettingView(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        view = LayoutInflater.from(context).inflate(R.layout.settingview, null);
        view.findViewById(R.id.settingleftButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myMoveView.showHideLeftMenu();
            }
        });
        view.findViewById(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // listFiles returns null when the folder is missing or unreadable, hence the
                // check. Subfolders are not emptied, a failed delete is ignored, and the toast
                // shows in every case.
                File[] files = new File(Environment.getExternalStorageDirectory(), "kvoa/image").listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
                Toast.makeText(context, "图片缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
