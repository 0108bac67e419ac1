/*
 * Binds a list of UserScore entries to rows of the high-score grid, one row per entry in list
 * order. getView inflates a row the first time it is needed, caches its four child views in a
 * ViewHolder stored as the row's tag, and refills them on every call. Each row gets a rank badge
 * for the first ten positions, the nickname and seconds in the shared Global typeface, and a
 * divider image.
 */
package com.cyterex.areyouidiot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.UserScore;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.UtilFunc;

import java.util.ArrayList;

public class HighestScoreAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
    private Bitmap bitmap;
	
	private ArrayList<UserScore> mlist;
	/**
	 * Rank badges indexed by position: position 0 shows num_1 and position 9 shows num_10. The
	 * array length of 10 decides which rows get a badge.
	 */
	private int[] num_id = {
		    R.drawable.num_1,
			R.drawable.num_2, 
			R.drawable.num_3, 
			R.drawable.num_4,
			R.drawable.num_5,
			R.drawable.num_6,
			R.drawable.num_7,
			R.drawable.num_8,
			R.drawable.num_9,
			R.drawable.num_10
	};
	
	public HighestScoreAdapter(Context context, ArrayList<UserScore> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
        mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its row only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_highest_gridview_item, null);
			holder = new ViewHolder();
			holder.number = (ImageView) convertView.findViewById(R.id.activity_highest_gridview_number);
			holder.name = (TextView) convertView
					.findViewById(R.id.activity_highest_gridview_item_name);
			holder.score = (TextView) convertView
					.findViewById(R.id.activity_highest_gridview_item_seconds);
			convertView.setTag(holder);
			// This lookup comes after setTag but is still kept, because the tag holds the same
			// holder object that is filled here.
			holder.line = (ImageView)convertView.findViewById(R.id.line);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 10 and above skip the badge branch entirely, so no new background is set on
		// their number view.
		if (position < num_id.length){
			bitmap = ImageFactoryUtil.getDecodeBitmapCompress(
					mContext, num_id[position], 1);
			if (bitmap!=null){
				holder.number.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
			}
		}
		holder.name.setTypeface(Global.getTf());
		holder.name.setText(mlist.get(position).getNickName());
		holder.score.setTypeface(Global.getTf());
		holder.score.setText(mlist.get(position).getSeconds());
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(
				mContext, R.drawable.line, 1);
		if (bitmap!=null){
			holder.line.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView number;
		TextView name;
		TextView score;
		ImageView line;
	}
}
