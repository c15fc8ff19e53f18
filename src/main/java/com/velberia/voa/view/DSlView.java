/*
 * Shows a pull-to-refresh list of entries fetched as JSON by HTTP POST, and opens a pager activity
 * with the whole list and the tapped index. init builds the views and wires the listeners.
 * initResult then shows the reply cached under "ds", refetching unless its first entry's title
 * equals Util.getDate(0); when nothing usable is cached, it fetches first. RequestThread fetches
 * off the UI thread and posts the parsed reply through mHandler. handleMessage stores the reply in
 * result, rebuilds DSlist with changeData and updates the adapter. Message 0 is a first display, 1
 * a refresh and 400 a failure.
 */
package com.velberia.voa.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velberia.voa.R;
import com.velberia.voa.activity.DSViewPagerActivity;
import com.velberia.voa.adapter.DailySentenceListAdapter;
import com.velberia.voa.bean.DailySentenceBean;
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

public class DSlView extends BaseView implements Handler.Callback {

    private Context context;

    /**
     * Passed whole as an Intent extra, which uses the Serializable putExtra overload, so every
     * bean in it must be serializable at runtime.
     */
    private ArrayList<DailySentenceBean> DSlist;
    private Handler mHandler;

    private MyListView listview;
    private Button btn_back;
    private ProgressBar mProgressBar;

    private DailySentenceListAdapter mAdapter;

    /**
     * The reply currently shown, taken from the cache or from a message's obj; changeData reads
     * its "Results" array.
     */
    private JSONObject result;
    private JSONArray mJsonArray;
    private final String url = "http://test.dict-mobile.example/new/index.php?act=list&k=YOUR_DS_KEY";

    public DSlView(Context context) {
        this.context = context;
        DSlist = new ArrayList<DailySentenceBean>();
        // The Handler binds to the calling thread's looper, so the view must be built on the UI
        // thread.
        mHandler = new Handler(this);
    }

    @Override
    public void init() {
        initView();
        setListener();
        initResult();
    }

    private void initResult() {
        // An empty string means nothing is cached.
        String ds = Util.getString(context, "ds", "");
        if (ds.equals("")) {
            new RequestThread(0).start();
        } else {
            try {
                result = new JSONObject(ds);
                mJsonArray = result.getJSONArray("Results");
                // An empty "Results" array throws here, and the list is fetched anew.
                if (((JSONObject) mJsonArray.get(0)).getString("title").equals(Util.getDate(0))) {

                } else {
                    // A first cached title other than Util.getDate(0) also starts a refresh. Its
                    // reply comes at least one second later, after message 0 below has built the
                    // adapter.
                    new RequestThread(1).start();
                }
                mHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
                new RequestThread(0).start();
            }
        }
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.normalview, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ds_progressbar);
        listview = (MyListView) view.findViewById(R.id.normal_listview);
        // MyListView is given the key under which handleMessage saves each load time.
        listview.setRefreshname(Const.REFRESHNAME_DS);
        listview.setFocusable(false);
        btn_back = (Button) view.findViewById(R.id.btn_nor_back);
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myMoveView.showHideLeftMenu();
            }
        });
        // Same rule as BAView: the touch is consumed unless isScroll() is true and
        // myMoveView.getNowState() is not 1.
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, DSViewPagerActivity.class);
                i.putExtra("list", DSlist);
                // List positions run one ahead of DSlist and 0 is clamped: position 4 sends index
                // 3, and positions 0 and 1 both send 0.
                i.putExtra("index", position - 1 > -1 ? position - 1 : position);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });

        listview.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull-to-refresh fetches as message 1.
                new RequestThread(1).start();

            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message 0 from initResult and 400 carry no obj, so result keeps its previous reply.
        if (msg.obj != null) {
            result = (JSONObject) msg.obj;
        }
        switch (msg.what) {
            case 0:
                Toast.makeText(context, "加载完毕", Toast.LENGTH_SHORT).show();
                changeData();
                // Case 1 relies on the adapter created here, or creates it.
                mAdapter = new DailySentenceListAdapter(context, DSlist, listview);
                listview.setAdapter(mAdapter);
                mProgressBar.setVisibility(View.INVISIBLE);
                Util.saveString(context, Const.REFRESHNAME_DS, "" + System.currentTimeMillis());
                break;
            case 1:
                Util.saveString(context, Const.REFRESHNAME_DS, "" + System.currentTimeMillis());
                // Read before changeData clears the list. An empty list gives "", so any new first
                // title counts as an update.
                String lastTitle = DSlist.isEmpty() ? "" : DSlist.get(0).getTitle();
                changeData();
                // An unchanged first title reports no update. An empty list throws here.
                if (DSlist.get(0).getTitle().equals(lastTitle)) {
                    Toast.makeText(context, "沒有更新", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "更新完毕", Toast.LENGTH_SHORT).show();
                }
                // Still null when the first fetch failed with 400 and a later pull-to-refresh
                // succeeds.
                if (mAdapter == null) {
                    mAdapter = new DailySentenceListAdapter(context, DSlist, listview);
                    listview.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                break;
            case 400:
                // Also hides the progress bar, so a failed first load does not leave it showing.
                listview.onRefreshComplete();
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    /**
     * Rebuilds DSlist in order from result's "Results" array. The clear comes first, so a missing
     * field stops the loop and keeps only the entries before it.
     */
    private void changeData() {
        try {
            DSlist.clear();
            mJsonArray = result.getJSONArray("Results");
            for (int i = 0; i < mJsonArray.length(); i++) {
                DailySentenceBean data = new DailySentenceBean();
                JSONObject jo = (JSONObject) mJsonArray.get(i);
                data.setPicture(jo.getString("picture"));
                data.setContent(jo.getString("content"));
                data.setSid(jo.getString("sid"));
                data.setTts(jo.getString("tts"));
                data.setTranslation(jo.getString("translation"));
                data.setNote(jo.getString("note"));
                data.setTitle(jo.getString("title"));
                DSlist.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is the what code posted back: 0 for a first load, 1 for a refresh.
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
                param.put("pageindex", "1");
                param.put("pagecount", "20");
                request.setEntity(new StringEntity(param.toString()));
                // 发送请求
                HttpResponse httpResponse = new DefaultHttpClient().execute(request);
                // 得到应答的字符串，这也是一个 JSON 格式保存的数据
                String retSrc = EntityUtils.toString(httpResponse.getEntity());
                // The reply travels with the message, as in BAView.
                JSONObject reply = new JSONObject(retSrc);
                // Only a body that parses is cached, and initResult reads it on the next init.
                Util.saveString(context, "ds", retSrc);
                // Pads each request to at least one second; for example, a reply after 400 ms
                // sleeps another 600 ms. This delay lets initResult's message 0 be handled before
                // this reply.
                if (System.currentTimeMillis() - time < 1000) {
                    sleep(1000 - (System.currentTimeMillis() - time));
                }
                Log.d("", Util.getString(context, "ds", ""));
                mHandler.obtainMessage(msg, reply).sendToTarget();
            } catch (Exception e) {
                // Any failure, whether in the request, the parse or the sleep, sends 400 with no
                // reply.
                mHandler.sendEmptyMessage(400);
            }

        }
    }
}
