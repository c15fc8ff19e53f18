/*
 * Shows a pull-to-refresh list of items fetched as JSON by HTTP POST, and opens a tapped item's
 * page in WebActivity. init builds the views and wires the listeners, then initResult either shows
 * the reply cached under "ba" and refetches in the background (message 2), or fetches first
 * (message 0). RequestThread does the network work off the UI thread and posts the parsed reply
 * through mHandler. handleMessage runs on the thread that built the view, stores the reply in
 * result, rebuilds BAlist with changeData and updates the adapter. Pull-to-refresh sends message
 * 1, and any failure sends 400.
 */
package com.velberia.voa.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velberia.voa.R;
import com.velberia.voa.activity.WebActivity;
import com.velberia.voa.adapter.BAListAdapter;
import com.velberia.voa.bean.BABean;
import com.velberia.voa.ui.MyListView;
import com.velberia.voa.util.Const;
import com.velberia.voa.util.Util;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BAView extends BaseView implements Handler.Callback {
    private Context context;
    private MyListView listview;
    private Button leftButton;
    /**
     * Created once in the constructor and never reassigned; changeData only clears and refills it,
     * so the list given to the adapter is the one it is later notified about.
     */
    private ArrayList<BABean> BAlist;
    private BAListAdapter mAdapter;
    private Handler mHandler;
    /**
     * The reply currently shown. initResult sets it from the cache and handleMessage sets it from
     * a message's obj; changeData reads it.
     */
    private JSONObject result;
    private ProgressBar mProgressBar;
    private JSONArray mJsonArray;
    private final String url = "http://test.dict-mobile.example/new/index.php?mod=infor&act=lst&k=YOUR_LIST_KEY";
    /**
     * A tapped item's URL is info_url, then its contentid, then key.
     */
    private String info_url = "http://dict-mobile.example/new/index.php?mod=infor&act=showInforContent&cid=";

    private String key = "&k=YOUR_INFO_KEY";

    /**
     * new Handler(this) binds to the looper of the calling thread, so the view must be built on
     * the UI thread for handleMessage to touch widgets.
     */
    public BAView(Context context) {
        this.context = context;
        mHandler = new Handler(this);
        BAlist = new ArrayList<BABean>();

    }

    @Override
    public void init() {
        initview();
        setlistener();
        initResult();
    }

    private void initResult() {
        // An empty string from the "ba" preference means nothing is cached yet.
        String ds = Util.getString(context, "ba", "");
        if (ds.equals("")) {
            new RequestThread(0).start();
        } else {
            try {
                result = new JSONObject(ds);
                mJsonArray = result.getJSONArray("r");
                // Message 0 is queued right after this, and the thread waits at least one second
                // before sending message 2. So message 0 is handled first and builds the adapter
                // that case 2 uses.
                new RequestThread(2).start();
                mHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                // A cache that fails to parse is fetched anew, as if there were none.
                e.printStackTrace();
                new RequestThread(0).start();
            }
        }
    }

    private void initview() {
        view = LayoutInflater.from(context).inflate(R.layout.baview, null);
        listview = (MyListView) view.findViewById(R.id.list_ba);
        // MyListView is given the key under which handleMessage saves each load time.
        listview.setRefreshname(Const.REFRESHNAME_BA);
        leftButton = (Button) view.findViewById(R.id.btn_nor_back);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ba_progressbar);
    }

    private void setlistener() {
        listview.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull-to-refresh fetches as message 1.
                new RequestThread(1).start();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myMoveView.showHideLeftMenu();

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, WebActivity.class);
                // List positions run one ahead of BAlist and 0 is clamped, e.g. position 3 opens
                // BAlist.get(2) and position 0 opens BAlist.get(0).
                i.putExtra("url", info_url + BAlist.get(position - 1 > -1 ? position - 1 : position).getContentid()
                        + key);
                // The context must be an Activity, because the next line casts it to one.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        // The touch is consumed, which keeps the list from handling it, unless isScroll() is true
        // and myMoveView.getNowState() is not 1.
        listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isScroll()) {
                    if (myMoveView.getNowState() == 1) {
                        return true;
                    }
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * msg.obj is null for the message 0 sent by initResult and for 400, so in those cases result
     * keeps the cached or previous reply.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            result = (JSONObject) msg.obj;
        }
        switch (msg.what) {
            // Message 0 comes either from initResult, with the cache already in result, or from a
            // first fetch when nothing was cached.
            case 0:
                Toast.makeText(context, "加载完毕", Toast.LENGTH_SHORT).show();
                changeData();
                // Case 2 relies on the adapter created here.
                mAdapter = new BAListAdapter(context, BAlist, listview);
                listview.setAdapter(mAdapter);
                mProgressBar.setVisibility(View.INVISIBLE);
                Util.saveString(context, Const.REFRESHNAME_BA, "" + System.currentTimeMillis());
                break;
            case 1: {
                Util.saveString(context, Const.REFRESHNAME_BA, "" + System.currentTimeMillis());
                // changeData() overwrites the stored first id, so read the previous one first
                String lastFirstId = Util.getString(context, "firstid", "");
                changeData();
                // If the reply has no items, get(0) throws.
                if (BAlist.get(0).getContentid().equals(lastFirstId)) {
                    Toast.makeText(context, "沒有更新", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "更新完毕", Toast.LENGTH_SHORT).show();
                }
                // The adapter is still null when the first fetch failed with 400 and a later
                // pull-to-refresh succeeds.
                if (mAdapter == null) {
                    mAdapter = new BAListAdapter(context, BAlist, listview);
                    listview.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                break;
            }
            case 2: {
                Util.saveString(context, Const.REFRESHNAME_BA, "" + System.currentTimeMillis());
                String lastFirstId = Util.getString(context, "firstid", "");
                changeData();
                if (BAlist.get(0).getContentid().equals(lastFirstId)) {
                    Toast.makeText(context, " 后台沒有更新", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "后台更新完毕", Toast.LENGTH_SHORT).show();
                    // The adapter is notified only when the first id changed, though BAlist was
                    // refilled either way.
                    mAdapter.notifyDataSetChanged();
                }
                listview.onRefreshComplete();
                break;
            }
            // The progress bar is hidden here too, so a failed first load does not leave it
            // showing.
            case 400:
                listview.onRefreshComplete();
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "網絡異常", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Rebuilds BAlist from result and records the contentid of item 0 as "firstid". The clear runs
     * first, so a missing field stops the loop and leaves only the items parsed before it.
     */
    private void changeData() {
        try {
            BAlist.clear();
            mJsonArray = result.getJSONArray("r");
            for (int i = 0; i < mJsonArray.length(); i++) {
                BABean data = new BABean();
                JSONObject jo = (JSONObject) mJsonArray.get(i);
                data.setContentid(jo.getString("contentid"));
                data.setTitle(jo.getString("title"));
                data.setThumb(jo.getString("thumb"));
                data.setPublished(jo.getString("published"));
                data.setDescription(jo.getString("description"));
                data.setViews(jo.getString("views"));
                // The id saved here is the one cases 1 and 2 compare the next reply against.
                if (i == 0) {
                    Util.saveString(context, "firstid", data.getContentid());
                }

                BAlist.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is the what code posted back: 0 for a first load, 1 for pull-to-refresh, 2 for the
     * background refresh after a cached start.
     */
    class RequestThread extends Thread {
        private int msg = 0;

        public RequestThread(int msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            HttpPost request = new HttpPost(url);
            try {
                JSONObject param = new JSONObject();
                // The body is the same fixed JSON object on every request.
                param.put("pi", "1");
                param.put("pc", "10");
                request.setEntity(new StringEntity(param.toString()));
                // 发送请求
                HttpResponse httpResponse = new DefaultHttpClient().execute(request);
                // 得到应答的字符串，这也是一个 JSON 格式保存的数据
                String retSrc = EntityUtils.toString(httpResponse.getEntity());
                // The reply travels with the message, and handleMessage makes it the result on the
                // UI thread, so a cached list that message 0 has yet to show is not replaced first.
                JSONObject reply = new JSONObject(retSrc);
                // Only a body that parses is cached, and initResult reads it on the next init.
                Util.saveString(context, "ba", retSrc);
                // Pads each request to at least one second; for example, a reply after 300 ms
                // sleeps another 700 ms. initResult relies on this delay so that its message 0 is
                // handled first.
                if (System.currentTimeMillis() - time < 1000) {
                    sleep(1000 - (System.currentTimeMillis() - time));
                }

                mHandler.obtainMessage(msg, reply).sendToTarget();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(400);
            }
        }
    }

}
