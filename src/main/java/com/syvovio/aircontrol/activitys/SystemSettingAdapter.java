/*
 * List adapter for a fixed system settings screen. The constructor builds eleven title and value
 * pairs from string resources once, and getView binds each pair to a two-line row, reusing
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.aircontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemSettingAdapter extends BaseAdapter {

	private Context aContext;
	private LayoutInflater mInflater;
	/**
	 * Each entry holds the keys "title" and "info", both read in getView.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	//获取系统设置的列表数据
	public SystemSettingAdapter(Context mContext){
		// Must be set before initData, which calls getString on it.
		aContext = mContext;
		
		mInflater = LayoutInflater.from(aContext);
		initData();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View currentview, ViewGroup parent) {
		ViewHolder currentViewHolder = null ;
		// A new row is inflated only when there is no recycled view; recycled rows carry their
		// holder in the tag.
		if(currentview == null){
			currentViewHolder = new ViewHolder();
			currentview = mInflater.inflate(R.layout.system_setting_listview_item2, null);
			currentViewHolder.title = (TextView)currentview.findViewById(R.id.title);
			currentViewHolder.value = (TextView)currentview.findViewById(R.id.info);
			
			currentview.setTag(currentViewHolder);
		}
		else{
			currentViewHolder = (ViewHolder)currentview.getTag();
		}
		
		currentViewHolder.title.setText(data.get(pos).get("title"));
		currentViewHolder.value.setText(data.get(pos).get("info"));
		
		return currentview;
	}
	
	private void initData(){
		
			
		 // Uses resource id arithmetic: the title for i=0 is ac_id and its value is ac_id+11, and
		 // for i=10 they are ac_id+10 and ac_id+21, so 22 consecutive string ids are read.
		 for(int i = 0;i< 11;i++){
			 Map<String,String> tempmap = new HashMap<String, String>();
			 tempmap.put("title", aContext.getString(R.string.ac_id+i));
			 tempmap.put("info", aContext.getString(R.string.ac_id+11+i));
			 data.add(tempmap);
		 }
		 
	}
	
	class ViewHolder{
		TextView title = null;
		TextView value = null;
	}

}
