/*
 * Lets the user pick the home Wi-Fi network that the air conditioner should join.
 * showWifiSearchResult scans through WifiManage and fills the list that the adapter shares: a
 * header row, then the scanned names except any equal to mDataPool.AcSn, then a trailing "other
 * network" row. Tapping the last row opens ACOtherNetActivity; tapping another row asks for a
 * password and passes the name and password to mAcOperation.localSetWifiInfo. The local_direct
 * button instead confirms and asks the device to switch to direct mode through resetAc2Local.
 */
package com.syvovio.aircontrol.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.WifiItem;
import com.syvovio.aircontrol.net.WifiManage;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.ArrayList;
import java.util.List;

public class ACModifyNetActivity extends ACActivity {
    /**
     * Row list handed to the adapter; it is cleared and refilled in place rather than replaced.
     */
    private List<WifiItem> data = new ArrayList<WifiItem>();
    private WifiListAdapter mWifiListAdapter;
    /**
     * Raw names from the last successful scan, reused by construcData.
     */
    private String[] items;
    private Button mScanAgain;
    private Button mDirectLocal;
    private ListView mWifiList;
    private RelativeLayout mProgressContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_scan_wifi);

        initTitleBar();

        // Must be set before showWifiSearchResult reads mDataPool.AcSn.
        mDataPool = mApp.mAcOperation.getData();
        
        initView();
        showWifiSearchResult();
    }

    private void initTitleBar() {
        // left back key
        setBackView(findViewById(R.id.ivBack));

        ((TextView)findViewById(R.id.title)).setText("请选择家庭wifi");
    }

    private void initView() {
        mProgressContainer = (RelativeLayout)findViewById(R.id.scan_progress_container);
        mWifiList = (ListView)findViewById(R.id.wifi_list);
        mScanAgain = (Button)findViewById(R.id.scan_again);
        mDirectLocal = (Button)findViewById(R.id.local_direct);

        mWifiListAdapter = new WifiListAdapter(this, data);
        mWifiList.setAdapter(mWifiListAdapter);

        mScanAgain.setOnClickListener(this);
        mDirectLocal.setOnClickListener(this);

        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is always the "other network" entry appended at the end of the
                // list; it is started with request code 100.
                if(position == mWifiListAdapter.getCount() - 1) {
                    Intent i = new Intent(ACModifyNetActivity.this, ACOtherNetActivity.class);
                    startActivityForResult(i, 100);
                } else {
                    final WifiItem item = (WifiItem)mWifiListAdapter.getItem(position);

                    final View dialogView = getLayoutInflater().inflate(R.layout.ac_wifi_psw_input, null);
                    new AlertDialog.Builder(ACModifyNetActivity.this).setTitle(item.getName())
                        .setView(dialogView)
                    .setPositiveButton(getString(R.string.share_confirm), new DialogInterface.OnClickListener() {
                    	@Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditText airnewName = (EditText) dialogView.findViewById(R.id.wifi_psw);
                            if (!TextUtils.isEmpty(airnewName.getText().toString())) {
                                // The name goes through preferences and is read back on the next
                                // lines for localSetWifiInfo.
                                PreferencesService.setString("selected_wifi_name", item.getName());
                                construcData();
                                
                                Logger.d("ACModifyNetActivity connected to wifi start....");
                                mApp.mAcOperation.localSetWifiInfo(PreferencesService.getInfo("selected_wifi_name"), airnewName.getText().toString());
                                // The flag is set on the shared data pool before the activity
                                // finishes.
                                mDataPool.isWifiSetting = true;
                                finish();
                                
                            } else {
                                Toast.makeText(ACModifyNetActivity.this, getString(R.string.check_psw),
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNeutralButton(getString(R.string.share_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                    .create().show();
                }
            }
        });
    }

    /**
     * Shows progress and disables rescan while scanning; every branch below re-enables rescan,
     * shows the list and hides the progress view.
     */
    private void showWifiSearchResult() {
        mProgressContainer.setVisibility(View.VISIBLE);
        mScanAgain.setEnabled(false);

        WifiManage wifiManage = new WifiManage(this);
        if (!wifiManage.getWifiStatus()) {
            Toast.makeText(this, getString(R.string.wifi_isclosed), Toast.LENGTH_SHORT).show();
            mScanAgain.setEnabled(true);
            mWifiList.setVisibility(View.VISIBLE);
            mProgressContainer.setVisibility(View.INVISIBLE);
        } else {
            wifiManage.StartScan();
            // The names are read in the same call right after StartScan.
            items = wifiManage.getNetWorkNames();
            // When the scan finds nothing, data is left as it was, so an earlier list stays
            // visible.
            if (items.length != 0) {
                if (data != null) {
                    data.clear();
                }
                WifiItem item = new WifiItem();
                // Only the header row gets type 1; the other rows keep the default type.
                item.setType(1);
                item.setName(getString(R.string.choose_around_net));
                data.add(item);

                /* skip the air conditioner's own network */
                String snString = mDataPool.AcSn;
                for (String s : items) {
                    item = new WifiItem();
                    item.setName(s);
                    // Example: with three scanned names and one equal to AcSn, the list holds 1
                    // header + 2 names + 1 trailing row = 4 rows.
                    if (item.getName().equals(snString)) {
                        continue;
                    }
                    data.add(item);
                }

                item = new WifiItem();
                item.setName(getString(R.string.other_net));
                data.add(item);

                mWifiListAdapter.setData(data);

                mWifiList.setVisibility(View.VISIBLE);
                mScanAgain.setEnabled(true);
                mProgressContainer.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(this, getString(R.string.wifi_isnot_found), Toast.LENGTH_SHORT)
                    .show();
                mScanAgain.setEnabled(true);
                mWifiList.setVisibility(View.VISIBLE);
                mProgressContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the list from items with the same header and trailing rows, but keeps every scanned
     * name, including one equal to AcSn.
     */
    private void construcData() {
        if (data != null) {
            data.clear();
        }
        WifiItem item = new WifiItem();
        item.setType(1);
        item.setName(getString(R.string.choose_around_net));
        data.add(item);

        for (String s : items) {
            item = new WifiItem();
            item.setName(s);
            data.add(item);
        }

        item = new WifiItem();
        item.setName(getString(R.string.other_net));
        data.add(item);

        mWifiListAdapter.setData(data);
    }

    /**
     * Confirms the switch to direct mode; acts only when which is BUTTON_NEUTRAL, and any other
     * value does nothing.
     */
    private DialogInterface.OnClickListener mOnDialogClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                dialog.dismiss();
                // The reset request is sent only when a serial number is known, but the activity
                // finishes either way.
                if (!TextUtils.isEmpty(mDataPool.AcSn)) {
                    Toast.makeText(ACModifyNetActivity.this, getString(R.string.reset_ac_direct_mode_tip), Toast.LENGTH_SHORT).show();
                    Logger.d("ACModifyNetActivity start switch device network....");
                    mApp.mAcOperation.resetAc2Local();
                    mDataPool.isReset2Local = true;
                }
                finish();
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scan_again:
                showWifiSearchResult();
                break;
            case R.id.local_direct:
                new ACDialog(this, 2)
                    .setDialogTitle(R.string.reset_direct_mode)
                    .setDialogMessage(R.string.is_reset_direct_mode)
                    .setLeftButton(R.string.dialog_cancel, true)
                    .setRightButton(R.string.dialog_ok, mOnDialogClick)
                    .show();
                break;
            default:
                break;
        }
    }

}
