/*
 * Lets the user pick a home location by typing an address, then geocodes it and uploads the
 * coordinates to the server. On start it reverse-geocodes the saved "lat"/"lng" preferences; that
 * first address result fills the input hint and sets the city, which every later suggestion and
 * geocode search needs. Typing triggers suggestion searches that refill the shared list shown by
 * the adapter, and pressing enter with no suggestions or tapping a suggestion geocodes the text
 * within that city. Address results after the first one start the upload, and the handler saves
 * the coordinates and finishes the activity once the server answers "done".
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.adapter.SuggestionAddressAdapter;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.GpsInfo;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.net.MyMKSearch;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.ArrayList;
import java.util.List;

// this activity allow user to input text and suggest a location address on user input; 
public class ACSearchLocationActivity extends ACActivity implements
		AdapterView.OnItemClickListener {
	private EditText mInputAddress;
	private ListView mSuggestionList;
	private SuggestionAddressAdapter mSuggestionAdapter;
	private List<String> mSuggestionDatas = new ArrayList<String>();
	private MKSearch mSuggestionSearch;
	/**
	 * Stays empty until the startup reverse-geocode answers; onGetAddrResult uses this to tell
	 * that first lookup apart from a user's geocode request.
	 */
	private String mCityName;
	private ChiqAcApplication mApp;
	private String tag = "ACSearchLocationActivity";
	/**
	 * Holds the coordinates being uploaded so the handler can store them only after the server
	 * confirms the upload.
	 */
	private float latitude, longtitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_home);
		mInputAddress = (EditText) findViewById(R.id.search_home_input);
		mInputAddress.addTextChangedListener(textWatcher);
		mInputAddress.setOnEditorActionListener(mOnEditorActionListener);
		mSuggestionList = (ListView) findViewById(R.id.search_result_display);
		mSuggestionAdapter = new SuggestionAddressAdapter(this,
				mSuggestionDatas, R.layout.ac_search_item);
		mSuggestionList.setAdapter(mSuggestionAdapter);
		mSuggestionList.setOnItemClickListener(this);

		mApp = (ChiqAcApplication) this.getApplication();
		mSuggestionSearch = new MKSearch();
		mSuggestionSearch.init(mApp.mBMapManager, new MyMKSearch() {
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				super.onGetSuggestionResult(res, error);
				if (mkSearchError(error))
					return;
				ArrayList<MKSuggestionInfo> suggestion = res
						.getAllSuggestions();
				// The list is cleared before the empty check, so an empty result also empties the
				// displayed suggestions.
				if (mSuggestionDatas != null && mSuggestionDatas.size() > 0)
					mSuggestionDatas.clear();
				if (suggestion == null || suggestion.size() <= 0) {
					mSuggestionAdapter.update(mSuggestionDatas);
					return;
				}
				for (MKSuggestionInfo info : suggestion) {
					String key = info.key;
					Log.d("locdebug", "key : " + key);
					mSuggestionDatas.add(key);
				}
				if (mSuggestionDatas != null && mSuggestionDatas.size() > 0)
					mSuggestionAdapter.update(mSuggestionDatas);
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				super.onGetAddrResult(res, error);
				dismissWaitingDialog();
				if (mkSearchError(error))
					return;
				// The first address result comes from getHomeAddress, so it sets the hint and city
				// instead of uploading.
				if (TextUtils.isEmpty(mCityName)) {
					mInputAddress.setHint(res.strAddr);
					mCityName = res.addressComponents.city;
					Log.d("locdebug", "City ------>" + mCityName);
				} else {
					showWaitingDialog(R.string.uploading, R.string.uploading_timeout);
					// Coordinates arrive as integer microdegrees; for example 31230000 becomes
					// 31.23f.
					uploadGps((float)(res.geoPt.getLatitudeE6()*1.0f/1e6),(float)(res.geoPt.getLongitudeE6() * 1.0f/1e6));
				}
			}

		});

		// The dialog is dismissed when onGetAddrResult arrives, whatever its error code.
		showWaitingDialog(R.string.loading_data, R.string.loading_time_out);
		getHomeAddress();
	}

	/**
	 * get a address from the saved home location.
	 */
	private void getHomeAddress() {
		// Coordinates are stored as microdegree ints, the same form the handler writes back after
		// a successful upload.
		int lat = PreferencesService.getInt("lat");
		int lng = PreferencesService.getInt("lng");
		GeoPoint geo = new GeoPoint(lat, lng);
		mSuggestionSearch.reverseGeocode(geo);
	}

	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
							.getAction() == KeyEvent.ACTION_DOWN)) {
				// search for the address
				Log.i(tag, "search:" + mSuggestionAdapter.getCount());
				// Raw text is geocoded only when no suggestions are shown; otherwise the user is
				// asked to pick one from the list.
				if (mSuggestionAdapter.getCount() == 0) {
					String key = mInputAddress.getEditableText().toString()
							.trim();
					Log.i(tag, "key:"+key);
					if (TextUtils.isEmpty(key))
						key = mInputAddress.getHint().toString();
					if (!TextUtils.isEmpty(mCityName))
						mSuggestionSearch.geocode(key, mCityName);
					else
						Toast.makeText(ACSearchLocationActivity.this,
								R.string.location_cityget_failed,
								Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ACSearchLocationActivity.this,
							R.string.choose_address_prompt,
							Toast.LENGTH_LONG).show();
				}
			}
			// Returning false leaves the event unconsumed, so the editor's default action handling
			// still runs.
			return false;

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Without a city no search can run, so every edit only shows the failure toast.
			if (!TextUtils.isEmpty(mCityName)) {
				mSuggestionSearch.suggestionSearch(s.toString(), mCityName);
				// While the new suggestions are pending, a non-empty list is replaced by the typed
				// text alone, so the user can tap it directly.
				if (mSuggestionDatas != null && mSuggestionDatas.size() > 0) {
					mSuggestionDatas.clear();
					mSuggestionDatas.add(s.toString());
					mSuggestionAdapter.update(mSuggestionDatas);
				}
			} else {
				Toast.makeText(ACSearchLocationActivity.this,
						R.string.location_cityget_failed, Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * MKSearch error handle
	 * 
	 * @param error
	 *            error id.
	 * @return true if error find, otherwise false.
	 */
	private boolean mkSearchError(int error) {
		// The search API reports success as 0; any other code shows the toast and stops the
		// caller.
		if (error != 0) {
			Toast.makeText(this, R.string.location_addget_failed,
					Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSuggestionSearch.destory();
		// Pending upload replies are dropped so the handler does not act on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen text is geocoded; since the city is already set, the result takes the upload
		// branch of onGetAddrResult.
		String key = mSuggestionAdapter.getItem(position);
		if (!TextUtils.isEmpty(mCityName))
			mSuggestionSearch.geocode(key, mCityName);
		else
			Toast.makeText(ACSearchLocationActivity.this,
					R.string.location_cityget_failed, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Records the coordinates in fields first, because the server reply delivered to handler
	 * carries no position.
	 */
	private void uploadGps(float lat,float lon)
	{
		latitude = lat;
		longtitude = lon;
		PhoneData phone = new PhoneData();
		GpsInfo info = new GpsInfo();
		info.username = PreferencesService.getInfo("username");
	    info.gpslat = lat;
	    info.gpslon = lon;
		phone.phone = info;
		AsyncTaskManager.getInstance().uploadGPS(ModelType.SAVEGPS,
				phone, handler);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ModelType.SAVEGPS: {
				Log.i(tag, "SAVEGPSxx");
				dismissWaitingDialog();
				ResponseGpsInfo upinfo = (ResponseGpsInfo) msg.obj;
				// A null response counts as a failed upload, the same as any result code other
				// than "done".
				if (upinfo != null
						&& upinfo.server.resultcode.equals("done")) {
					Toast.makeText(ACSearchLocationActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
					// Converts back to microdegrees, for example 31.23f becomes about 31230000,
					// matching what getHomeAddress reads.
					PreferencesService.setInt("lat", (int)(latitude*1e6));
					PreferencesService.setInt("lng", (int)(longtitude*1e6));
					// Result code 115 is returned with the launching intent, so the caller can
					// tell that a new location was saved.
					ACSearchLocationActivity.this.setResult(115, ACSearchLocationActivity.this.getIntent());
					ACSearchLocationActivity.this.finish();
				}
				else
					Toast.makeText(ACSearchLocationActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
			}
				break;
			}
			
		}
	};
}
