/*
 * Shows a dialog with hour and minute pickers for setting a time and posts the choice to a
 * caller's Handler. The hour list covers 00–14 or 00–07 depending on a device type taken from the
 * shared data pool's serial number, and the minute list covers 00–59. Picker callbacks write their
 * picks into a DateModel. On submit, any picker the user never moved is filled from its current
 * index before the model is sent as message 47. Each show() resets both pickers and starts a new
 * model.
 */
package com.syvovio.aircontrol.widges;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.model.DateModel;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.tools.Log;
import com.syvovio.aircontrol.tools.UsedConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickDialog extends Dialog implements View.OnClickListener {
    private PickerView hour, minute;
    private Button cancle, submit;
    /**
     * These lists are passed to the pickers and later indexed by the pickers' positions, so each
     * must match its picker's data.
     */
    private List<String> hourData = new ArrayList<String>();
    private List<String> minutesData = new ArrayList<String>();
    public Handler handler;
    public String selectedHours, selectedMinutes;
    /**
     * Replaced on each show, so a model already sent is not altered by later picks; the picker
     * callbacks read this field when they run, so they write into the current model.
     */
    private DateModel dateModel;

    public TimePickDialog(Context context, Handler handler,String acsn) {
        super(context, R.style.DateDialgStyle);
        setContentView(R.layout.ac_datepick_dialog);
        this.handler = handler;
        dateModel = new DateModel();
        initView();
        initDate(acsn);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        hour = (PickerView) findViewById(R.id.hour);
        minute = (PickerView) findViewById(R.id.minute);
        cancle = (Button) findViewById(R.id.cancle);
        submit = (Button) findViewById(R.id.submit);
        hour.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                dateModel.hour = text;
                Log.e("time","hour:"+dateModel.hour);
            }
        });
        minute.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                dateModel.minute = text;
                Log.e("time","minite:"+dateModel.minute);
            }
        });
        cancle.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initDate(String acsn){
        ACDataPool mDataPool = ChiqAcApplication.get().mAcOperation.getData();
        if (mDataPool != null){

            // The type comes from the data pool's AcSn; when the pool is null both lists stay
            // empty and submit only dismisses.
            String Type = getAirCleanerType(mDataPool.AcSn);
            Log.e("sam_timePickDialog","当前判断出的设备类型："+Type);

            if (TextUtils.equals(Type, UsedConstants.B2M)){
                for (int i = 0; i < 15; i++) {
                    // Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12".
                    hourData.add(i < 10 ? "0" + i : "" + i);
                }

            }else {
                for (int i = 0; i < 8; i++) {
                    hourData.add(i < 10 ? "0" + i : "" + i);
                }
            }

            for (int i = 0; i < 60; i++) {
                minutesData.add(i < 10 ? "0" + i : "" + i);
            }

            hour.setData(hourData);
            minute.setData(minutesData);
        }else {
            Log.e("sam_timePickDialog","获取到的mDataPool为空");
        }

    }
    private String getAirCleanerType(String sn){
        // Takes the 7 characters at indices 3 to 9, so a serial shorter than 10 characters throws
        // StringIndexOutOfBoundsException; any code other than the two E2M codes counts as B2M.
        String MaterialCode = sn.substring(3,10);
        if ( TextUtils.equals(MaterialCode,UsedConstants.E2MCode) || TextUtils.equals(MaterialCode,UsedConstants.E2MHCode) ){
            return UsedConstants.E2M;
        }else {
            return UsedConstants.B2M;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.submit:
                if (hourData.isEmpty() || minutesData.isEmpty()) {
                    dismiss();
                    break;
                }
                Message msg = new Message();
                // Message 47 carries the filled DateModel in obj.
                msg.what = Integer.valueOf(47);
                dealSelectedData(dateModel);
                msg.obj = dateModel;
                handler.sendMessage(msg);
                dismiss();
                break;
        }
    }

    /**
     * 处理滑动到最后的日期为空的
     * @param dataModel
     */
    private void dealSelectedData(DateModel dataModel){
        // A field is empty when its picker was never moved since show(); it is then filled from
        // the picker's current index into the same list given to setData.
        if( TextUtils.isEmpty(dataModel.hour) && TextUtils.isEmpty(dataModel.minute) ){
            dataModel.hour = hourData.get(hour.mCurrentSelected);
            dataModel.minute = minutesData.get(minute.mCurrentSelected);
        }else if(TextUtils.isEmpty(dataModel.hour) ){
            dataModel.hour = hourData.get(hour.mCurrentSelected);
        }else if( TextUtils.isEmpty(dataModel.minute) ){
            dataModel.minute = minutesData.get(minute.mCurrentSelected);
        }
    }

    @Override
    public void show() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.getTime().getHours();
        int minute = calendar.getTime().getMinutes();
        // Every showing starts at the first hour and minute "00" with a fresh model, so picks from
        // an earlier showing are dropped.
        hour.setSelected(0);
        this.minute.setSelected("00");
        dateModel = new DateModel();
        super.show();
    }
}
