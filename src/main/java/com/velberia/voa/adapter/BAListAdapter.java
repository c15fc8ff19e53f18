/*
 * Binds BABean items into item_ba rows with title, date, views, description and a thumbnail. A
 * thumbnail is keyed by its file name, the last path segment of the thumb URL. The lookup tries
 * the in-memory BitmapCache, then a kvoa/image folder on external storage, and otherwise downloads
 * through ImageDownloadTask and Util.getUrlimg. Each row's ImageView is tagged with its position,
 * and a finished download finds its target with findViewWithTag. A recycled row now showing
 * another position therefore does not get the stale image.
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
import android.widget.TextView;

import com.velberia.voa.R;
import com.velberia.voa.bean.BABean;
import com.velberia.voa.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BAListAdapter extends BaseAdapter {

	private Context context;
	private ListView mListView;
	private LayoutInflater inflater;
	private ArrayList<BABean> list;
	/**
	 * Keyed by file name and only ever added to here; failed downloads store null values.
	 */
	private HashMap<String, Bitmap> BitmapCache;// 存放已加载的图片缓存
	/**
	 * Ends with a separator so picPath + picName forms the full file path.
	 */
	private String picPath = Environment.getExternalStorageDirectory()+File.separator+"kvoa"+File.separator+"image"+File.separator;
	private Animation anim;
	
	public BAListAdapter(final Context context,
			final ArrayList<BABean> list, ListView listview) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mListView = listview;
		this.BitmapCache = new HashMap<String, Bitmap>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BABean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BABean b = getItem(position);
		// Recycled views are reused as passed in, so every field below, including the tag and
		// visibility, is reset on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.item_ba, null);
			Log.d("zkitem", "" + position);
		}
		((TextView) view.findViewById(R.id.item_ba_title)).setText(b.getTitle());
		((TextView) view.findViewById(R.id.item_ba_date)).setText(b.getPublished());
		((TextView) view.findViewById(R.id.item_ba_views)).setText(b.getViews());
		((TextView) view.findViewById(R.id.item_ba_des)).setText(b.getDescription());
		
		//这个时候tag是为了标志对应的view
		ImageView image = (ImageView) view.findViewById(R.id.item_ba_image);
		// Re-tagging on every bind lets a pending download for this row's old position miss the
		// view.
		image.setTag(position);
		// 异步加载图片
		if(!b.getThumb().equals("")){
			image.setVisibility(View.VISIBLE);
			// For example "a/b/c.jpg" gives "c.jpg"; two URLs ending in the same name share one
			// cache entry and one file.
			String[]  temp = String.valueOf(b.getThumb()).split("/");
			String picName = temp[temp.length - 1];
			// A null value left by a failed download counts as a miss, so the row retries disk and
			// network.
			if (BitmapCache.containsKey(picName) && BitmapCache.get(picName) != null) {// 内存中已经缓存了改图片
				Bitmap bit = BitmapCache.get(picName);
				image.setImageBitmap(bit);
			} else {
				File f = new File(picPath+picName);
				if(f.exists()){
					Bitmap bit = BitmapFactory.decodeFile(picPath+picName);
					BitmapCache.put(picName, bit);
					image.setImageBitmap(bit);
				}else{
					image.setImageResource(R.drawable.loading_logo);
					// Arguments are URL, view and position; the task reads only params[0] and
					// params[2], the position used as the tag.
					new ImageDownloadTask().execute(b.getThumb(),image,position);
				}
			}
		}else{
			image.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Loaded on the first call and reused as one shared Animation after that.
	 */
	private Animation getalphaAnim(){
		if(anim == null){
			anim = AnimationUtils.loadAnimation(context, R.anim.imagevisiable);
		}
		return anim;
	}
	
	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		
		private ImageView imageView;
		private String picName;
		private Object Tag;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			// Derives the name exactly as getView does, so the cache key matches the one getView
			// looks up.
			String[]  temp = String.valueOf(params[0]).split("/");
			picName = temp[temp.length - 1];
			// Creates the folder before Util.getUrlimg is given its path.
			File destDir = new File(picPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			Bitmap bmp = Util.getUrlimg((String)params[0],picPath);
			Tag = params[2];
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, so the HashMap is never touched by two
			// threads; a null result is cached too.
			BitmapCache.put(picName, result);
			imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (result != null && imageView != null) {
				imageView.setImageBitmap(result);
			}
		}
	}
}
