/*
 * Extends ListView with a pull-to-refresh header row, added in the constructor and hidden by a
 * negative top padding equal to its own height. onTouchEvent tracks a drag that starts while the
 * list is at its top and no refresh is running, and reveals the header by half the finger travel.
 * A release past the header height calls the OnRefreshListener and keeps the header open until
 * onRefreshComplete hides it. On each touch down, the header shows the last refresh time read from
 * the preference key set by setRefreshname. Because the header is position 0, data rows start at
 * position 1.
 */
package com.velberia.voa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.voa.R;
import com.velberia.voa.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header row, so list positions run one ahead of the data.
 * Pulling the header fully into view and letting go calls the OnRefreshListener; the header
 * shows the last refresh time kept under the preference that setRefreshname names.
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    // 手指移动距离与头部下拉距离之比
    private static final int RATIO = 2;

    private View header;
    private TextView tips;
    private TextView time;
    /**
     * Measured once in the constructor; every hide and show padding is derived from it.
     */
    private int headHeight;
    private int startY;
    private int pull;
    private boolean pulling;
    private boolean refreshing;
    private String refreshname;
    private OnRefreshListener refreshListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.listview_head, this, false);
        tips = (TextView) header.findViewById(R.id.head_tips);
        time = (TextView) header.findViewById(R.id.head_time);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the header reports its natural
        // height before it has ever been laid out.
        header.measure(0, 0);
        headHeight = header.getMeasuredHeight();
        header.setPadding(0, -headHeight, 0, 0);
        // Added as not selectable, so taps on it give no item click, and it shifts the data rows
        // to positions 1 and up.
        addHeaderView(header, null, false);
    }

    public void setRefreshname(String refreshname) {
        this.refreshname = refreshname;
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * The owner must call this after a refresh; until then refreshing stays true and new pulls are
     * ignored.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setPadding(0, -headHeight, 0, 0);
        tips.setText("下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                pull = 0;
                // A drag counts only when the first row is at the top and no refresh is in
                // progress.
                pulling = !refreshing && getFirstVisiblePosition() == 0;
                // The preference holds epoch milliseconds as text; an empty value means never
                // refreshed and shows no time.
                String last = Util.getString(getContext(), refreshname, "");
                time.setText(last.equals("") ? "" : "上次更新: "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(last))));
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    // For example, a 300 px drag gives pull 150; with a 100 px header the padding
                    // becomes 50 and the tip switches to the release text, since 150 > 100. Upward
                    // drags give a negative pull, which is clamped so the header stays fully
                    // hidden.
                    pull = ((int) ev.getY() - startY) / RATIO;
                    header.setPadding(0, Math.max(pull, 0) - headHeight, 0, 0);
                    tips.setText(pull > headHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a listener, a long pull snaps back just like a short one.
                if (pulling && pull > headHeight && refreshListener != null) {
                    refreshing = true;
                    header.setPadding(0, 0, 0, 0);
                    tips.setText("正在刷新...");
                    refreshListener.onRefresh();
                } else if (pulling) {
                    header.setPadding(0, -headHeight, 0, 0);
                }
                pulling = false;
                break;
        }
        // Always passes the event on, so normal scrolling and item clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
