/*
 * Shows the air conditioner's fault and reminder messages from a local database and keeps them
 * current by polling the server. onCreate loads the fault-name arrays into static fields and
 * builds the list adapter from the database rows for the unit's serial. It then starts two timers:
 * fault messages at once and every 60 s, and smart reminder tips after 5 s and every 60 s. Replies
 * reach mNotifyHandler, which passes non-empty lists to DatabaseHelper along with itself and posts
 * message 103 for empty ones. Message 103 reloads the adapter from the database and redraws the
 * list.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.AcFault;
import com.syvovio.aircontrol.data.model.BaseAcSn;
import com.syvovio.aircontrol.data.model.FaultInfo;
import com.syvovio.aircontrol.data.model.GetAcFaultErrorCode;
import com.syvovio.aircontrol.data.model.InfrareMsgInfo;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.PhoneGetAcFaultsRes;
import com.syvovio.aircontrol.data.model.RemindMsg;
import com.syvovio.aircontrol.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息中心
 */
public class ACInfoCenterActivity extends ACActivity {

	private ListView mListView;

	private InfoAdapter mMsgAdapter;
	/**
	 * Each Timer runs its tasks on its own background thread; both timers are cancelled in
	 * onDestroy.
	 */
	private Timer mGetFaultTimer = new Timer();
	private Timer mInfrareTimer = new Timer();
	
	// 室内机故障
	public static String[] Msg_Err_Indoor_Str;
	// 室外机故障
	public static String[] Msg_Err_Outside_Str;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_info_center_activity);
		initTitleBar();
		// mDataPool must be set before initView, because the adapter reads AcSn when it is built,
		// and before the timers, which send AcSn in their requests.
		mDataPool = mApp.mAcOperation.getData();
		getFaultType();
		initView();
		getFaultMSG();
		getSmartModeTipMsg();
	}
	
	private void getFaultType(){
		// The static lookups below index these arrays, so they stay null, and those methods throw,
		// until an instance has run this.
		Msg_Err_Indoor_Str = getResources().getStringArray(R.array.Msg_Err_Indoor_Str);
		Msg_Err_Outside_Str = getResources().getStringArray(R.array.Msg_Err_Outside_Str);
	}
	
	//室内机故障类型编码
	public static String get_err_indoor_func(int number){
		String str = "";
		int len = Msg_Err_Indoor_Str.length;
		
		// Codes 1 to length-1 map to the entry one below, e.g. 3 gives index 2; code 0x30 (48)
		// maps to entry 6; any other code, including 0, returns its decimal text.
		if( (number < len) && (number > 0) ){
			str = Msg_Err_Indoor_Str[number-1];
		}
		else if(number == 0x30){
			str = Msg_Err_Indoor_Str[6];
		}
		else{
			str = String.valueOf(number);
		}
		return str;
	}
	
	//室外机故障类型编码
	public static String get_err_outside_func(int number){
		String str = "";
		int len = Msg_Err_Outside_Str.length;
		
		// Same mapping without the 0x30 case: 1 to length-1 use entry number-1, and anything else
		// returns the number as text.
		if( (number < len) && (number > 0) ){
			str = Msg_Err_Outside_Str[number-1];
		}
		else{
			str = String.valueOf(number);
		}
		return str;
	}
	
	private void getFaultMSG(){
		mGetFaultTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				PhoneData object = new PhoneData();
				GetAcFaultErrorCode getAcFaultErrorCode = new GetAcFaultErrorCode();
				getAcFaultErrorCode.accode = mDataPool.AcSn;
				getAcFaultErrorCode.num = 3;
				object.phone = getAcFaultErrorCode;
				// Runs on the timer thread; the reply goes to mNotifyHandler, whose GET_FAULT_MSG
				// case handles it.
				AsyncTaskManager.getInstance().getACFaultList(ModelType.GET_FAULT_MSG, object, mNotifyHandler);
			}
		}, 0, 60*1000);
	}
	
	private void getSmartModeTipMsg(){
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				BaseAcSn object = new BaseAcSn();
				object.sn = mDataPool.AcSn;
				AsyncTaskManager.getInstance().getSmartTipMsg(ModelType.GET_SMART_TIP_MSG, object, mNotifyHandler);
			}
		};
		// First run after 5 s, then every 60 s, offset from the fault poll, which starts at 0 s.
		mInfrareTimer.schedule(task, 5*1000, 60*1000);
	}

	private void initView() {
		mMsgAdapter = new InfoAdapter();
		mListView = (ListView)findViewById(R.id.lvMain);
		mListView.setAdapter(mMsgAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("信息中心");
	}

	@Override
	protected void onDestroy() {
		// Detaching the adapter and cancelling both timers means no new requests are sent once the
		// activity ends.
		mListView.setAdapter(null);
		try{
			mGetFaultTimer.cancel();
			mInfrareTimer.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
	};

	
	private class InfoAdapter extends BaseAdapter{
		
		private List<FaultInfo> mDatas;;

		public InfoAdapter(){
			mDatas = new ArrayList<FaultInfo>();
			getData();
		}
		
		private void getData(){
			FaultInfo info = new FaultInfo();
			info.text = "小孩踢被";
			info.date = "2015-1-1";
			mDatas.add(info);
			
			if(mDatas != null){
				mDatas.clear();
			}
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ACInfoCenterActivity.this);
			// The rows become the database list for the upper-cased serial, which replaces the
			// list object; message 103 calls this again to reload.
			mDatas = databaseHelper.getInfosFromDB(mDataPool.AcSn.toUpperCase());
			
		}

		public int getCount() {
			return mDatas.size();
		}

		public Object getItem(int position) {
			return mDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FaultInfo info = mDatas.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_item_info, null);
			}

			TextView text1 = (TextView) convertView.findViewById(R.id.tv1);
			text1.setText(info.text);

			TextView textInfo = (TextView)convertView.findViewById(R.id.info1);
			
			// Row views are recycled, so the detail line has to be hidden for rows that are not
			// "faultmsg"; otherwise a reused view would still show an old fault text.
			if(info.type.equals("faultmsg")){
				textInfo.setText(info.info);
				textInfo.setVisibility(View.VISIBLE);
			}
			else{
				textInfo.setVisibility(View.GONE);
			}
			
			TextView textSwitch = (TextView) convertView.findViewById(R.id.tv2);
			textSwitch.setText(info.date);
			return convertView;
		}

	}
	
	/**
	 * Created on the main thread along with the activity, so each case runs there, including the
	 * 103 reload that touches the adapter.
	 */
	Handler mNotifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ACInfoCenterActivity.this);
			switch (msg.what) {
			case ModelType.GET_FAULT_MSG:			
				PhoneGetAcFaultsRes msgRes = (PhoneGetAcFaultsRes)msg.obj;
				LinkedList<AcFault> faultlist = msgRes.server.faults;
				// An empty or null list still posts 103, so the list reloads from the database; a
				// non-empty list goes to DatabaseHelper together with this handler.
				if(faultlist!= null && faultlist.size() > 0 )
				{
					databaseHelper.updateDbFaultMsg(faultlist, mNotifyHandler);					
				}
				else
				{
					mNotifyHandler.sendEmptyMessage(103);
				}
				break;
			case ModelType.GET_SMART_TIP_MSG:
				RemindMsg TipMsg = (RemindMsg)msg.obj;
				List<InfrareMsgInfo> Tiplist = TipMsg.infos;
				if(Tiplist != null && Tiplist.size() > 0){
					databaseHelper.updateDbReMsg(Tiplist, mNotifyHandler);	
				}
				else
				{
					mNotifyHandler.sendEmptyMessage(103);
				}
				break;
			case 103:
				mMsgAdapter.getData();
				mMsgAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
