/*
 * Shows system information for the current device: app version, device model derived from the
 * serial number, the serial number itself and a board or hardware version. It also starts three
 * actions: a phone call, an app update check through UpdateCheck, and a device firmware check
 * through UpdateManager.DeviceUpdate. Firmware and software results come back as messages to
 * mHandler. For a firmware result, the handler shows toasts or a confirm dialog, and confirming
 * sends the stored file URL to the device through mAcOperation. isActivityEnd is set in onDestroy
 * so that later messages are dropped.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.UpdateObject;
import com.syvovio.aircontrol.data.model.UpdateReturn;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.newversion.UpdateCheck;
import com.syvovio.aircontrol.tools.DeviceInfo;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.aircontrol.version.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 系统信息
 */
public class ACSystemInfoActivity extends ACActivity {

    private TextView mTvDevice;
    private TextView mTvCode;
    
    private TextView mTvVersion;
    private TextView mTvDeviceversion;
    
    private int mCount = 0;
    private Context mContext;
    /**
     * Written by the Device_Update branch of mHandler and read when the update dialog is
     * confirmed, so the confirm sends the URL from the most recent result.
     */
    private String URL;
    
    /**
     * Set true in onDestroy; mHandler checks it and ignores every message that arrives after
     * destruction.
     */
    private boolean isActivityEnd;
    private FrameLayout frameDeviceUpdate;
    /**
     * Messages carry a ModelType constant in what and, for both update cases, an UpdateReturn in
     * obj. what 0 signals a network failure.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!isActivityEnd)
            switch(msg.what)
            {
                case ModelType.Device_Update:
                    UpdateReturn infomation = (UpdateReturn)msg.obj;
                    Logger.d("THH","info====" +  infomation.code);
                    // Code "0x00010" means the device is already current and "0x00016" means a bad
                    // model parameter. "0x00014" is dropped silently. Any other code with non-null
                    // data stores the file URL and opens a dialog.
                    if(infomation.code.equalsIgnoreCase("0x00010"))
                    {
                        Toast.makeText(ChiqAcApplication.get(),"设备已经是最新版本",Toast.LENGTH_SHORT).show();
                    }else if(infomation.code.equalsIgnoreCase("0x00016"))
                    {
                        Toast.makeText(ChiqAcApplication.get(),"设备型号传参错误",Toast.LENGTH_SHORT).show();
                    }else if(!infomation.code.equalsIgnoreCase("0x00014"))
                    { 
                        try{    
                            if(infomation.data !=null)
                            {
                            	String softVersion = infomation.data.softVersion;
                            	URL = infomation.data.fileURL;
                                // upgradeType "1" picks the two-button dialog with a cancel
                                // option, and any other value picks the single-button dialog. An
                                // exception here, such as a null upgradeType, becomes a
                                // network-data-error toast.
                                if(infomation.data.upgradeType.equalsIgnoreCase("1"))
                                {
                                    showDownloadDialog(URL);
                                }else{
                                    showDownloadDialog2(URL);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(ChiqAcApplication.get(),"网络数据错误",Toast.LENGTH_SHORT).show();
                        }
                    }
                break;
                case ModelType.Update_software:
    				UpdateReturn info = (UpdateReturn)msg.obj;
    				Logger.d("THH","info====" +  info.code);
    				if(info.code.equalsIgnoreCase("0x00010"))
    				{
    					Toast.makeText(ACSystemInfoActivity.this,"已经是最新版本",Toast.LENGTH_SHORT).show();
    				}else
    				{
    				    try{
    	    				// mDataPool must already be assigned by initView, because this write
    	    				// happens before the version comparison.
    	    				mDataPool.SVersion = info.data.softVersion;
    	    				
    	    				// Any difference from the installed versionName, higher or lower,
    	    				// triggers the notice dialog. If both values are null,
    	    				// TextUtils.equals treats them as equal and no dialog is shown.
    	    				if(!TextUtils.equals(info.data.softVersion, getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName))
    	    				{
    	    					// This local variable shadows the URL field, so a software result
    	    					// never changes what the device-update dialog sends.
    	    					String URL = info.data.fileURL;
    	    					Logger.d("THH","ACSystemInfoActivity Update_software url="+URL);
                                new UpdateManager(ACSystemInfoActivity.this,false).showNoticeDialog(URL);
    	    				}
    	    				}catch (PackageManager.NameNotFoundException ex)
    	    				{
    	    				    ex.printStackTrace();
    	    				}
    				}
                break;
                case 0:
                	Toast.makeText(ChiqAcApplication.get(),"网络异常",Toast.LENGTH_SHORT).show();
                	break;
                default:
            }
        }
    };
    
    /**
     * Dismisses the dialog first, then sends the URL field to the device. The URL is not passed
     * in, so the field must be set before either dialog is shown.
     */
    private DialogInterface.OnClickListener mOnDialogUpdateClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	dialog.dismiss();
            ChiqAcApplication.get().mAcOperation.sendDeviceUpdateURL(URL);
        }
    };
    
    public void showDownloadDialog2(String url)
    {
        // The dialog text comes from resources. The url argument is not read here, because the
        // confirm action reads the URL field instead.
        new ACDialog(ACSystemInfoActivity.this,1).setDialogTitle(R.string.dialog_title).setDialogMessage(R.string.is_device_update).setButton(R.string.dialog_ok,mOnDialogUpdateClick).show();
    }
      
    public void showDownloadDialog(String message)
    {
        new ACDialog(ACSystemInfoActivity.this,2).setDialogTitle(R.string.dialog_title).setDialogMessage(R.string.is_device_update).setLeftButton(R.string.dialog_cancel, true).setRightButton(R.string.dialog_ok,mOnDialogUpdateClick).show();
    }

    /**
     * Copies the input, round-trips it through UTF-8 bytes, then URL-encodes it as UTF-8. For
     * example, "a b" becomes "a+b". If UnsupportedEncodingException is thrown, the empty initial
     * value is returned.
     */
    public static String getUTF8XMLString(String xml) { 
        StringBuffer sb = new StringBuffer(); 
        sb.append(xml); 
        String xmlUTF8=""; 
        try { 
            xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")),"UTF-8"); 
            System.out.println("utf-8 编码："+xmlUTF8); 
            
        } catch (UnsupportedEncodingException e) { 
            e.printStackTrace(); 
        } 
        return xmlUTF8; 
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_info_activity);
        initTitleBar();
        initView();
        // Reset on each creation so the handler accepts messages for this instance.
        isActivityEnd = false;
    }

    private void initView() {
        // mDataPool is filled here before any view reads it or any handler branch writes to it.
        mDataPool = mApp.mAcOperation.getData();
        mTvDevice = (TextView) findViewById(R.id.tvDevice);
        mTvCode = (TextView) findViewById(R.id.tvCode);
        mTvVersion = (TextView) findViewById(R.id.tvVersion);
        mTvDeviceversion = (TextView)findViewById(R.id.tvDeviceversion);
        //小板版本
        if(mApp.mAcOperation.getData().remote()) {
        	if(ChiqAcApplication.get().mAcOperation.getData().AcCurrentType == AcType.SMART_SOCKET) {
        		mTvDeviceversion.setText(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.hw_ver);
        	} else{
                try{
            		List<DeviceItem> itemList = ChiqAcApplication.get().mAcOperation.getBindingList();
                    DeviceItem nDeviceItem = null;
            		// When nothing matches, the loop leaves the last item in nDeviceItem, which is
            		// why the serial number is compared again below. An empty list leaves it null.
            		for(int i = 0; i < itemList.size(); i++) {
            			nDeviceItem = itemList.get(i);
            			if(TextUtils.equals(nDeviceItem.acsn, mApp.mAcOperation.getData().AcSn)) {
            				break;
            			}
            		}
            		if(nDeviceItem != null && TextUtils.equals(nDeviceItem.acsn, mApp.mAcOperation.getData().AcSn)) {
                    String mHardversion = nDeviceItem.acdeviceversion;
                    if(TextUtils.isEmpty(mHardversion))
                    {
                      mTvDeviceversion.setText(""+mApp.mAcOperation.getData().SocVersion);
                    }
                    else{
                    mTvDeviceversion.setText(""+mHardversion);
                    }
            		}
                }
                catch (Exception ex)
                {
                	mTvDeviceversion.setText("--");
                    ex.printStackTrace();
                }
        	}
        }else{
        	mTvDeviceversion.setText(""+mApp.mAcOperation.getData().SocVersion);
        }
       
        findViewById(R.id.btnContact).setOnClickListener(this);
        findViewById(R.id.btnUpdate).setOnClickListener(this);
        findViewById(R.id.btnDeviceUpdate).setOnClickListener(this);
        
        mTvVersion.setText("V" + DeviceInfo.getVersionName());
        mTvDevice.setText(ACHandling.getDeviceTypeFromSn(mDataPool.AcSn));

        mTvCode.setText(mDataPool.AcSn);
        // For a KzBox device the firmware update button is disabled, while the frame below can
        // still be shown.
        if(mApp.mAcOperation.getData().isKzBox()){
        	findViewById(R.id.btnDeviceUpdate).setEnabled(false);
        }        
        frameDeviceUpdate = (FrameLayout)findViewById(R.id.frame_device_update);
        // The update frame is made visible for every device type except SMART_SOCKET.
        if(ChiqAcApplication.get().mAcOperation.getData().AcCurrentType != AcType.SMART_SOCKET){
        	frameDeviceUpdate.setVisibility(View.VISIBLE);
        }

    }

    private void initTitleBar() {
        setBackView(findViewById(R.id.ivBack));
        ((TextView) findViewById(R.id.title)).setText("系统信息");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnContact: {
                Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));  
                startActivity(callIntent);  
                break;
            }
            case R.id.btnUpdate: {
            	SharedPreferences sp = ChiqAcApplication.get().getPreference();
            	// The "check_status" preference works as an in-progress flag. While it reads
            	// "yes", further taps only show a toast. It is committed synchronously so a quick
            	// second tap already sees it.
            	if(TextUtils.equals(sp.getString("check_status", "no"), "yes")) {
            		ChiqAcApplication.get().showToastMsg("检查中，请不要重复操作");
            		return;
            	}
        		SharedPreferences.Editor editor = sp.edit();
        		editor.putString("check_status", "yes");
        		editor.commit();
            	String mPkgName = "com.syvovio.aircontrol";
            	String mSoftVersion = UpdateCheck.getVersion(this);
            	String mDeviceType = "111";
            	
                UpdateCheck.verCheck(this, mPkgName, mSoftVersion, null, null, mDeviceType, "1", false);
                break;
            }
            case R.id.btnDeviceUpdate: {
            	// Firmware checks run only for remote devices; otherwise a not-supported toast is
            	// shown.
            	if(mApp.mAcOperation.getData().remote()) {
            		try{
                		List<DeviceItem> itemList = ChiqAcApplication.get().mAcOperation.getBindingList();
                        DeviceItem nDeviceItem = null;
                		for(int i = 0; i < itemList.size(); i++) {
                			nDeviceItem = itemList.get(i);
                			if(TextUtils.equals(nDeviceItem.acsn, mApp.mAcOperation.getData().AcSn)) {
                				break;
                			}
                		}
                		// The same search as in initView. If no bound entry has the current serial
                		// number, a failure toast is shown and nothing is requested.
                		if(nDeviceItem == null || !TextUtils.equals(nDeviceItem.acsn, mApp.mAcOperation.getData().AcSn)) {
                			Toast.makeText(ACSystemInfoActivity.this,"操作失败，请稍后再试",Toast.LENGTH_SHORT).show();
                			return;
                		}
                		String mPkgName = ChiqAcApplication.get().getPackageName();
                		String mHardversion = nDeviceItem.acdeviceversion;
                        int socType = nDeviceItem.socType;
                        String mAcsn = mApp.mAcOperation.getData().AcSn;// 设备sn号
                        String mUpdateHWVersion = nDeviceItem.mUpdateHWVersion;// 硬件版本号
                        String deviceModel = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn);

						String mDeviceType;

						Log.d("smart","socTyoe="+socType+";deviceModel="+deviceModel);

					// getPackageInfo is the call that can throw the NameNotFoundException caught
					// below, and that exception cancels the request.
					String softVersion = ChiqAcApplication.get().getPackageManager().getPackageInfo(
							ChiqAcApplication.get().getPackageName(), 0).versionName;

						// Air cleaners map the model string to an update name by substring, and
						// order matters. "320F-B2M" is tested before "B2M" so it is not caught as
						// KJ360F_B2M, and the "E2M(高效)" variant is tested before plain "E2M". An
						// unmatched model sends an empty name. Air cleaners use type "121" with a
						// fixed version "1.0.2".
						if(UtilTools.IsAirCleaner(mAcsn)) {
							String deviceTypeName="";
							if (ACHandling.getDeviceTypeFromSn(mAcsn).contains("320F-B2M")) {
								deviceTypeName="KJ320F_B2M";
							}else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("B2M")) {
								deviceTypeName="KJ360F_B2M";
							}else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("B2N")) {
								deviceTypeName="KJ360F_B2N";
							}else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("E2M(高效)")) {
								deviceTypeName="KJ320F_E2M(GX)";
							}else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("E2M")) {
								deviceTypeName="KJ320F_E2M";
							}
							mDeviceType = "121";
							UpdateManager.DeviceUpdate(mPkgName, mHardversion, "1.0.2", mAcsn, socType,
									mDeviceType, deviceTypeName, "0", mHandler);
						}else{
							// Other devices use type "100" with the model string. The hardware
							// version sent is mUpdateHWVersion, or "1.0" when that is empty.
							mDeviceType = "100";
							if(TextUtils.isEmpty(mUpdateHWVersion))
							{
								UpdateManager.DeviceUpdate(mPkgName, mHardversion, "1.0", mAcsn, socType,
										mDeviceType, deviceModel, "0", mHandler);
							}
							else{
								UpdateManager.DeviceUpdate(mPkgName, mHardversion, mUpdateHWVersion, mAcsn, socType,
										mDeviceType, deviceModel, "0", mHandler);
							}
						}
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
            	}else{
            		Toast.makeText(ACSystemInfoActivity.this, getString(R.string.else_remote_no_support), Toast.LENGTH_SHORT).show();
            	}
                break;
            }
        }
    }


    /**
     * Packs the arguments into an UpdateObject and queues an asynchronous software update tagged
     * ModelType.Update_software, so a result posted to this screen's mHandler is handled by its
     * Update_software case.
     */
    public static void updatesoftware(final String pkgName,final String softVersion,final String hardVersion,
                                 final String serialNumber,final String deviceType,final String platform,final Handler handler)
    {
            UpdateObject update = new UpdateObject();
            update.pkgName = pkgName;
            update.softVersion = softVersion;
            update.hardVersion = hardVersion;
            update.serialNumber = serialNumber;        
            update.deviceType = deviceType;
            update.platform = platform;
            AsyncTaskManager.getInstance().softwareUpdate(ModelType.Update_software, update,handler);
        
    }
    
    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so any message handled from this point on is ignored.
        isActivityEnd = true;
        super.onDestroy();
    }
}
