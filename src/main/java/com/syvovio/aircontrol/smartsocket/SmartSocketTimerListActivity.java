/*
 * Shows the smart socket's timers in a swipeable list and sends every timer change through
 * mAcOperation.setSocketTimer. onResume registers the screen as the socket command listener and
 * sends the list query. parseCmd rebuilds timerList from the reply's "timers" array and posts
 * UPDATA_TIMER_LIST, so mHandler refreshes the views and dismisses the waiting dialog. Deletes (by
 * swipe) and enable or disable requests (by the row toggle) get a "done" reply, and parseCmd
 * answers that with a fresh query, so the list shows what the device reported. The add buttons and
 * row clicks open SmartSocketTimerSetActivity with a tid.
 */
package com.syvovio.aircontrol.smartsocket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.operation.SocketCmdListener;
import com.syvovio.aircontrol.tools.JsonHelper;
import com.syvovio.aircontrol.widges.SwipeMenu;
import com.syvovio.aircontrol.widges.SwipeMenuCreator;
import com.syvovio.aircontrol.widges.SwipeMenuItem;
import com.syvovio.aircontrol.widges.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 定时器列表
 */
public class SmartSocketTimerListActivity extends ACActivity implements
		AdapterView.OnItemClickListener, SocketCmdListener {

	private SwipeMenuListView timerLv;

	private TimerListAdapter timerListAdapter;
	/**
	 * Each entry holds one timer under the keys tid, enable, action, period, hour and minute. Only
	 * parseCmd fills it; the adapter, nextFreeTid and the click handlers read it, and list
	 * positions map one to one onto its entries.
	 */
	private List<HashMap<String, Integer>> timerList;
	private ImageView topAddTimerIv, centerAddTimerIv;
	private RelativeLayout addTimerLayout;

	/**
	 * Scratch text for a row's time, rebuilt on every getView call.
	 */
	private String mTime;

	/**
	 * While true, the row toggles send no command. mHandler sets it before a refresh and getView
	 * clears it after binding the last row, so only toggles the user makes afterwards reach the
	 * socket.
	 */
	private boolean updated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartsocket_timer);
		initTitleBar();
		init();
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("定时器列表");
	}

	public void init() {
		topAddTimerIv = (ImageView) findViewById(R.id.ivRight);
		centerAddTimerIv = (ImageView) findViewById(R.id.ivaddtimer);
		timerLv = (SwipeMenuListView) findViewById(R.id.list);
		/** 此Creator实例化一次即可 */
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));

				deleteItem.setWidth(dp2px(90));

				deleteItem.setIcon(android.R.drawable.ic_menu_delete);

				menu.addMenuItem(deleteItem);
			}
		};
		timerLv.setMenuCreator(creator);

		timerLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				/**
				 * 此处实现删除定时器
				 **/
				showWaitingSocketControlDialog(R.string.order_setting,
						R.string.order_setting_timeout);
				// The socket answers with a "done" result, which parseCmd turns into a new list
				// query, so the row disappears only once the refreshed list arrives.
				ChiqAcApplication.get().mAcOperation.setSocketTimer(
						timerList.get(position).get("tid"), 5, 1, 0, 0);
				return true;
			}
		});

		// set SwipeListener
		timerLv.setOnMenuSwipeListener(new SwipeMenuListView.OnMenuSwipeListener() {
			@Override
			public void onMenuOpen(int pos) {
			}

			@Override
			public void onMenuClose(int pos) {
			}
		});

		addTimerLayout = (RelativeLayout) findViewById(R.id.rladdtimer);

		topAddTimerIv.setImageDrawable(getResources().getDrawable(R.drawable.ac_button_add));
		topAddTimerIv.setVisibility(View.VISIBLE);
		timerList = new ArrayList<HashMap<String, Integer>>();
		timerListAdapter = new TimerListAdapter();
		timerLv.setAdapter(timerListAdapter);
		timerLv.setOnItemClickListener(this);
		// Both add buttons go to onClick; the title-bar ivRight image is turned into an add button
		// just above.
		topAddTimerIv.setOnClickListener(this);
		centerAddTimerIv.setOnClickListener(this);

	}

	// 根据手机分辨率从dp转成px
	private int dp2px(int dp) {
		// applyDimension scales by the screen density and the cast truncates: at density 2.0, 90
		// dp gives 180 px, and at 1.5 it gives 135.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here rather than in onCreate means that, on coming back from the set screen,
		// this screen takes the socket replies again before the query below is sent.
		ChiqAcApplication.get().mAcOperation.setSocketCmdListener(this);
		showWaitingSocketControlDialog(R.string.socket_query_timer_list,
				R.string.order_setting_timeout);
		// This is the same query parseCmd repeats after each "done" reply; its answer fills
		// timerList.
		ChiqAcApplication.get().mAcOperation.setSocketTimer(1, 6, 1, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The inherited click handling runs first. The intent is built for every click but started
		// only for the two add buttons.
		super.onClick(v);
		Intent timerSet = new Intent();
		timerSet.setClass(this, SmartSocketTimerSetActivity.class);
		// A new timer gets the smallest tid from 1 up that no listed timer uses. The set screen
		// refuses a tid of 10 or more.
		timerSet.putExtra("tid", nextFreeTid());
		switch (v.getId()) {
		case R.id.ivRight// 顶部添加按钮
		:
		case R.id.ivaddtimer:// 中间添加按钮

			startActivity(timerSet);
			break;

		default:
			break;
		}
	}

	/**
	 * Tries 1, 2, 3 and so on, scanning the whole list for each. With timers tid 1, 2 and 4 it
	 * returns 3, and with an empty list it returns 1. It always ends, because n timers can block
	 * at most n candidates.
	 */
	private int nextFreeTid() {
		for (int tid = 1;; tid++) {
			boolean used = false;
			for (HashMap<String, Integer> timer : timerList) {
				if (timer.get("tid") == tid) {
					used = true;
				}
			}
			if (!used) {
				return tid;
			}
		}
	}

	/**
	 * Caches a row's child views on the row through setTag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public TextView time;
		public TextView powerOnOrShutoff;
		public TextView period;
		public ToggleButton timerEnable;
	}

	public class TimerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return timerList.size();
		}

		@Override
		public Object getItem(int position) {
			return timerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, matching the one-to-one mapping of rows to timerList
			// entries.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;

			// A null convertView means no recycled row is available, so the layout is inflated and
			// a holder attached; otherwise the holder stored on the recycled row is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.smartsocket_timer_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.powerOnOrShutoff = (TextView) convertView
						.findViewById(R.id.poweronorshutoff);
				holder.period = (TextView) convertView.findViewById(R.id.period);
				holder.timerEnable = ((ToggleButton) convertView
						.findViewById(R.id.timerenable));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Pads both parts to two digits: hour 7 and minute 5 give "07:05", and hour 13 and
			// minute 30 give "13:30".
			if (timerList.get(position).get("hour") < 10) {
				mTime = "0" + timerList.get(position).get("hour");
			} else {
				mTime = timerList.get(position).get("hour") + "";
			}
			if (timerList.get(position).get("minute") < 10) {
				mTime += ":" + "0" + timerList.get(position).get("minute");
			} else {
				mTime += ":" + timerList.get(position).get("minute");
			}
			holder.time.setText(mTime);

			// Any action other than 1 is shown as shutdown.
			if (timerList.get(position).get("action") == 1)// 开机
				holder.powerOnOrShutoff.setText("开机");
			else
				// action == 2 关机
				holder.powerOnOrShutoff.setText("关机");

			// Only period 128 gets a label; every other value leaves the text empty.
			if (timerList.get(position).get("period") == 128)// 单次
				holder.period.setText("单次有效");
			else
				holder.period.setText("");

			Log.d("MHW", timerList.get(position).get("hour") + ":"
					+ timerList.get(position).get("minute")
					+ timerList.get(position).get("action")
					+ timerList.get(position).get("period"));

			// The listener is replaced on each bind because a recycled toggle still holds the
			// listener of its previous position; the new one captures this row's position.
			holder.timerEnable
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!updated) {
								showWaitingSocketControlDialog(
										R.string.order_setting,
										R.string.order_setting_timeout);
								// Enabling sends the row's own tid, period, hour and minute with
								// command 3, and disabling sends them with 4. The "done" reply
								// leads to a requery, as a delete does.
								if (isChecked) {
									ChiqAcApplication.get().mAcOperation
											.setSocketTimer(
													timerList.get(position)
															.get("tid"),
													3,
													timerList.get(position)
															.get("period"),
													timerList.get(position)
															.get("hour"),
													timerList.get(position)
															.get("minute"));
								} else {// 关
									ChiqAcApplication.get().mAcOperation
											.setSocketTimer(
													timerList.get(position)
															.get("tid"),
													4,
													timerList.get(position)
															.get("period"),
													timerList.get(position)
															.get("hour"),
													timerList.get(position)
															.get("minute"));
								}
							}
						}
					});
			// setChecked fires the listener just installed, so updated is forced true around it to
			// keep the bind from sending a command. The previous value is restored rather than
			// cleared, so a refresh that is still binding stays suppressed.
			boolean wasUpdated = updated;
			updated = true;
			if (timerList.get(position).get("enable") == 1)// 开
				holder.timerEnable.setChecked(true);
			else
				holder.timerEnable.setChecked(false);
			updated = wasUpdated;

			// Binding the last row ends the suppression that mHandler started; from here on,
			// toggles are user actions.
			if (position == timerList.size() - 1)// 刷新数据结束，更新状态
				updated = false;

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void parseCmd(JSONObject cmdData) {
		try {
			// Only cmd 5 replies are handled. Any other cmd, a missing key or malformed JSON falls
			// through to the empty catch and is ignored.
			int cmd = cmdData.getInt("cmd");
			if (cmd == 5) {
				String timerString = cmdData.getString("result");
				if (timerString.equals("done")) {// 设置定时器后自动查询定时器列表
					ChiqAcApplication.get().mAcOperation.setSocketTimer(1, 6, 1, 0, 0);
				} else {// 查询列表
					// A reply without "timers", or with it set to null, empties the list so that
					// the empty-state layout shows.
					if (!JsonHelper.loadJSON(timerString).isNull("timers")) {
						timerList.clear();
						JSONArray timers = JsonHelper.loadJSON(timerString)
								.getJSONArray("timers");
						for (int i = 0; i < timers.length(); i++) {
							JSONObject timerItem = (JSONObject) timers.get(i);
							HashMap<String, Integer> timerinfo = new HashMap<String, Integer>();
							// The device's short keys e, a, p, h and m are copied under the long
							// names the rest of this class reads.
							timerinfo.put("tid", timerItem.getInt("tid"));
							timerinfo.put("enable", timerItem.getInt("e"));
							timerinfo.put("action", timerItem.getInt("a"));
							timerinfo.put("period", timerItem.getInt("p"));
							timerinfo.put("hour", timerItem.getInt("h"));
							timerinfo.put("minute", timerItem.getInt("m"));
							timerList.add(timerinfo);
						}
					} else {
						timerList.clear();
					}
					// Views are touched only in mHandler, which runs on the thread that created
					// this activity, the main thread.
					Message msg = Message.obtain();
					msg.what = UPDATA_TIMER_LIST;
					mHandler.sendMessage(msg);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Message code for mHandler. The set screen reuses 1001 for its own handler, which is a
	 * separate object, so the codes do not clash.
	 */
	public static final int UPDATA_TIMER_LIST = 1001;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isActivityEnd is inherited; while it is set, a late reply no longer touches the
			// views.
			if (isActivityEnd) {
				return;
			}
			switch (msg.what) {
			case UPDATA_TIMER_LIST:
				dismissWaitingDialog();
				// Set before notifyDataSetChanged so the rebinding rows' setChecked calls send no
				// commands; getView clears it at the last row.
				updated = true;
				// An empty list hides the list view and shows the central add layout instead.
				if (!timerList.isEmpty()) {
					timerLv.setVisibility(View.VISIBLE);
					addTimerLayout.setVisibility(View.GONE);
				} else {
					timerLv.setVisibility(View.GONE);
					addTimerLayout.setVisibility(View.VISIBLE);
				}
				timerListAdapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}

	};

	/**
	 * 选择定时器，进入定时器设置Activity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the action and tid are passed, not the time, so the set screen starts with no time
		// chosen and saving under this tid requires picking one again.
		Intent timerDetail = new Intent(this, SmartSocketTimerSetActivity.class);
		timerDetail.putExtra("action", timerList.get(position).get("action"));
		timerDetail.putExtra("tid", timerList.get(position).get("tid"));
		startActivity(timerDetail);
	}
}
