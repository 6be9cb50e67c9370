/*
 * Shows the user's bound air-conditioner devices and their groups on one screen. Two radio buttons
 * switch between a swipe-to-unbind device list and a drag-sortable expandable group list. Requests
 * go out through AsyncTaskManager, and most replies arrive in mDevManageHandler, keyed by
 * ModelType codes. A device-list reply stores the list on the shared mAcOperation object and then
 * asks for group info; the group reply rebuilds the group list. Unbinding, moving a device between
 * groups and creating a group each send a request, and the list is refreshed when the server
 * answers "done". Returning from the bind activities started here reloads the device list.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.ExpandChildItem;
import com.syvovio.aircontrol.data.model.ExpandGroupItem;
import com.syvovio.aircontrol.data.model.FetchBindDevices;
import com.syvovio.aircontrol.data.model.GroupInfo;
import com.syvovio.aircontrol.data.model.GroupMoveResult;
import com.syvovio.aircontrol.data.model.Groups;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevice;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.data.model.RequestGroupSet;
import com.syvovio.aircontrol.data.model.RequestQueryGroups;
import com.syvovio.aircontrol.data.model.RequestUnbindDevice;
import com.syvovio.aircontrol.data.model.UnbindDeviceResult;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;
import com.syvovio.aircontrol.operation.AcDeviceListOberverAdapter;
import com.syvovio.aircontrol.smartbox.PreferencesSBoxService;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.widges.DragListView;
import com.syvovio.aircontrol.widges.SlideView;
import com.syvovio.aircontrol.widges.SwipeMenu;
import com.syvovio.aircontrol.widges.SwipeMenuCreator;
import com.syvovio.aircontrol.widges.SwipeMenuItem;
import com.syvovio.aircontrol.widges.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * 电器设备管理
 */
public class ACDeviceManageActivity extends ACBaseActivity implements
		DragListView.OnTouchDropDownListener, SlideView.OnSlideListener, DragListView.OnTouchCreateGroup {

	/**
	 * Picks which of the two lists updateListView shows and which label the bottom button carries.
	 */
	private enum DevManageType {
		ALLDEV,
		ALLGROUP
	}

	private DeviceManageAdapter mAllDevAdapter = null;

	private Dialog dialog;

	private Button bindDev;
	private SwipeMenuListView mAllDevList;
	private DragListView mGroupDevList;
	private TextView mChooseTypeManual;
	private TextView mChooseTypeScan;
	private DragSortListAdapter mGroupDevListAdapter;

	/**
	 * groupList and childList run in parallel: childList.get(j) holds the devices of
	 * groupList.get(j). initGroupDataSource clears and refills these same list objects.
	 */
	private List<ExpandGroupItem> groupList = new ArrayList<ExpandGroupItem>();
	private List<List<ExpandChildItem>> childList;

	private final int SCAN_WIFI = 4098;

	private XmppManager xmpp = null;
	/**
	 * Holds the SlideView that last reported status 2 in onSlide, so it can be shrunk when a
	 * different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	public ACDeviceManageActivity() {
		childList = new ArrayList<List<ExpandChildItem>>();
	}

	/**
	 * initial() must run before initListener(), because the listeners are attached to views that
	 * initial() looks up. refreshAllDev() then starts the first device fetch.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_device_manage_activity);
		initTitleBar();
		initial();
		initListener();
		refreshAllDev();
		Log.v("arvin", "arvin--->onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
		Log.v("arvin", "arvin--->onResume");
		// The observer is registered on every resume, so the shared operation object's
		// deviceListFinished and isEmpty callbacks reach this screen.
		mApp.mAcOperation.setDeviceListObersver(mDeviceListsObserver);
		mGroupDevList.setOnTouchCreateGroupListener(this);
		// The full reload runs only when the application object reports a modified device name;
		// otherwise the list shown before is kept.
		if(ChiqAcApplication.get().isModifiedDeviceName()) {
		  refreshAllDev();  
		}
		PreferencesSBoxService.getInfo("bindbox").equals("");
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Tapping a row opens the rename screen only for items whose isNeted() is true; taps on
		// other rows are ignored.
		DeviceItem item = mAllDevAdapter.getItem(position);
		if (item != null) {
			if (!item.isNeted()) {
				return;
			}
			modifyAcName(item.acsn, item.acnickname);
		}
	}

	private void modifyAcName(String sn, String name) {
		Intent intent = new Intent(this, ACRenameActivity.class);
		intent.putExtra("rename_acsn", sn);
		intent.putExtra("original_name", name);
		startActivity(intent);
	}

	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText("设备管理");
	}

    /**
	 * 初始化本地变量
	 */
	private void initial() {
		mDataPool = mApp.mAcOperation.getData();
		// 设置滑动列表
		mAllDevList = (SwipeMenuListView) findViewById(R.id.list);
		// Each row's swipe menu gets a single red item, 90 dp wide, with the unbind icon. A click
		// on it unbinds the device at that adapter position.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem unbindItem = new SwipeMenuItem(
						getApplicationContext());
				unbindItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				unbindItem.setWidth(dp2px(90));
				unbindItem.setIcon(R.drawable.unbind_dev_icon);
				menu.addMenuItem(unbindItem);
			}
		};
		// 设置列表创建器
		mAllDevList.setMenuCreator(creator);
		mAllDevList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
                                   int index) {
						DeviceItem item = mAllDevAdapter.getItem(position);
						if (item != null) {
							unbindDevice(item.acid, item.acsn);
						}
						return false;
					}
				});
        // Hides the row's unbind icon while its swipe menu is open and shows it again when the
        // menu closes.
        mAllDevList.setOnMenuSwipeListener(new SwipeMenuListView.OnMenuSwipeListener() {
            @Override
            public void onMenuOpen(int pos) {
                showBindView(pos, View.INVISIBLE);
            }

            @Override
            public void onMenuClose(int pos) {
                showBindView(pos, View.VISIBLE);
            }
        });

		bindDev = (Button) findViewById(R.id.bind_dev);
		mGroupDevList = (DragListView) findViewById(R.id.group_list);
	}

    private void showBindView(int pos, int visibility) {
        // Converts an adapter position to a child index by subtracting the first visible position.
        // For example, with first visible 5 and pos 7, child 2 is used. Positions before the first
        // visible one return early.
        int firstPos = mAllDevList.getFirstVisiblePosition();
        if (pos < firstPos || pos > firstPos + mAllDevAdapter.getCount() -1) {
            return;
        }
        View touchView = mAllDevList.getChildAt(pos - firstPos);
        touchView.findViewById(R.id.unbind_dev_icon).setVisibility(visibility);
    }


    private int dp2px(int dp) {
		// Converts density-independent pixels to pixels, truncating the result. For example, at
		// density 2.0, 90 dp gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		bindDev.setOnClickListener(this);
		mAllDevList.setOnItemClickListener(this);

		RadioButton rb = (RadioButton) findViewById(R.id.all_dev_manage);
		rb.setOnCheckedChangeListener(mOnCheckedChangeListener);

		RadioButton rb1 = (RadioButton) findViewById(R.id.all_group_manage);
		rb1.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

    /**
     * Shared by both radio buttons. Switching tabs fires once for the button being unchecked and
     * once for the one being checked; only the checked call acts, so the switch is handled once.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =  new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if (buttonView.getId() == R.id.all_dev_manage) {
					updateListView(DevManageType.ALLDEV);
					displayAllDevList();
				} else {
					updateListView(DevManageType.ALLGROUP);
					displayAllGroupList();
				}
			}
		}
	};

	private void displayAllDevList() {
		// The adapter is created lazily on the first call. Later calls reuse it with the latest
		// binding list from mAcOperation.
		if (mAllDevAdapter == null) {
			mAllDevAdapter = new DeviceManageAdapter(this);
			mAllDevAdapter.setData(mApp.mAcOperation.getBindingList());
			mAllDevList.setAdapter(mAllDevAdapter);
		} else {
			mAllDevAdapter.setData(mApp.mAcOperation.getBindingList());
			mAllDevAdapter.notifyDataSetChanged();
		}
	}

	private void displayBindDeviceDialog() {
		// The two choices in the dialog are routed back to onClick through the ids typeMessage1
		// and typeMessage2. The dialog stays referenced so that open() can dismiss it.
		dialog = new Dialog(this, R.style.dialog);
		View addView = getLayoutInflater().inflate(
				R.layout.choose_add_device_type, null);
		dialog.setContentView(addView);
		dialog.show();
		mChooseTypeScan = (TextView) addView.findViewById(R.id.typeMessage1);
		mChooseTypeManual = (TextView) addView.findViewById(R.id.typeMessage2);
		mChooseTypeScan.setOnClickListener(this);
		mChooseTypeManual.setOnClickListener(this);
	}

	/**
	 * The button text also serves as the mode marker: onClick compares it with the bind string to
	 * decide whether to show the bind dialog.
	 */
	private void updateListView(DevManageType type) {
		if (DevManageType.ALLDEV == type) {
			bindDev
					.setText(getString(R.string.ac_dev_manage_bind));
			mAllDevList.setVisibility(View.VISIBLE);
			mGroupDevList.setVisibility(View.INVISIBLE);
		} else if (DevManageType.ALLGROUP == type) {
			bindDev
					.setText(getString(R.string.ac_dev_manage_group));
			mAllDevList.setVisibility(View.INVISIBLE);
			mGroupDevList.setVisibility(View.VISIBLE);
		}
	}

	private void initGroupDataSource() {
		// Both lists are emptied first, so when there are no cached groups the group view shows
		// nothing rather than stale rows.
		if (groupList.size() != 0) {
			groupList.clear();
		}

		if (childList.size() != 0) {
			childList.clear();
		}
		Groups group = mApp.mAcOperation.getGroups();
		if (group == null || group.server.size() <= 0)
			return;
		// Membership is tested by substring search on the string form of the binding list, using
		// the lower-cased serial. A group member not found there is marked isEnable = false.
		String lists = mApp.mAcOperation.getBindingList().toString();
		for (int j = 0; j < group.server.size(); j++) {
			GroupInfo info = group.server.get(j);
			ExpandGroupItem groupItem = new ExpandGroupItem();
			groupItem.groupIndex = j;
			groupItem.group = info.gname;
			groupItem.gid = info.gid;
			groupItem.count = info.sns.size();
			groupList.add(groupItem);

			List<ExpandChildItem> row = new ArrayList<ExpandChildItem>();
			List<List<String>> sn = info.sns;
			for (int i = 0; i < sn.size(); i++) {
				ExpandChildItem itemChild = new ExpandChildItem();
				itemChild.groupIndex = j;
				itemChild.childIndex = i;
				// Each entry in sns is a pair: index 0 is the serial and index 1 is the display
				// name.
				String acsn = sn.get(i).get(0);
				itemChild.sn = acsn;
				if(!lists.contains(acsn.toLowerCase())) {
					itemChild.isEnable = false;
				}
				String acName = sn.get(i).get(1);
				// A name exactly 24 characters long is cut to its last 4 characters (indexes 20 to
				// 23). Names of any other length are kept whole.
				itemChild.name = acName.length() == 24 ? acName.substring(20)
						: acName;
				row.add(itemChild);
			}
			childList.add(row);
		}
	}

	@Override
	protected void onDestroy() {
		PreferencesSBoxService.clear();
		super.onDestroy();
	}

	private void displayAllGroupList() {
		// While the dev_all_group flag is false, the helper activity is shown instead of the group
		// list. The list itself is built only once the flag is true.
		if (!PreferencesService.getBoolean("dev_all_group", false)) {
		    startActivity(new Intent(this, ACDeviceAllGroupHelper.class));
		}else{
			updateAllGroup();
		}
	}

	private void updateAllGroup(){
		// The group data is rebuilt from the cached Groups before the adapter sees it. The adapter
		// is reassigned even when it already exists, so the list rebinds to the refreshed data.
		initGroupDataSource();
		if (mGroupDevListAdapter == null) {
			mGroupDevListAdapter = new DragSortListAdapter(this, groupList,
					childList);
			mGroupDevList.setAdapter(mGroupDevListAdapter);
		} else {
			mGroupDevListAdapter.setChildren(childList);
			mGroupDevListAdapter.setGroup(groupList);
			mGroupDevList.setAdapter(mGroupDevListAdapter);
		}

		mGroupDevList.setChildDivider(getResources().getDrawable(R.color.bankproducts_divider));
		mGroupDevList.setDividerHeight(1);

		mGroupDevList.setTouchDropDownListener(this);
		mGroupDevList.setGroupIndicator(null);
		mGroupDevList.setDivider(null);
		int count = mGroupDevListAdapter.getGroupCount();
		// Every group is expanded so that all devices are visible and can be dragged.
		for (int i = 0; i < count; i++) {
			mGroupDevList.expandGroup(i);
		}
		dealWithNewGroup();
	}

	/**
	 * 布局完成后设置拖动新建分组的触发位置
	 */
	private void dealWithNewGroup() {
		// The container height is read only after layout, since it is not yet measured before
		// then. The trigger Y is the screen height minus the container height; for example, a 1920
		// px screen and a 150 px container give 1770. The listener removes itself after the first
		// pass, and an IllegalStateException during removal is ignored.
		final RelativeLayout bindDeviceContainer = (RelativeLayout) findViewById(R.id.rlAdd);
		final ViewTreeObserver observer = bindDeviceContainer.getViewTreeObserver();
		observer
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						mGroupDevList.setTouchYPoint(dm.heightPixels
								- bindDeviceContainer.getHeight());
						try {
							observer.removeGlobalOnLayoutListener(this);
						} catch (IllegalStateException e) {
						}

					}
				});

	}

	/**
	 * 重新设置拖动新建分组的触发位置
	 */
	private void resetNewGroup(){
		// Does the same computation as dealWithNewGroup, but immediately, because layout is
		// already done. It runs after the create-group dialog is cancelled or given a blank name.
		final RelativeLayout bindDeviceContainer = (RelativeLayout) findViewById(R.id.rlAdd);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mGroupDevList.setTouchYPoint(dm.heightPixels- bindDeviceContainer.getHeight());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_dev:
			// The bind chooser opens only when the button shows the bind text, that is, on the
			// device tab. On the group tab this click does nothing here.
			String txt = bindDev.getText().toString();
			String bindTxt = getString(R.string.ac_dev_manage_bind);
            if (txt.equals(bindTxt)) {
                displayBindDeviceDialog();
            }
			break;
		// typeMessage1 (the view stored in mChooseTypeScan) opens the capture screen, and
		// typeMessage2 opens the manual bind screen.
		case R.id.typeMessage1:
			open(ACCaptureAcsnActivity.class);
			break;
		case R.id.typeMessage2:
			open(ACBindDeviceActivity.class);
			break;
		}
	}

	private void getAllDeviceStates(){
		// The status check is skipped when the data pool or the XMPP manager is not yet available.
		if(ChiqAcApplication.get().mAcOperation.getData() == null || ChiqAcApplication.get().mAcOperation.getXmppManager() == null){
			return;
		}
		ChiqAcApplication.get().mAcOperation.getXmppManager()
		  .checkAllDeviceStatus();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads after any returned activity, whatever the request or result code; after
		// a successful bind, case 21 then queries the device states.
		refreshAllDev();
	}

	private void open(Class<? extends Activity> claz) {
		Intent intent = new Intent();
		intent.setClass(this, claz);
		// Started with request code 1, so onActivityResult reloads the device list afterwards. The
		// chooser dialog is dismissed once the activity has been started.
		startActivityForResult(intent, 1);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 解绑设备
	 */
	protected void unbindDevice(String acid, final String sn) {
		// The unbind reply handler does two things. On "done", it first removes the device's
		// roster entry and posts AC_XMPP_PRESENCE_CHANGE, with the serial and arg1 = 1, to the
		// shared handler. It then forwards the reply to mDevManageHandler, which shows the toast
		// and reloads. Roster errors are printed and swallowed, so the forward still happens.
		RequestUnbindDevice object = new RequestUnbindDevice();
		RequestUnbindDevice.UnbindData data = new RequestUnbindDevice.UnbindData();
		data.acid = acid;
		data.userid = PreferencesService.getInfo("username");
		object.phone = data;
		AsyncTaskManager.getInstance().unbindDevice(
				ModelType.UnbindDevice, object, new Handler() {
			public void handleMessage(Message reply) {
				if (reply.what == ModelType.UnbindDevice && reply.obj instanceof UnbindDeviceResult
						&& ((UnbindDeviceResult) reply.obj).server.resultcode.equals("done")) {
		// 删除联系人
		try {
			Roster roster = app.mAcOperation.getXmppManager().getConnection()
					.getRoster();
			// The roster entry address is the serial with a fixed domain suffix appended. A
			// missing entry is skipped without error.
			RosterEntry entry = roster.getEntry(sn + "@tt.com");
			if (entry != null) {
				roster.removeEntry(entry);
			}
			// unbind done and roster entry removed, notify the device list

			Message msg = Message.obtain();
			msg.what = OperationType.AC_XMPP_PRESENCE_CHANGE;
			msg.obj = sn;
			msg.arg1 = 1;// success--unbind
			mApp.mAcOperation.getHandler().sendMessage(msg);
		} catch (SmackException.NotLoggedInException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
				}
				mDevManageHandler.handleMessage(reply);
			}
		});
	}

	/**
	 * Sends a group set request for one serial. The reply is delivered to the given handler under
	 * modelType.
	 */
	private void moveGroup(int gid, String sn, int move, String gname, int modelType,Handler handler) {
		RequestGroupSet request = new RequestGroupSet();
		request.sn = sn;
		request.gid = gid;
		request.move = move;
		request.username = PreferencesService.getInfo("username");
		request.gname = gname;

		AsyncTaskManager.getInstance().groupMove(modelType, request,
				 handler);
	}

	/**
	 * 获取绑定的设备信息
	 */
	private void refreshAllDev() {
		// Without a stored user name, no request is sent and only a toast appears. Otherwise a
		// waiting dialog stays up until the DevManageUpdate reply arrives.
		RequestBindDevicesObject object = new RequestBindDevicesObject();
		object.phone.userid = PreferencesService.getInfo("username");
		if (!TextUtils.isEmpty(object.phone.userid)) {
			AsyncTaskManager.getInstance().getBindDevice(
					ModelType.DevManageUpdate, object, mDevManageHandler);
			showWaitingDialog(R.string.loding_all_dev,
					R.string.loding_all_dev_timeout);
		} else {
			Toast.makeText(this, getString(R.string.user_id_empty), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拖动分组项：同一分组内调整位置，跨分组时移动到目标分组
	 */
	@Override
	public void onDown(Integer groupPositon, Integer destGroupPos, int from, int to) {
		// Within one group, a copy of the children is reordered and swapped in at the same index;
		// this changes local order only and sends nothing to the server. For example, moving from
		// 0 to 2 turns [A,B,C] into [B,C,A]. Across groups, the child moves from the source list
		// to the destination list, and GroupMove is sent with the destination gid and name. Index
		// errors are printed and ignored.
		try {
			if (groupPositon == destGroupPos) {
				List<List<ExpandChildItem>> childList_list = mGroupDevListAdapter
						.getChildren();
				List<ExpandChildItem> children = childList_list
						.get(groupPositon);
				List<ExpandChildItem> tempchildren = new ArrayList<ExpandChildItem>(
						children);
				com.syvovio.aircontrol.tools.Log.e("xiaoyifu", "are the two same?" + children.equals(tempchildren) + "/" + (children == tempchildren));
				ExpandChildItem tempRow = tempchildren.remove(from);
				com.syvovio.aircontrol.tools.Log.e("xiaoyifu", "the original resource size is " + children.size() + "/" + tempchildren.size());
				tempchildren.add(to, tempRow);
				childList_list.remove((int) groupPositon);
				childList_list.add(groupPositon, tempchildren);
				mGroupDevListAdapter.notifyDataSetChanged();
				mGroupDevList.invalidate();
			} else {
				List<List<ExpandChildItem>> childList_list = mGroupDevListAdapter.getChildren();
				List<ExpandGroupItem> groupList = mGroupDevListAdapter.getGroups();
				List<ExpandChildItem> srcChildren = childList_list.get(groupPositon);
				List<ExpandChildItem> destChildren = childList_list.get(destGroupPos);

				ExpandChildItem deletedChild = srcChildren.remove(from);
				destChildren.add(to, deletedChild);
				mGroupDevListAdapter.notifyDataSetChanged();
				mGroupDevList.invalidate();
				String acsn = deletedChild.sn;
				int gid = groupList.get(destGroupPos).gid;
				String gname = groupList.get(destGroupPos).group;
			    moveGroup(gid, acsn, 1, gname, ModelType.GroupMove,mDevManageHandler);
			}

		} catch (IndexOutOfBoundsException e) {
		    System.out.println(e.toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private void updateGroupInfo() {
		// Collects the serials of all bound devices. When none are bound, no request is sent, so
		// the group list is not refreshed.
		RequestQueryGroups request = new RequestQueryGroups();
		List<DeviceItem> mRemoteDeviceList = mApp.mAcOperation
				.getBindingList();
		for (DeviceItem item : mRemoteDeviceList) {
			request.sns.add(item.acsn);
		}
		if (request.sns.size() > 0) {
			AsyncTaskManager.getInstance().getGroupInfo(
					ModelType.GroupUpdate, request, mDevManageHandler);
		}
	}

	/**
	 * 添加分组之后进行提示
	 * @param msg 返回分组数据
	 */
	private void groupAdded(GroupMoveResult msg) {
	    // On success, group info is re-fetched. On failure, displayAllGroupList rebuilds the view
	    // from the cached groups (or shows the helper), dropping the local change.
	    dismissWaitingDialog();
	    if (msg.resultcode.equals("done")) {
			Toast.makeText(this, getString(R.string.moving_group_success), Toast.LENGTH_SHORT).show();
			updateGroupInfo();
	    } else {
	    	Toast.makeText(this, getString(R.string.moving_group_failed), Toast.LENGTH_SHORT).show();
			displayAllGroupList();
	    }
	}

	/**
	 * Receives replies from AsyncTaskManager and mAcOperation, dispatched by msg.what. Code 3 only
	 * dismisses the waiting dialog.
	 */
	private Handler mDevManageHandler = new Handler() {
		public void handleMessage(Message msg) {
			Groups groups;
			
			switch (msg.what) {
			case 3:
				dismissWaitingDialog();
				break;
			case ModelType.GroupUpdate:
				// The groups are cached on the shared object before updateAllGroup runs, because
				// initGroupDataSource reads them from there.
				groups = (Groups) msg.obj;
				mApp.mAcOperation.setGroups(groups);
				updateAllGroup();
				dismissWaitingDialog();
				break;
			case ModelType.GroupCreate:
				GroupMoveResult addResult = (GroupMoveResult) msg.obj;
				groupAdded(addResult);
				break;
			case ModelType.UnbindDevice:
				UnbindDeviceResult result = (UnbindDeviceResult) msg.obj;
				if (result.server.resultcode.equals("done")) {
					Toast.makeText(
							ACDeviceManageActivity.this,
							getString(R.string.
									devicemanagebuttonclicklistener_remove_ac_success),
							Toast.LENGTH_SHORT).show();
					// After a successful unbind, the data pool's current serial is cleared before
					// the list is reloaded.
					mDataPool.AcSn = "";
					refreshAllDev();
				}
				break;
			case ModelType.DevManageUpdate:
				FetchBindDevices temp = (FetchBindDevices) msg.obj;
				
				// An empty result only adds a toast; processing continues. The group-loading
				// dialog then takes over from the device one, the list is stored, group info is
				// requested as GroupUpdate, and the device list is redrawn.
				if (temp.server.result.acsArray == null || temp.server.result.acsArray.size() == 0) {
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), R.string.no_dev_binded,
							Toast.LENGTH_SHORT).show();
				}
				alertWaitingDialog(
						getString(R.string.loding_all_group),
						getString(R.string.loding_all_group_timeout));
				mApp.mAcOperation
						.setRemoteDeviceList(temp.server.result.acsArray);
				// The flag is cleared before querying device states, so one successful bind triggers
				// one status check, on the list that now holds the new device.
				if(ChiqAcApplication.get().ismIsBindSuccess()){
					ChiqAcApplication.get().setmIsBindSuccess(false);
					getAllDeviceStates();
				}
				mApp.mAcOperation.getAllGroupInfo(
						ModelType.GroupUpdate,mDevManageHandler);
				displayAllDevList();
				break;
			case ModelType.BindDevice:
				// A bind reply reloads the device list whatever its result.
				refreshAllDev();
				break;
			case ModelType.GroupMove:
				GroupMoveResult moveRet = (GroupMoveResult) msg.obj;
				if (moveRet.resultcode.equals("done"))
				    updateGroupInfo();
				break;
			}
		}
	};

    /**
     * Receives device-list events from the shared operation object. Presence-off events are
     * ignored.
     */
    private AcDeviceListObersver mDeviceListsObserver = new AcDeviceListOberverAdapter() {

		@Override
		public void xmppPresenceOff(String acsn) {
		}

		@Override
		public void deviceListFinished() {
			// Updates the list only when an adapter already exists; before the first display, the
			// data is picked up by displayAllDevList instead.
			if(mAllDevAdapter != null){
				mAllDevAdapter.setData(mApp.mAcOperation.getBindingList());
				mAllDevAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void isEmpty() {
			dismissWaitingDialog();
			// The shared binding list is cleared and an adapter is created if missing, so the list
			// view shows the empty state.
			mApp.mAcOperation.getBindingList().clear();
			if (mAllDevAdapter != null) {
				mAllDevAdapter
				.setData(mApp.mAcOperation.getBindingList());
				mAllDevAdapter.notifyDataSetChanged();
				Logger.d("AcDevice?Mange isEmpty adapter not null");
			} else {
				mAllDevAdapter = new DeviceManageAdapter(
						ACDeviceManageActivity.this);
				mAllDevAdapter
						.setData(mApp.mAcOperation.getBindingList());
				mAllDevList.setAdapter(mAllDevAdapter);
				Logger.d("AcDevice?Mange isEmpty adapter null");
			}
		}
	};
	
	/**
	 * On confirm with a non-empty name, a create request is sent. A blank name or cancel shows no
	 * request and resets the drag trigger point.
	 */
	public void createGroupDialog(final String sn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.creat_acgroup, null);
		builder.setView(view);
		final EditText addAcgroup = (EditText) view.findViewById(R.id.add_acgroup);
		builder.setTitle(getString(R.string.new_group));
		builder.setPositiveButton(getString(R.string.share_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String groupName = addAcgroup.getText().toString();
						if(!TextUtils.isEmpty(groupName)){
							createGroup(sn, groupName);
						}else{
							Toast.makeText(ACDeviceManageActivity.this,
									getString(R.string.group_name_cannot_blank), Toast.LENGTH_SHORT).show();
							resetNewGroup();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.share_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						resetNewGroup();
					}
				});
		builder.show();
	}

	private void createGroup(String sn, String gname) {
        // Uses gid 0 and move 1 under the GroupCreate code, so the reply is handled by groupAdded.
        RequestGroupSet request = new RequestGroupSet();
        request.sn = sn;
        request.gname = gname;
        request.move = 1;
        request.gid = 0;
        request.username = PreferencesService.getInfo("username");
        AsyncTaskManager.getInstance().groupMove(
        	ModelType.GroupCreate, request, mDevManageHandler);

        showWaitingDialog(R.string.alert_group_info,R.string.alert_group_info_timeout);
    }


	public void onSlide(View view, int status) {

		// A different row sliding shrinks the previously open one. Only status 2 records the view
		// as the open one.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void onCreateGroup(String sn) {
		// A DragListView callback carrying the serial of the dragged device; it opens the
		// group-name dialog.
		createGroupDialog(sn);
	}

	/**
     * 绑定设备
     */
    private void bindDevice(String acsn, String vericode) {
		// Wraps one serial and verification code in a BindData entry, nested inside PhoneData. The
		// reply arrives as BindDevice, which reloads the device list.
		RequestBindDevice object = new RequestBindDevice();
		RequestBindDevice.BindData data = new RequestBindDevice.BindData();
		data.acsn = acsn;
		data.vericode = vericode;
		object.acs.add(data);
		object.userid = PreferencesService.getInfo("username");
		PhoneData phone = new PhoneData();
		phone.phone = object;
		AsyncTaskManager.getInstance().bindDevice(
				ModelType.BindDevice, phone, mDevManageHandler);
	}
}
