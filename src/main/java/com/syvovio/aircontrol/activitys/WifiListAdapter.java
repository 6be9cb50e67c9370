/*
 * List adapter for a Wi-Fi screen that mixes section headers, items of type 1, with network rows
 * of any other type. The item type picks the layout when a row is inflated and picks which fields
 * are bound. Two view types are declared so a recycled view always has the layout for its
 * position. setData swaps the whole list and asks the list to rebind.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.WifiItem;
import com.syvovio.aircontrol.net.WifiManage;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	/**
	 * Must not be null, since getCount reads its size directly.
	 */
	private List<WifiItem> mDatas;
	private LayoutInflater mLayoutinflator;
	private WifiManage wifiManage;

	public WifiListAdapter(Context context, List<WifiItem> data) {
		mLayoutinflator = LayoutInflater.from(context);
		mDatas = data;
	}

	public void setData(List<WifiItem> data) {
		mDatas = data;
		// Without this notification the list would keep showing rows from the old data.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is used as the view type, so it must be 0 or 1 to stay below getViewTypeCount.
		return mDatas.get(position).getType();
	}

	/** Section headers take no taps. */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WifiItem item = mDatas.get(position);
		WifiItemHolder holder = null;

		// The list recycles views by type, so a convertView that is passed in already has the
		// layout and holder fields for this position's type.
		if (convertView == null) {
			holder = new WifiItemHolder();

			// view type 1 is a section header
			if (getItemViewType(position) == 1) {
				convertView = mLayoutinflator.inflate(R.layout.ac_item_section,
						null);
				
				holder.group = (TextView) convertView
						.findViewById(R.id.tvSection);
			} else {
				convertView = mLayoutinflator
						.inflate(R.layout.ac_wifi_item, null);
				holder.wifiIcon = (ImageView) convertView
						.findViewById(R.id.ac_wifi_icon);
				holder.wifiName = (TextView) convertView
						.findViewById(R.id.ac_wifi_title);
				holder.wifiStatus = (TextView) convertView
						.findViewById(R.id.ac_wifi_status);
				
				
			}
			convertView.setTag(holder);
		} else {
			holder = (WifiItemHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 1) {
			// Header holders fill only group and network holders leave it null, so each field is
			// checked before use.
			if (holder.group != null) {

				holder.group.setText(item.getName());

			}
		} else {
			if (holder.wifiName != null) {
				holder.wifiName.setText(item.getName());

			}

			if (holder.wifiStatus != null) {
				
				// INVISIBLE rather than GONE keeps the status text's space, so network names stay
				// in line whether or not status is set.
				if (item.isStatus()) {
					holder.wifiStatus.setVisibility(View.VISIBLE);
				} else {
					holder.wifiStatus.setVisibility(View.INVISIBLE);
				}

				
			}

		}

		return convertView;
	}

	/**
	 * Header rows fill only group; network rows fill the icon, name and status fields.
	 */
	static class WifiItemHolder {
		TextView group;
		ImageView wifiIcon;
		TextView wifiName;
		TextView wifiStatus;

	}

}
