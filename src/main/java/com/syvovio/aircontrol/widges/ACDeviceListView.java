/*
 * Shows a list of devices mixed with section headers, and turns each device's online, power,
 * control-mode and model state into a status label, a button label and a network toggle icon. The
 * owner feeds rows through updateList and marks the unit under control with setAcSn; both redraw
 * through the one adapter. Button and icon taps go to the hosting main activity. The acsn field
 * links the two: tapping the view button on a row makes that row the current unit.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class ACDeviceListView extends RelativeLayout {
	private List<DeviceItem> mDatas = new ArrayList<DeviceItem>();
	/**
	 * Status labels are read from string resources once in initRes, and getView wraps them in
	 * parentheses.
	 */
	private String mDeviceAvailable;
	private String mDeviceFunctioning;
	private String mDeviceNotLined;
	private String mDeviceLocalControl;
	private String mDeviceRemoteControl;
	private String mCurrentControl;

	public class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(ACDeviceListView.this.getContext());
		private Context mContext = mDevList.getContext();

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public DeviceItem getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 0 and 1 are the two kinds that getViewTypeCount allows: 1 marks a section header and 0 a
		 * device row.
		 */
		public int getItemViewType(int position) {
			return mDatas.get(position).type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			// Section headers cannot be clicked or selected.
			if (getItemViewType(position) == 1) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		class ViewHolderSection {
			TextView tvSection;

			public ViewHolderSection(View convertView) {
				tvSection = (TextView) convertView.findViewById(R.id.tvSection);
			}
		}

		class ViewHolderList {
			TextView deviceItemNick;
			TextView deviceState;
			ImageView deviceNetwork;
			Button btnItem;

			public ViewHolderList(View convertView) {
				deviceItemNick = (TextView) convertView.findViewById(R.id.device_item_nick);
				btnItem = (Button) convertView.findViewById(R.id.btnItem);
				deviceNetwork = (ImageView) convertView.findViewById(R.id.ac_net);
				deviceState = (TextView) convertView.findViewById(R.id.tv2);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int mType = getItemViewType(position);
			ViewHolderList mViewHolderList = null;
			ViewHolderSection mViewHolderSection;

			// Recycled views are only handed back for the same view type, so the tag holds the
			// matching holder kind for the cast.
			if (convertView == null) {
				if (mType == 1) {
					convertView = inflater.inflate(R.layout.ac_item_section, null);
					mViewHolderSection = new ViewHolderSection(convertView);
					convertView.setTag(mViewHolderSection);
				} else {
					convertView = inflater.inflate(R.layout.ac_item_device_list, null);
					mViewHolderList = new ViewHolderList(convertView);
					convertView.setTag(mViewHolderList);
				}
			} else {
				if (mType == 1) {
					mViewHolderSection = (ViewHolderSection) convertView.getTag();
				} else {
					mViewHolderList = (ViewHolderList) convertView.getTag();
				}
			}

			final DeviceItem item = mDatas.get(position);
			if (mType == 0) {
				if (TextUtils.isEmpty(item.getAcnickname())) {
					// Without a nickname, the serial from index 20 on is shown.
					mViewHolderList.deviceItemNick.setText(item.acsn.substring(20));
				} else {
					//根据工作模式进行控制
					if (item.workModel == AcWorkModel.Remote) {
						// 当远控模式下正常显示
						mViewHolderList.deviceItemNick.setText(item.getAcnickname());
					} else {
						// 本地模式下10位昵称去掉第6个字符
						if (item.getAcnickname().length() == 10) {
							// Example: "ABCDEFGHIJ" becomes "ABCDE" + "GHIJ", which drops the
							// character at index 5.
							String DeleteG = item.getAcnickname().substring(0, 5) + item.getAcnickname().substring(6, 10);
							Log.d("PH---", "DeleteG=: " + DeleteG);
							mViewHolderList.deviceItemNick.setText(DeleteG);
						} else {
							mViewHolderList.deviceItemNick.setText(item.getAcnickname());
						}
					}
				}

				// Visibility is reset on every bind because a recycled row may still carry GONE
				// from an offline device.
				mViewHolderList.btnItem.setVisibility(View.VISIBLE);

				// 设备不在线时隐藏右侧按钮
				if (!item.status) {
					Logger.d("ACDeviceListView btnItem gone");
					mViewHolderList.btnItem.setVisibility(View.GONE);
				}
				// The action is chosen by comparing the button's current text with the labels set
				// further down in this method, so those labels and these literals must stay
				// identical.
				mViewHolderList.btnItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = mDevList.getContext();
						if (context instanceof ACMainActivity && v instanceof Button) {
							Log.i("PH---", "ACDeviceListView ((Button)v).getText()=: " + ((Button) v).getText());
							ACMainActivity main = (ACMainActivity) mContext;
							if (((Button) v).getText().equals("预约")) {
								main.arrDevice(item.acsn, item.aPowstatu);
							} else if (((Button) v).getText().equals("查看")) {
								// Sets the outer view's current-unit serial without redrawing, so
								// the new label appears on the next refresh.
								acsn = item.acsn; // 设置当前控制的空调
								main.checkDevice(item);
							}
						}
					}
				});

				mViewHolderList.deviceNetwork.setVisibility(View.VISIBLE);

				// 远控判断是否支持手动切换联网
				if (ACDataPool.isQ1d(item.acmodel) || ACDataPool.isQ1vGua(item.acmodel) || ACDataPool.isQ1vGui(item.acmodel)) {
					if (item.acConnectedNet) {
						mViewHolderList.deviceNetwork.setImageResource(R.drawable.aconline_on);
					} else {
						mViewHolderList.deviceNetwork.setImageResource(R.drawable.aconline_off);
					}
					mViewHolderList.deviceNetwork.setOnClickListener(new ConnetNetClickListener(item, mContext));
				} else {
					mViewHolderList.deviceNetwork.setVisibility(View.INVISIBLE);
				}

				Log.i("price", "ACDeviceView getView item.status........" + item.status);
				// Offline rows show the not-networked label and a disabled icon; the button was
				// already hidden above.
				if (item.status == false) {
					mViewHolderList.deviceState.setText("(" + mDeviceNotLined + ")");
					mViewHolderList.deviceNetwork.setEnabled(false);
				} else {
					mViewHolderList.deviceNetwork.setEnabled(true);
					// For the current unit, powered on always shows view. Powered off offers
					// reservation only in remote mode on the three supported models.
					if (item.acsn.equals(acsn)) {
						mViewHolderList.deviceState.setText("(" + mCurrentControl + ")");
						Log.i("price", "ACDeviceView getView if item.aPowstatu........" + item.aPowstatu);
						// 判断空调是否开机
						if (item.aPowstatu == true) {
							mViewHolderList.btnItem.setText("查看");
							Logger.d("THH", "ACDeviceListView set look first");
						} else {// 关机时仅远控且支持的机型可预约
							if (item.workModel == AcWorkModel.Remote && (ACDataPool.isQ1d(item.acmodel) || ACDataPool.isQ1vGua(item.acmodel) || ACDataPool.isQ1vGui(item.acmodel))) {
								mViewHolderList.btnItem.setText("预约");
								Logger.d("THH", "ACDeviceListView set Reservation first");
							} else {
								mViewHolderList.btnItem.setText("查看");
								Logger.d("THH", "ACDeviceListView set look second");
							}
						}
					} else {
						Log.i("price", "ACDeviceView getView else item.aPowstatu........" + item.aPowstatu);
						// Other online units: off, remote and on a supported model shows the
						// available label with reservation; off and remote otherwise shows the
						// remote label; off and local shows the local label; powered on shows
						// functioning. All but the first get the view button.
						if (item.aPowstatu == false) {// 关机
							if (item.workModel == AcWorkModel.Remote) {// 远程可控
								if (ACDataPool.isQ1d(item.acmodel) || ACDataPool.isQ1vGua(item.acmodel) || ACDataPool.isQ1vGui(item.acmodel)) {// 支持远控预约
									mViewHolderList.deviceState.setText("(" + mDeviceAvailable + ")");
									mViewHolderList.btnItem.setText("预约");
									Logger.d("THH", "ACDeviceListView set Reservation second");
								} else {
									// 不支持远控预约
									mViewHolderList.deviceState.setText("(" + mDeviceRemoteControl + ")");
									mViewHolderList.btnItem.setText("查看");
									Logger.d("THH", "ACDeviceListView set look third");
								}
							} else {
								// 本地可控
								mViewHolderList.deviceState.setText("(" + mDeviceLocalControl + ")");
								mViewHolderList.btnItem.setText("查看");
								Logger.d("THH", "ACDeviceListView set look fouth");
							}
						} else {
							mViewHolderList.deviceState.setText("(" + mDeviceFunctioning + ")");
							mViewHolderList.btnItem.setText("查看");
							Logger.d("THH", "ACDeviceListView set look fivth");
						}
					}
				}
			} else {
				TextView group = (TextView) convertView.findViewById(R.id.tvSection);
				// The header text is cleared when the name is empty, so a recycled header does not
				// keep an old group name.
				if (!TextUtils.isEmpty(item.groupName)) {
					group.setText(item.groupName);
				} else {
					group.setText("");
				}
			}

			return convertView;
		}
	}

	private class ConnetNetClickListener implements android.view.View.OnClickListener {
		private DeviceItem item;
		private Context mContext;

		public ConnetNetClickListener(DeviceItem item, Context context) {
			this.item = item;
			mContext = context;
		}

		@Override
		public void onClick(View v) {
			// Local-mode devices only get a toast, and the flag is left unchanged.
			if (item.workModel == AcWorkModel.Local) {
				Toast.makeText(mContext, "直连模式下不支持联网功能", Toast.LENGTH_SHORT).show();
			} else {
				Context context = mContext;
				if (context instanceof ACMainActivity && v instanceof ImageView) {
					ACMainActivity mainActivity = (ACMainActivity) context;
					// The flag is flipped on the item before the activity call, so the icon shows
					// the new state the next time the row is bound.
					item.acConnectedNet = (item.acConnectedNet == true ? false : true);
					Log.e("PH---", "item.acConnectedNet=: " + item.acConnectedNet + "  item.acsn=: " + item.acsn);
					mainActivity.connected(v, item.acConnectedNet, item.acsn, item.workModel);
				}
			}
		}
	}

	private ListView mDevList;

	public ACDeviceListView(Context context) {
		super(context);
		mDevList = new ListView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The divider footer is added before setAdapter, which older platform versions require for
		// footers.
		mDevList.addFooterView(LayoutInflater.from(context).inflate(R.layout.list_item_divider, null));
		addView(mDevList, lp);
		initRes(context);

		// Must follow the assignment of mDevList, because the adapter's field initializer reads
		// its context.
		mAdapter = new DeviceListAdapter();
		mDevList.setAdapter(mAdapter);
	}

	public ACDeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDevList = new ListView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mDevList.addFooterView(LayoutInflater.from(context).inflate(R.layout.list_item_divider, null));
		addView(mDevList, lp);
		initRes(context);

		mAdapter = new DeviceListAdapter();
		mDevList.setAdapter(mAdapter);
	}

	/**
	 * Serial of the unit under control. An online row whose serial equals it gets the
	 * current-control label.
	 */
	private String acsn = "";
	private DeviceListAdapter mAdapter;

	public void setAcSn(String acsn) {
		this.acsn = acsn;
		// Redraws so that both the previous and the new current unit update their labels.
		mAdapter.notifyDataSetChanged();
	}

	private void initRes(Context context) {
		mDeviceAvailable = context.getResources().getString(R.string.device_available);
		mDeviceFunctioning = context.getResources().getString(R.string.device_functioning);
		mDeviceNotLined = context.getResources().getString(R.string.device_not_neted);
		mDeviceLocalControl = context.getResources().getString(R.string.device_local_online);
		mDeviceRemoteControl = context.getResources().getString(R.string.device_remote_online);
		mCurrentControl = context.getResources().getString(R.string.device_current_control);
	}

	public void updateList(List<DeviceItem> list) {
		// Keeps the caller's list itself, not a copy, so later changes to it show on the next
		// redraw.
		mDatas = list;
		mAdapter.notifyDataSetChanged();
	}

	public DeviceListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mDevList.setOnItemClickListener(l);
	}

}
