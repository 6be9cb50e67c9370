/*
 * Shows device items as list rows that each hold a name and an unbind button. Each row is inflated
 * once, and its views are cached in a ViewHolder stored as the row's tag. setData swaps in the
 * backing list, and getCount, getItem and getView all read that one list. The rows change only
 * when notifyDataSetChanged runs.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<DeviceItem> mRemoteDeviceList =  new ArrayList<DeviceItem>();

	public DeviceManageAdapter(Context con) {
		context = con;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list by reference rather than copying it. Any earlier, other list is emptied first.
	 * The caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<DeviceItem> mBoxDeviceLists) {
		// Clearing changes the old list object itself, so anything else holding it also sees it
		// empty. The identity check keeps a list passed in again from being wiped.
		if (mRemoteDeviceList != mBoxDeviceLists && mRemoteDeviceList.size() > 0) {
			mRemoteDeviceList.clear();
		}
		mRemoteDeviceList = mBoxDeviceLists;
	}

	@Override
	public int getCount() {
		return mRemoteDeviceList.size();
	}

	@Override
	public DeviceItem getItem(int position) {
		return mRemoteDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.ac_device_manager_listview_item_new, null);

			holder.AcName = (TextView) convertView.findViewById(R.id.ac_title);
			holder.unbindBtnIcon = (Button) convertView.findViewById(R.id.unbind_dev_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeviceItem dev = mRemoteDeviceList.get(position);
		String deviceName = dev.acnickname;

		// A nickname of exactly 24 characters shows only its last four, from index 20. A null or
		// empty nickname falls back to acsn from index 20, so a 24-character serial also shows
		// four characters.
		if (deviceName != null && deviceName.length() == 24) {
			holder.AcName.setText(deviceName.substring(20));
		} else if (TextUtils.isEmpty(deviceName)) {
			holder.AcName.setText(dev.acsn.substring(20));
		} else {
			holder.AcName.setText(deviceName);
		} 
		return convertView;
	}

	class ViewHolder {
		TextView AcName;
		Button unbindBtnIcon;
	}

}
