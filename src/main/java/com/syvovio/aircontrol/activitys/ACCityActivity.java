/*
 * Lets the user pick the city used for the air-quality setting of the device whose serial is
 * `mDataPool.AcSn`. On create it builds a sectioned city list from a local SQLite table, starts a
 * location fix that is reverse-geocoded into the "located" row, and asks the server for the
 * device's current city. Typing in the search box swaps the list to a filtered single-column
 * adapter, and clearing it swaps back. Tapping a city sends a set request through
 * `AsyncTaskManager`. Replies reach `mHandler`, which dispatches on `msg.arg1` and updates the
 * `"airCity"` preference and the current-city row.
 */
package com.syvovio.aircontrol.activitys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.City;
import com.syvovio.aircontrol.data.center.DBHelper;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestCityAirInfo;
import com.syvovio.aircontrol.data.model.ResponseAirFreshInfo;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.widges.IndexScroller;
import com.syvovio.aircontrol.widges.IndexView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * `mDataPool`, `mApp` and the waiting-dialog helpers are not declared here and come from the
 * superclass. `initView` must assign `mDataPool` before `location()` reads the serial.
 */
public class ACCityActivity extends ACActivity implements View.OnClickListener {
    private MKSearch mMKSearch;
    private LocationClient mLocClient;
    private ListView mListView;
    private EditText mEditText;
    IndexView mIndexView;
    private CityAdapter mAdapter;
    private SearchAdapter mSearchAdapter;
    /**
     * Holds the city of the last `setCity` request so the handler can store it once the server
     * confirms. Until then it holds the stored preference read in `initData`.
     */
    private String mCityName;
    /**
     * The full sorted city list, shared by `CityAdapter` for sections and by the search filter. It
     * must be filled before `SearchAdapter` is constructed, because that constructor copies it.
     */
    ArrayList<City> mCitys;

    /**
     * Maps a section letter to its row in `CityAdapter`'s flattened list. `"#"` maps to row 0, so
     * the index's top entry scrolls to the located-city block.
     */
    private Map<String, Integer> mMapIndex = new HashMap<String, Integer>();
    /**
     * Receives `AsyncTaskManager` replies on the UI thread. `arg1` carries the request type passed
     * when the task was started, and `what` carries a status.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case ModelType.SET_AIR_INFO: { // result of setting the city
                    dismissWaitingDialog();
                    // A `what` of 0 or 3 is treated as a failed request. Any other status is
                    // assumed to carry a `ResponseAirFreshInfo` in `obj`.
                    if (msg.what == 3 || msg.what == 0) {
                        Toast.makeText(getApplicationContext(), R.string.dialog_setting_failure, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ResponseAirFreshInfo air = (ResponseAirFreshInfo) msg.obj;
                    // On `"done"` the chosen city is saved and shown in the current-city row. The
                    // full list is then restored, because the tap may have come from the search
                    // results, which had replaced the adapter and item-click listener.
                    if ("done".equals(air.server.resultcode)) {
                        PreferencesService.setString("airCity", mCityName);
                        mAdapter.setSelectItem(mCityName);
                        Toast.makeText(getApplicationContext(), R.string.dialog_setting_success, Toast.LENGTH_SHORT).show();
                        mListView.setAdapter(mAdapter);
                        mListView.setOnItemClickListener(null);
                        mIndexView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.dialog_setting_failure, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case ModelType.GET_AIR_INFO: { // result of reading the city
                    dismissWaitingDialog();
                    // If the reply cannot be read, the catch leaves the current-city row as it was
                    // built from the preference.
                    try {
                        ResponseAirFreshInfo getAirInfo = (ResponseAirFreshInfo) msg.obj;
                        RequestCityAirInfo airInfo = getAirInfo.server;
                        String city = PreferencesService.getInfo("airCity");
                        // When the server knows no city for this device, the locally stored choice
                        // is shown instead. With no stored choice, the user is told the city is
                        // unknown.
                        if (airInfo.resultcode.contains("notexist")) {
                            if (!TextUtils.isEmpty(city)) {
                                mAdapter.setSelectItem(city);
                            }else{
                                Toast.makeText(ACCityActivity.this, getString(R.string.unknown_city), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                             // Otherwise the server's city wins and overwrites the stored
                             // preference, so local and server state agree.
                             PreferencesService.setString("airCity", airInfo.city);
                             mAdapter.setSelectItem(airInfo.city);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
    };
    /**
     * Only the reverse-geocode callback does any work. The rest of the interface is implemented
     * empty because `MKSearch.init` requires a full listener.
     */
    private MKSearchListener mMKSearchListener = new MKSearchListener() {

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

        }


        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
                                        int arg2) {

        }

        @Override
        public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

        }

        @Override
        public void onGetAddrResult(MKAddrInfo result, int error) {
            // A zero error with a result fills row 1 (the located city). On failure that row keeps
            // its empty text.
            if (error == 0 && result != null) {
                mAdapter.setLocationItem(result.addressComponents.city);
            }
        }

    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Non-empty text makes the search adapter both the list adapter and the item-click
        // handler, then filters asynchronously. The index is hidden because `mMapIndex` positions
        // refer to `CityAdapter` rows, not search rows. Empty text restores the sectioned list
        // with no item-click handler, since its cells handle their own clicks.
        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() > 0) {
                mListView.setAdapter(mSearchAdapter);
                mListView.setOnItemClickListener(mSearchAdapter);
                mSearchAdapter.getFilter().filter(s);
                mIndexView.setVisibility(View.GONE);
            } else {
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(null);
                mIndexView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Letters that have no section in `mMapIndex` are ignored, so tapping them does not move the
     * list.
     */
    private IndexScroller.OnIndexClickedListener mOnIndexClickedListener = new IndexScroller.OnIndexClickedListener() {

        @Override
        public void onIndexClicked(int index, String section) {

            if (mMapIndex.containsKey(section)) {
                int position = mMapIndex.get(section);
                mListView.setSelection(position);
            }
        }
    };

    /**
     * Compares only the first pinyin character. `Collections.sort` is stable, so cities sharing an
     * initial keep their database order. Each pinyin must be non-empty, or `substring(0, 1)`
     * throws.
     */
    private Comparator<City> comparator = new Comparator<City>() {
        public int compare(City a, City b) {
            String p1 = a.getPinyi().substring(0, 1);
            String p2 = b.getPinyi().substring(0, 1);

            return p1.compareTo(p2);
        }
    };

    /**
     * `initView` runs before `location()` because `location()` reads `mDataPool` and its callbacks
     * write into `mAdapter`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_city_activity);
        initTitleBar();
        initView();
        location();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // `mMKSearch` is always created in `location()` during `onCreate`, so it is destroyed here
        // without a null check.
        mMKSearch.destory();
        super.onDestroy();
    }

    private void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("设定城市");
    }

    private void initView() {
        // The device data supplies the serial used by `getCity` and by both click paths into
        // `setCity`.
        mDataPool = mApp.mAcOperation.getData();
        mListView = (ListView) findViewById(R.id.lvMain);
        // Constructing `CityAdapter` also loads `mCitys` and creates `mSearchAdapter`. Both must
        // exist before the text watcher can fire.
        mAdapter = new CityAdapter();
        mListView.setAdapter(mAdapter);
        mIndexView = (IndexView) findViewById(R.id.index);
        mIndexView.setOnIndexClickedListener(mOnIndexClickedListener);

        mEditText = (EditText) findViewById(R.id.etSearch);
        mEditText.addTextChangedListener(mTextWatcher);
    }

    /**
     * Starts two asynchronous paths: a location fix that ends in `onGetAddrResult`, and the server
     * lookup of the current city.
     */
    private void location() {
        mMKSearch = new MKSearch();
        mMKSearch.init(((ChiqAcApplication) getApplication()).mBMapManager,
                mMKSearchListener);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation arg0) {

            }

            @Override
            public void onReceiveLocation(BDLocation arg0) {
                if (arg0 != null) {
                    // Baidu's `GeoPoint` takes integer microdegrees, for example a latitude of
                    // 39.9 becomes 39900000.
                    GeoPoint geoPoint = new GeoPoint(
                            (int) (arg0.getLatitude() * 1e6),
                            (int) (arg0.getLongitude() * 1e6));
                    mMKSearch.reverseGeocode(geoPoint);
                    // The client is stopped after the first non-null fix, so the 1000 ms scan span
                    // yields a single reverse-geocode request.
                    mLocClient.stop();
                }
            }
        });
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Runs after the location client starts. Its waiting dialog stays up until `GET_AIR_INFO`
        // is handled.
        getCity(mDataPool.AcSn);
    }


    /**
     * Does nothing, and shows no dialog, when the serial is empty. `mCityName` is set before
     * sending so the `SET_AIR_INFO` branch can store it on success.
     */
    private void setCity(String city,String acsn) {
        if (!TextUtils.isEmpty(acsn)) {
            RequestCityAirInfo object = new RequestCityAirInfo();
            object.city = city;
            object.sn = acsn;
            PhoneData phone = new PhoneData();
            phone.phone = object;

            mCityName = city;
            AsyncTaskManager.getInstance().setAirFreshCity(ModelType.SET_AIR_INFO, phone, mHandler);
            showWaitingDialog(R.string.waitting_setting, R.string.loading_time_out);
        }
    }

    /**
     * Sends only the serial, and the server replies with the city bound to it. An empty serial
     * skips the request, so the current-city row keeps the stored preference.
     */
    private void getCity(String acsn) {
        if (!TextUtils.isEmpty(acsn)) {
            RequestCityAirInfo object = new RequestCityAirInfo();
            object.sn = acsn;
            PhoneData phone = new PhoneData();
            phone.phone = object;
            AsyncTaskManager.getInstance().getAirFreshCity(ModelType.GET_AIR_INFO, phone, mHandler);
            showWaitingDialog(R.string.loading_data, R.string.loading_time_out);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }

    }

    /**
     * Flattened rows: 0 is the "located" section, 1 is the located city, 2 is the "current"
     * section, 3 is the current city, 4 is the hot-city section, then hot-city rows. After those,
     * each initial has a section row followed by rows of up to three cities.
     */
    private class CityAdapter extends BaseAdapter {
        /**
         * After initData mLocationPos points at row 1 and mSelectPos at row 3.
         */
        private int mLocationPos = 1;
        private int mSelectPos = 3;
        /**
         * Rows in display order. Indexes into this list are what `mMapIndex`, `mSelectPos` and
         * `mLocationPos` refer to.
         */
        private List<Item> mDatas = new ArrayList<Item>();
        /**
         * Six names fill exactly two rows of three.
         */
        public final String[] HOT_CITYS = {"北京", "上海", "西安", "广州", "深圳", "成都"};

        /**
         * Attached to each city cell rather than to the row, so one row can offer three separate
         * choices. The cell's visible text is the city sent to `setCity`.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    setCity(tv.getText().toString(),mDataPool.AcSn);
                }
            }
        };

        public CityAdapter() {
            initData();
        }

        private void initData() {

            mCitys = getCityList();
            mSearchAdapter = new SearchAdapter();
            // `mMapIndex` is filled here while rows are appended, so each stored value equals
            // `mDatas.size() - 1` at the moment its section row is added.
            mMapIndex.put("#", 0);
            int i = 0, offset;
            Item item = null;
            mDatas.add(new Item(Item.SECTION, "定位城市"));
            mDatas.add(new Item(Item.ITEM, ""));
            mDatas.add(new Item(Item.SECTION, "当前设置城市"));
            mCityName = PreferencesService.getString("airCity");
            mDatas.add(new Item(Item.ITEM, mCityName));

            // Evaluates to 3, the row just added for the current city, which `setSelectItem` later
            // rewrites.
            mSelectPos = mDatas.size() - 1;

            mDatas.add(new Item(Item.SECTION, "热门城市"));
            // three city names per row
            for (i = 0; i < HOT_CITYS.length; i++) {
                // `offset` cycles 0, 1, 2. Offset 0 starts a new row, and offsets 1 and 2 fill the
                // second and third cells of that row. Indices 0–2 form the first row and 3–5 the
                // second.
                offset = i % 3;
                switch (offset) {
                    case 0:
                        item = new Item(Item.ITEM, HOT_CITYS[i]);
                        mDatas.add(item);
                        break;
                    case 1:
                        if (item != null) {
                            item.text2 = HOT_CITYS[i];
                        }
                        break;
                    case 2:
                        if (item != null) {
                            item.text3 = HOT_CITYS[i];
                        }
                        break;
                }
            }
            // `section` starts empty so the first city always opens a section.
            String section = "";
            for (City city : mCitys) {
                // The initial is upper-cased for the section label and index key. Because `mCitys`
                // is sorted by initial, each letter forms one run and gets one section row.
                String pinyin = city.pinyi.substring(0, 1).toUpperCase();
                if (!pinyin.equals(section)) {
                    // Resetting `i` makes each letter start a new row. For example, four cities
                    // under A give a section row, a row of three, and a row holding one city.
                    i = 0;
                    section = pinyin;
                    mDatas.add(new Item(Item.SECTION, section));
                    mMapIndex.put(section, mDatas.size() - 1);
                } else {
                    i++;
                }
                offset = i % 3;
                switch (offset) {
                    case 0:
                        item = new Item(Item.ITEM, city.getName());
                        mDatas.add(item);
                        break;
                    case 1:
                        if (item != null) {
                            item.text2 = city.getName();
                        }
                        break;
                    case 2:
                        if (item != null) {
                            item.text3 = city.getName();
                        }
                        break;
                }
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Layout is chosen only when `convertView` is null. This is correct because
         * `getItemViewType` makes the list recycle a view only into a row of the same type.
         */
        @Override
        public View getView(int position, View cov, ViewGroup parent) {
            View convertView = cov;
            Item item = mDatas.get(position);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                if (item.type == Item.SECTION) {
                    convertView = inflater.inflate(R.layout.ac_item_section, null);
                } else {
                    convertView = inflater.inflate(R.layout.ac_item_city, null);
                }
            }
            if (item.type == Item.SECTION) {
                TextView tv = (TextView) convertView.findViewById(R.id.tvSection);
                tv.setText(item.text1);
            } else {
                TextView tv = (TextView) convertView.findViewById(R.id.tv1);
                tv.setText(item.text1);
                // The current-city cell is not clickable, so re-selecting the city already set
                // sends no request. Every other first cell is, including the located-city cell.
                if (position != mSelectPos) {
                    tv.setOnClickListener(mOnClickListener);
                } else {
                    tv.setOnClickListener(null);
                }

                tv = (TextView) convertView.findViewById(R.id.tv2);
                if (TextUtils.isEmpty(item.text2)) {
                    // `INVISIBLE` rather than `GONE` keeps the three columns aligned in a partly
                    // filled last row.
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(item.text2);
                    tv.setOnClickListener(mOnClickListener);
                }

                tv = (TextView) convertView.findViewById(R.id.tv3);
                if (TextUtils.isEmpty(item.text3)) {
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(item.text3);
                    tv.setOnClickListener(mOnClickListener);
                }
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // `SECTION` is 0, so sections map to type 0 and city rows to type 1. This matches the
            // two types reported by `getViewTypeCount`.
            return mDatas.get(position).type == 0 ? 0 : 1;
        }

        /**
         * Rewrites row `mSelectPos`, with null shown as empty. Moving focus to the search box
         * keeps it off the list after the refresh.
         */
        public void setSelectItem(CharSequence name) {
            Item item = mDatas.get(mSelectPos);
            item.text1 = (name == null ? "" : name.toString());
            notifyDataSetChanged();
            mEditText.requestFocus();

        }

        /**
         * Rewrites row 1, the located-city row, with null shown as empty.
         */
        public void setLocationItem(CharSequence name) {
            Item item = mDatas.get(mLocationPos);
            item.text1 = (name == null ? "" : name.toString());
            notifyDataSetChanged();
        }
    }

    /**
     * One list row. A section uses only `text1`, and a city row uses up to three cells, where a
     * null or empty cell is hidden.
     */
    private class Item {
        public static final int SECTION = 0;
        public static final int ITEM = 1;

        public String text1, text2, text3;
        public int type = ITEM;

        public Item(int type, String text) {
            this.type = type;
            this.text1 = text;
        }
    }

    /**
     * Shows one city per row and is the list's item-click listener only while search text is
     * present.
     */
    private class SearchAdapter extends BaseAdapter implements Filterable, AdapterView.OnItemClickListener {
        private AdapterFilter mFilter = new AdapterFilter();

        private ArrayList<City> mItems;

        public SearchAdapter() {
            mItems = new ArrayList<City>();

            // Starts with every city so the adapter is complete before the first filter result
            // arrives.
            mItems.addAll(mCitys);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_item_city,
                        null);
            }
            City city = mItems.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.tv1);
            tv.setText(city.name);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * `performFiltering` runs on a worker thread and `publishResults` on the UI thread. Only
         * the latter touches `mItems`, which the list is reading.
         */
        private class AdapterFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<City> items = new ArrayList<City>();
                Logger.d("THH", "items==" + items);
                for (City city : mCitys) {
                    // Matches typed text anywhere in the name or pinyin, case-sensitively. Empty
                    // input never reaches here, because the watcher only filters when length is
                    // greater than 0.
                    if (city.getName().contains(constraint) || city.getPinyi().contains(constraint)) {
                        items.add(city);
                    }
                }
                FilterResults result = new FilterResults();
                Logger.d("THH", "result==" + result.toString());
                result.values = items;
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<City> items = (ArrayList<City>) results.values;

                mItems.clear();
                mItems.addAll(items);

                notifyDataSetChanged();
            }

        }

        /**
         * `position` indexes the current filtered `mItems`, which is the list the user sees.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            City city = mItems.get(position);
            setCity(city.name,mDataPool.AcSn);
        }
    }

    /**
     * Copies the bundled database into place if needed, then reads every row of `city`, passing
     * columns 1 and 2 to `City`. On `IOException` it returns whatever was read so far, possibly
     * empty.
     */
    private ArrayList<City> getCityList() {
        DBHelper dbHelper = new DBHelper(this);
        ArrayList<City> list = new ArrayList<City>();
        SQLiteDatabase db;
        Cursor cursor;
        try {
            dbHelper.createDataBase();
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from city", null);
            while (cursor.moveToNext()) {
                City city = new City(cursor.getString(1), cursor.getString(2));
                list.add(city);
            }
            cursor.close();
            db.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorting by initial is what lets `initData` emit one contiguous section per letter.
        Collections.sort(list, comparator);
        return list;
    }
}
