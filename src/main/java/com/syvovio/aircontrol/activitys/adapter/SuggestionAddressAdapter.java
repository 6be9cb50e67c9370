/*
 * Shows a list of strings, one row each, and reuses recycled rows. update swaps in a new list and
 * redraws the rows.
 */
package com.syvovio.aircontrol.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 地址联想列表：每行一个地址，行布局的根是一个 TextView。列表与调用者共用，改动后调用 update 刷新。
 */
public class SuggestionAddressAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final int mRowLayout;
	private List<String> mData;

	public SuggestionAddressAdapter(Context context, List<String> data, int rowLayout) {
		mInflater = LayoutInflater.from(context);
		// Stores the caller's list itself, so outside changes show up after update or
		// notifyDataSetChanged.
		mData = data;
		mRowLayout = rowLayout;
	}

	public void update(List<String> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row layout is inflated only when no recycled view is offered.
			convertView = mInflater.inflate(mRowLayout, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
