/*
 * Binds DailySentenceBean items into rows showing English content, a note and a picture. Position
 * 0 uses a head layout whose image is sized to the window width. Every call inflates a fresh view,
 * so recycled views are never reused. Pictures follow the same chain as BAListAdapter: the
 * in-memory cache by file name, then the kvoa/image folder on external storage, then an
 * ImageDownloadTask. Because rows are never recycled, the download task can keep a direct
 * reference to its ImageView instead of searching by tag.
 */
package com.velberia.voa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.voa.R;
import com.velberia.voa.bean.DailySentenceBean;
import com.velberia.voa.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DailySentenceListAdapter extends BaseAdapter {

	private Context context;
	private ListView mListView;
	private LayoutInflater inflater;
	private ArrayList<DailySentenceBean> list;
	private HashMap<String, Bitmap> BitmapCache;// 存放已加载的图片缓存
	private HashMap<String,View> Views;
	private String picPath = Environment.getExternalStorageDirectory()+File.separator+"kvoa"+File.separator+"image"+File.separator;
	private Animation anim;
	
	public DailySentenceListAdapter(Context context,ArrayList<DailySentenceBean> list, ListView listview) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mListView = listview;
		this.BitmapCache = new HashMap<String, Bitmap>();
		this.Views = new HashMap<String, View>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DailySentenceBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DailySentenceBean b = getItem(position);
		View view1 ;
		// The passed-in view is ignored, so a head layout is never reused for an ordinary row, at
		// the cost of inflating on every call.
		if(position == 0){
			view1 = inflater.inflate(R.layout.item_dailysentence_head, null);
		}else{
			view1 = inflater.inflate(R.layout.item_dailysentence, null);
		}
		TextView en = (TextView) view1.findViewById(R.id.item_daily_en);
		en.setText(b.getContent());
		TextView ch = (TextView) view1.findViewById(R.id.item_daily_ch);
		ch.setText(b.getNote());
		//这个时候tag是为了标志对应的view
		ImageView image = (ImageView) view1.findViewById(R.id.item_daily_image);
		image.setTag(position);
		// The file name is the last path segment, for example "x/y/p.jpg" gives "p.jpg"; a null
		// picture becomes the string "null".
		String[]  temp = String.valueOf(b.getPicture()).split("/");
		String picName = temp[temp.length - 1];
		int sw = Util.getWindowWidth(context);
		Log.d("ttttt", position+"");
		if(position ==0){
			// Height is width times 8/13 with integer math, for example width 1080 gives 8640 / 13
			// = 664; the parent must be a RelativeLayout.
			image.setLayoutParams(new RelativeLayout.LayoutParams(sw,sw*8/13));
		}
		// 异步加载图片
		if (BitmapCache.containsKey(picName) && BitmapCache.get(picName) != null) {// 内存中已经缓存了改图片
			Bitmap bit = BitmapCache.get(picName);
			// Both branches set the bitmap; only non-head rows also get the shared fade animation,
			// and only on a memory-cache hit.
			if(position == 0){
				image.setImageBitmap(bit);
			}else{
				image.setImageBitmap(bit);
				image.setAnimation(getalphaAnim());
			}
		} else {//如果内存缓存没有 判断本地是否存在
			File f = new File(picPath+picName);
			if(f.exists()){
				Bitmap bit = BitmapFactory.decodeFile(picPath+picName);
				// A null decode result is cached but treated as a miss on the next bind.
				BitmapCache.put(picName, bit);
				image.setImageBitmap(bit);
			}else{//下载
				image.setImageResource(R.drawable.loading_logo);
				// Arguments are URL, position and view, read back in that order as params[0],
				// params[1] and params[2].
				new ImageDownloadTask().execute(b.getPicture(),position,image);
			}
		}
		
		return view1;
	}
	
	private Animation getalphaAnim(){
		if(anim == null){
			anim = AnimationUtils.loadAnimation(context, R.anim.imagevisiable);
		}
		return anim;
	}
	
	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		
		private ImageView imageView;
		private String picName;
		private Object tag;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			String[]  temp = String.valueOf(params[0]).split("/");
			picName = temp[temp.length - 1];
			File destDir = new File(picPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			tag = params[1];
			Bitmap bmp = Util.getUrlimg((String)params[0],picPath);
			// Holding the view directly is sound here only because getView never recycles rows.
			imageView = (ImageView) params[2];
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; a null result is cached so the next bind retries.
			BitmapCache.put(picName, result);
			if (result != null && imageView != null) {
				imageView.setImageBitmap(result);
			}
		}
	}
}
