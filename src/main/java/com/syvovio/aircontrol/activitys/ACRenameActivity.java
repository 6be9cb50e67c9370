/*
 * Lets the user edit a device's nickname; the device serial arrives as the "rename_acsn" extra and
 * the current name as "original_name". On submit, rename() checks length, blank text, an unchanged
 * name and clashes with other available devices, then sends a ModifyName request through
 * AsyncTaskManager. The reply goes to the handler of the application's mAcOperation, which calls
 * refreshAcName on the observer this activity registers in onResume. On "success" the observer
 * updates the cached nickname and flags the rename on the application; every reply closes the
 * screen.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.ModifyName;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;
import com.syvovio.aircontrol.operation.AcDeviceListOberverAdapter;

import java.util.List;

public class ACRenameActivity extends ACActivity{

    private String acsn;
    private String originalName;
    private EditText mRenameTxt;
    private Button mRenameSubmit;
    private ChiqAcApplication mApp;
    private String newName;


    /**
     * Registered with mAcOperation in onResume so that it receives the reply to the request sent
     * from rename().
     */
    private AcDeviceListObersver mDeviceListOberver = new AcDeviceListOberverAdapter() {

        @Override
        public void refreshAcName(String ret) {
            // Any reply other than "success" counts as a failure, and both branches finish the
            // activity.
            if(ret.equals("success")){
                ChiqAcApplication.get().mAcOperation.getData().AcNickName = newName;
                ChiqAcApplication.get().setIsModifiedDeviceName(true, acsn);//notify UI to update the name
                Toast.makeText(ACRenameActivity.this, getText(R.string.ac_rename_success), Toast.LENGTH_SHORT)
                        .show();

            }else{
                Toast.makeText(ACRenameActivity.this, getText(R.string.ac_rename_failed), Toast.LENGTH_SHORT)
                        .show();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dev_rename);

        init();

        initViews();

        initTitleBar();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the observer is registered again after returning from another
        // screen.
        mApp.mAcOperation.setDeviceListObersver(mDeviceListOberver);
    }

    private void init(){
        mApp = (ChiqAcApplication) getApplication();
        acsn = getIntent().getStringExtra("rename_acsn");
        originalName =  getIntent().getStringExtra("original_name");
    }


    private void initTitleBar() {
        setBackView(findViewById(R.id.ivBack));
        ((TextView) findViewById(R.id.title)).setText("名称编辑");
    }

    private void initViews(){

        mRenameTxt = (EditText) findViewById(R.id.rename_et);
        // If the extra is absent, originalName is null and the field starts empty.
        mRenameTxt.setText(originalName);
        mRenameSubmit = (Button) findViewById(R.id.rename_submit);
        mRenameSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rename_submit:
                // The typed text is passed on unchanged; rename() re-reads the field for its
                // length and blank checks.
                String newName = mRenameTxt.getText().toString();

                rename(acsn, newName);
                break;
            default:
                break;
        }
    }

    private void rename(String sn, String newName) {
        String checkName = mRenameTxt.getText().toString();

        // The checks use the raw text: "Living Room" has 11 chars and is rejected. Nine spaces
        // pass this check but fail the blank check, which also clears the field.
        if (checkName!=null && checkName.length()>9) {
            Toast.makeText(this, "名称不能超过9个字符", Toast.LENGTH_SHORT).show();
            return;
        }else  if(checkName!=null && checkName.toString().trim().length() <= 0){
            Toast.makeText(this, "名称不能为空白字符", Toast.LENGTH_SHORT).show();
            mRenameTxt.setText("");
            return;
        }

        // Kept in the field so that refreshAcName can store it in the cached device data after a
        // successful reply.
        this.newName = newName;
        if(!TextUtils.isEmpty(newName)){
            // An exact, case-sensitive comparison, so "Room " or "room" counts as a change from
            // "Room".
            if(!newName.equals(originalName)){

                // reject a name already used by another device
                List<DeviceItem> mDeviceItems =  mApp.mAcOperation.getAvailableDeviceList();
                for(DeviceItem item:mDeviceItems ){
                    // The comparison ignores case, so "Room" clashes with another device's "room". Only
                    // devices from getAvailableDeviceList() are checked.
                    if(newName.equalsIgnoreCase(item.acnickname) && !sn.equalsIgnoreCase(item.acsn)){
                        Toast.makeText(this, "设备名不能重复", Toast.LENGTH_SHORT).show();
                        dismissWaitingDialog();
                        return;
                    }
                }

                // The serial and new name are wrapped in a ModifyName inside PhoneData's phone
                // field. The reply goes to mAcOperation's handler, not to this activity.
                ModifyName modify = new ModifyName();
                modify.accode = sn;
                modify.newname = newName;
                PhoneData phone = new PhoneData();
                phone.phone = modify;
                AsyncTaskManager.getInstance().modifyAcName(ModelType.MODIFYNAME, phone, mApp.mAcOperation.getHandler());

            }else{
                Toast.makeText(this, getString(R.string.ac_name_not_changed), Toast.LENGTH_SHORT)
                        .show();
            }
        }else{
            Toast.makeText(this, getString(R.string.ac_name_cannot_null), Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
