/*
 * Shows a splash screen that plays a 36-frame image animation and then routes the user according
 * to the current network work model held in ACHandling. When the animation ends, each
 * network-error model shows a warning dialog that offers system settings or exit. Local mode turns
 * auto-login off and opens the main screen if a device has been added, or the login screen if not.
 * Every other model goes to login. onDestroy stops the animation and releases the splash
 * background bitmap.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.tools.ImageViewAnimation;
import com.syvovio.aircontrol.tools.PreferencesService;

public class ACStartActivity extends Activity {

    /**
     * Created in startAnimation during onCreate; onDestroy calls stop on it without a null check,
     * so it relies on onCreate having run.
     */
    private ImageViewAnimation mImgAnimation;
    private ImageView boot_spash_view; 
    
    private ChiqAcApplication mApp = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot_activity);
        boot_spash_view = (ImageView)findViewById(R.id.boot_spash_view);
        mApp = (ChiqAcApplication)getApplication();
        startAnimation();
    }
    
    private void startAnimation() {
        // The end listener is attached before any frames are added or playback starts, so onEnd is
        // in place for the first run.
        mImgAnimation = new ImageViewAnimation(boot_spash_view, 50);
        mImgAnimation.setOnEndListener(new ImageViewAnimation.OnEndListener() {
            
            @Override
            public void onEnd() {
                // Every route finishes this activity. The two error states do so from the dialog
                // buttons or its cancel, and the others right after starting the next screen.
                if(AcWorkModel.WifiError == ACHandling.currentWorkModel4Mobile) {
                    //当前未连接到广域网（已开启无线链接网络，但未上网）
                    showWarnDialogTip(getString(R.string.wifi_opened_but_not_available));
                }else if(AcWorkModel.MobileError == ACHandling.currentWorkModel4Mobile) {
                    showWarnDialogTip(getString(R.string.mobile_not_available));
                }else
                if(AcWorkModel.Local == ACHandling.currentWorkModel4Mobile) {
                    // Local mode clears the stored auto-login flag before choosing the next
                    // screen.
                    PreferencesService.putBoolean("autoLogin", false);
                    boolean isLocalDeviceFound = ChiqAcApplication.get().isDeviceAdd();
                    if(isLocalDeviceFound) {
                        Intent intent=new Intent(ACStartActivity.this, ACMainActivity.class);
                        startActivity(intent);
                        ACStartActivity.this.finish();
                    }else {
                        open(ACLoginActivity.class);
                    }
                }else {
                    open(ACLoginActivity.class);
                }
            }
        });
        // Frame resource names are zero-padded to four digits: i=7 gives "an_0007" and i=12 gives
        // "an_0012". getIdentifier returns 0 for a missing name, and that 0 is still passed to
        // setFrame.
        for (int i = 1; i <= 36; i++) {
            int id = 0;
            if(i<10) {
                id = getResources().getIdentifier( "an_000" + i, "drawable", getPackageName() );
            }else {
                id = getResources().getIdentifier( "an_00" + i, "drawable", getPackageName() );
            }            
            mImgAnimation.setFrame(id);
        }
        mImgAnimation.play(0);
    }

    
//  未连接到广域网
    private void showWarnDialogTip(final String res){
        try {
            new AlertDialog.Builder(ACStartActivity.this)
            .setTitle(R.string.share_remind)
            .setMessage(res)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ACStartActivity.this.finish();
                }
            })
            .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ACStartActivity.this.finish();
                }
            })
            .setPositiveButton(R.string.share_confirm, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    try{
                        // Devices above API level 10 open the general Settings screen, and older
                        // ones open the wireless settings screen. If startActivity throws, the
                        // exception is only logged, and the dialog is still dismissed and the
                        // activity finished.
                        if(Build.VERSION.SDK_INT > 10 ){
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_SETTINGS));
                        } else {    
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS)); 
                        }
                        
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    ACStartActivity.this.finish();
                }

            })
            .show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the exception is only logged and no route
            // out of this screen is taken.
            e.printStackTrace();
        }
    }
    
    /**
     * Finishing right after starting the target removes the splash from the back stack, so Back
     * does not return to it.
     */
    private void open(final Class<? extends Activity> clazz) {
        Intent intent = new Intent(ACStartActivity.this, clazz);
        startActivity(intent);
        ACStartActivity.this.finish();
    }
    
    @Override
    protected void onDestroy() {       
        super.onDestroy();
        mImgAnimation.stop();
        mImgAnimation = null;
        // The cast assumes the view's background is a BitmapDrawable. The view is switched to
        // colour 0 and the drawable's callback is cleared before the bitmap is recycled, so the
        // view no longer draws a recycled bitmap.
        BitmapDrawable bd = (BitmapDrawable) boot_spash_view.getBackground();  
        boot_spash_view.setBackgroundColor(0);
        if (bd != null) {  
            bd.setCallback(null);
            bd.getBitmap().recycle(); 
        }
    }

    
}
