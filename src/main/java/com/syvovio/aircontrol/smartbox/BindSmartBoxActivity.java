/*
 * Screen that offers one smart box, identified by the mac and acsn intent extras, for binding to
 * the current user. The extras become a one-row list shown by an inner adapter, and tapping the
 * row's bind icon calls back into the activity. The activity sends a bind request with a fixed
 * verification code, and the response arrives on mDevManageHandler. On success or already-bound it
 * records the bind in preferences, adds the device as a friend, and opens the nickname screen in
 * place of this one.
 */
package com.syvovio.aircontrol.smartbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.BindDeviceResult;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevice;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定活动
 */
public class BindSmartBoxActivity extends Activity {
	private Context mContext;
	/**
	 * Holds exactly one row, built from the intent extras.
	 */
	List<HashMap<String, String>> data = null;
	private String acsn ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wificonfig);
		mContext = this;
		getIntentData();
		initView();
	}

	/**
	 * Both extras may be absent, in which case the row holds nulls and acsn is null. acsn is also
	 * kept in a field because the handler needs it after the request returns.
	 */
	private void getIntentData() {
		data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mac", getIntent().getStringExtra("mac"));
		acsn = getIntent().getStringExtra("acsn");
		map.put("acsn", getIntent().getStringExtra("acsn"));
		data.add(map);
	}

	private void initView() {
		ListView bindListView = (ListView) findViewById(R.id.lv_bind_box);
		ImageView backIm = (ImageView) findViewById(R.id.back_image);
		BindBoxAdapter mAdapter = new BindBoxAdapter(mContext, data);
		bindListView.setAdapter(mAdapter);
		backIm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindSmartBoxActivity.this.finish();
			}
		});

	}

	class BindBoxAdapter extends BaseAdapter {
		private Context mContext;
		private List<HashMap<String, String>> data;

		public BindBoxAdapter(Context context,
				List<HashMap<String, String>> data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView titleTv;
			ImageView bindIv;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and reused through the ViewHolder tag, so lookups by id
			// happen only for new rows.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.bind_box_item, null);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.tv_mac_add);
				holder.bindIv = (ImageView) convertView
						.findViewById(R.id.iv_bind_box);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HashMap<String, String> item = data.get(position);
			holder.titleTv.setText(item.get("mac"));
			// A fresh listener is set on each getView call, because reused views must bind to the
			// current item, not the one they were created for.
			holder.bindIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BindSmartBoxActivity)mContext).bindSmartBox(item);
				}
			});
			return convertView;

		}
	}
	
	/**
	 * Binding uses the row's acsn and a fixed verification code.
	 */
	protected void bindSmartBox(HashMap<String, String> item) {
		this.bindDevice(item.get("acsn"), "4008111666");
	}

	// 绑定设备
	private void bindDevice(String acsn,String vericode) {
		RequestBindDevice request = new RequestBindDevice();
		RequestBindDevice.BindData dataBind=new RequestBindDevice.BindData();
		dataBind.acsn = acsn;
		dataBind.vericode = vericode;
		// The request holds a single device entry, and userid comes from the saved "username"
		// preference.
		request.acs.add(dataBind);
		request.userid = PreferencesService.getInfo("username");
		PhoneData data = new PhoneData();
		data.phone = request;
		// The result comes back asynchronously as a BindDeviceResult in msg.obj on
		// mDevManageHandler, under what ModelType.BindDevice.
		AsyncTaskManager.getInstance().bindDevice(
				ModelType.BindDevice,
				data, mDevManageHandler);
	}

	private Handler mDevManageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	
			case ModelType.BindDevice:
				BindDeviceResult result = (BindDeviceResult) msg.obj;
				// "done" and "yetbind" lead to the same follow-up, so an already-bound box still
				// moves on to naming. Any other result code only shows an error toast and stays on
				// this screen.
				if (result.server.resultcode.equals("done")) {
					Toast.makeText(
							mContext,
							getString(R.string.devicemanagebuttonclicklistener_regopt_success),
							Toast.LENGTH_SHORT).show();
					PreferencesSBoxService.setPreferences("bindbox", "ok");
					addFriend(acsn);
					modifyNickNmae();
				} else if (result.server.resultcode.equals("yetbind")) {
					Toast.makeText(
							mContext,
							getString(R.string.devicemanagebuttonclicklistener_regopt_yetbind),
							Toast.LENGTH_SHORT).show();
					PreferencesSBoxService.setPreferences("bindbox", "ok");
					addFriend(acsn);
					modifyNickNmae();
				} else {
					Toast.makeText(
							mContext,
							getString(R.string.devicemanagebuttonclicklistener_regopt_err),
							Toast.LENGTH_SHORT).show();
				}
			// The BindDevice case has no break; it falls through to default, which only breaks.
			default:
				break;
			}

		}
	};

	//修改昵称
	private void modifyNickNmae() {
		// The acsn field is handed on so the nickname screen renames the same device. finish
		// removes this screen from the back stack.
		Intent intent = new Intent(mContext,ModifySmartBoxNickNameActivity.class);
		intent.putExtra("acsn", acsn);
		startActivity(intent);
		finish();
	}
	
	//添加设备好友
		private void addFriend(String id){
			// Adds the device to the shared operation object's friend list under its acsn.
			ChiqAcApplication.get().mAcOperation.addFriend(id);
		}
}
