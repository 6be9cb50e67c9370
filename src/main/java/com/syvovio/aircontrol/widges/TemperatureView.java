/*
 * Hosts a wind-speed dial inflated from a layout and turns touches anywhere on it into one of
 * three snap angles on the inner WindSpeedAjustView. onInterceptTouchEvent takes every touch.
 * getDegree converts each point to a screen angle, showDegree snaps it during the gesture, and
 * ActionUpshowDegree snaps it on release and also selects low, middle or high speed through the
 * WindSpeedOperation. Target temperature changes read back from the adjust view go to the
 * listener: onChanging while touching, and onChanged on release or cancel when the value differs
 * from the one at touch-down. The class also holds bitmap decode and rotate helpers.
 */
package com.syvovio.aircontrol.widges;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.operation.WindSpeedOperation;

import java.io.IOException;
import java.io.InputStream;

public class TemperatureView extends FrameLayout {
    private static final String TAG = "alex.TemperatureView";
    private static final int MAX_TEMPERATURE = 75; // 最大温度
    /**
     * Floor for setCurrentTemperature; lower readings are shown as 30.
     */
    private static final int MIN_TEMPERATURE = 30; // 最小温度
    /**
     * The starting target degree; 180 lies in the 90–235 band that a release maps to low speed.
     */
    private static final int INITANGLE = 180;   //初始角度

    private WindSpeedAjustView mAdjustView;
    private WindSpeedOperation windOperation;

    /**
     * 圆心坐标
     */
    private float mCenterX;
    private float mCenterY;

    /**
     * 圆半径
     */
    private float mInnerRingRadius;

    /**
     * 进度条监听
     */
    private TemperatureTargetListener mTargetListener;


    /**
     * Captured at ACTION_DOWN; UP and CANCEL compare against it so that onChanged fires only when
     * the gesture changed the target.
     */
    private int mSavedTargetTemperature;

    private ImageView mWaterStateImg;
    private int mWaterState = -1;
    private int mMode = 0;

    /**
     * When false, onTouchEvent declines the gesture at once, and because onInterceptTouchEvent
     * always returns true, the children do not receive it either.
     */
    private boolean isResponseOperation = true;

    public TemperatureView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater infla = LayoutInflater.from(getContext());
        View layout = infla.inflate(R.layout.ac_speed_control_layout, this);

        mAdjustView = (WindSpeedAjustView) layout.findViewById(R.id.speedControl);
        mAdjustView.setTargetDegree(INITANGLE);

    }

    public void setWindSpeedOperation(WindSpeedOperation windOperation){
        this.windOperation = windOperation;
    }

    public WindSpeedOperation getWindSpeedOperation(){
        return windOperation;
    }

    /**
     * 设置温度
     * 
     * @param temperature
     */
    public void setTargetTemperature(int temperature) {
        // Only a changed value is pushed to the adjust view.
        if (mAdjustView.getTargetTemperature() != temperature){
            mAdjustView.setTargetTemperature(temperature);
        }
    }

    /**
     * 设置当前温度
     * 
     * @param temperature
     */
    public void setCurrentTemperature(int temperature) {
        if (mAdjustView.getCurrentTemperature() != temperature){
            // A reading below 30 is shown as 30, for example 25. The inequality check compares the
            // raw value, so a repeated 25 differs from the stored 30 and calls
            // setCurrentTemperature(30) again each time.
            if (temperature < MIN_TEMPERATURE) {
                mAdjustView.setCurrentTemperature(MIN_TEMPERATURE);
            } else {
                mAdjustView.setCurrentTemperature(temperature);
            }
        }
    }

    /**
     * Decodes the raw resource stream as RGB_565, which has no alpha channel. The finally block
     * closes the stream even when decoding throws, and a failed close is only logged.
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }

    /**
     * 设置水箱状态
     * 
     * @param state
     */
    public void setWaterState(int state, boolean devinfor) {
        if (mWaterState != state) {
            mWaterState = state;
        }
        Bitmap bitmap = null;
        // With only a default case, bitmap stays null, so the image, when one exists, is cleared;
        // the state is recorded either way.
        switch (state) {
        default:
            break;
        }
        if (mWaterStateImg != null) {
            mWaterStateImg.setImageBitmap(bitmap);
        }

    }

    /**
     * Rotates about the bitmap's origin with filtering, and the result is sized to the rotated
     * bounds, so 90 degrees on a 100x50 bitmap gives 50x100.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Two-pass decode: the bounds-only pass fills outWidth and outHeight, and the second pass uses
     * the returned sample size of 8, so each side comes out at about one eighth.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int id, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
        Log.i("alex.TemperatureView", "options.w = " + options.outWidth +"  options.h = " +options.outHeight);
        return bitmap;
    }

    /**
     * Example: an 800x600 image requested at 200x200 gives ratios 3 and 4, so 3 is logged while 8
     * is returned. reqWidth and reqHeight must be positive whenever the image is larger, because
     * they are integer divisors.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.i("alex.TemperatureView","-->options.outHeight:" + height + "-->width:" + width + "-->reqWidth:" + reqWidth
                + "-->reqHeight:" + reqHeight);
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = (height / reqHeight);
            final int widthRatio = (width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Log.i("alex.TemperatureView", "inSampleSize:" + inSampleSize);
        // 计算结果只用于日志，实际固定使用8倍采样
        return 8;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch on this view or its children is routed to this view's onTouchEvent, so the
        // children never receive touch events.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode !=0) {
            return true;
        }
        if(isResponseOperation==false){
            return false;
        }
        int degree, targetTemperature;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            mSavedTargetTemperature = mAdjustView.getTargetTemperature();
            // The centre and the dead-zone radius are computed only on DOWN, and later events
            // reuse them; width / 10 is integer division, so a width of 400 gives a 40 px radius.
            mCenterX = getWidth()/2;
            mCenterY = getHeight()/2;
            mInnerRingRadius = (getWidth()/10);
            float x = ev.getX();
            float y = ev.getY();
            degree = getDegree(mCenterX, mCenterY, x, y, mInnerRingRadius);
            // 500 is getDegree's result for the dead zone near the centre; touches there change
            // nothing.
            if (degree != 500) {
                showDegree(degree);
                targetTemperature = mAdjustView.getTargetTemperature();
                if (mTargetListener != null) {
                    mTargetListener.onChanging(targetTemperature);
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            float x = ev.getX();
            float y = ev.getY();
            degree = getDegree(mCenterX, mCenterY, x, y, mInnerRingRadius);

            if (degree != 500) {
                // Only a release commits the wind speed; down and move just move the indicator.
                // windOperation is called without a null check, so it must be set before the first
                // release outside the dead zone.
                ActionUpshowDegree(degree);
                Log.e("action_up","\u748b\u51aa\u6564actionUp+degree:"+degree);
                targetTemperature = mAdjustView.getTargetTemperature();
                if (mSavedTargetTemperature != targetTemperature) {
                    if (mTargetListener != null) {
                        mTargetListener.onChanged(targetTemperature);
                    }
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            float x = ev.getX();
            float y = ev.getY();
            degree = getDegree(mCenterX, mCenterY, x, y, mInnerRingRadius);
            if (degree != 500) {
                showDegree(degree);
                targetTemperature = mAdjustView.getTargetTemperature();
                if (mTargetListener != null) {
                    mTargetListener.onChanging(targetTemperature);
                }
            }
            break;
        }
        // Cancel snaps the indicator like a move and does not call windOperation, but it can still
        // fire onChanged.
        case MotionEvent.ACTION_CANCEL: {
            float x = ev.getX();
            float y = ev.getY();
            degree = getDegree(mCenterX, mCenterY, x, y, mInnerRingRadius);
            if (degree != 500) {
                showDegree(degree);
                targetTemperature = mAdjustView.getTargetTemperature();
                if (mSavedTargetTemperature != targetTemperature) {
                    if (mTargetListener != null) {
                        mTargetListener.onChanged(targetTemperature);

                    }
                }
            }

            break;
        }
        default:
            break;
        }
        return true;
    }

    public void setOperationOrNot(boolean isResponseOperation){
        this.isResponseOperation = isResponseOperation;
    }

    public void setDegree(int degree){
        mAdjustView.setTargetDegree(degree);
    }

    /**
     * The ifs run in order on the reassigned degree; the snapped values 180 and 270 fall outside
     * the later bands, so exactly one band applies. For example, 300 snaps to 270 and selects
     * middle speed.
     */
    private void ActionUpshowDegree(int degree) {
        if(degree >=90 && degree <=235){
            Log.e("degree","\u748b\u51aa\u6564highSpeed  this degree:"+degree);
            degree = 180;
            mAdjustView.setTargetDegree(degree);
            /*
            *风速回显
             */
            windOperation.selectedLowSpeed();
        }

        if(degree>235 && degree <=315){
            Log.e("degree","\u748b\u51aa\u6564middleSpeed  this degree:"+degree);
            degree = 270;
            mAdjustView.setTargetDegree(degree);
            windOperation.selectedMiddleSpeed();
        }

        if(degree >315 || degree <90){
            Log.e("degree","\u748b\u51aa\u6564lowSpeed  this degree:"+degree);
            degree = 360;
            mAdjustView.setTargetDegree(degree);
            windOperation.selectedHighSpeed();
        }
    }

    /**
     * Uses the same bands as ActionUpshowDegree but only moves the indicator.
     */
    private void showDegree(int degree) {
        /*
        *判断点击出角度显示
         */
        if(degree>=90 && degree <=235){
            degree = 180;
            mAdjustView.setTargetDegree(degree);
        }
        if(degree>235 && degree <=315){
            degree = 270;
            mAdjustView.setTargetDegree(degree);
        }
        if(degree >315 || degree <90){
            degree = 360;
            mAdjustView.setTargetDegree(degree);
        }
    }

    /**
     * Returns the angle clockwise from the right in screen terms (0 right, 90 down, 180 left, 270
     * up), or 500 inside the given radius. Points within half a pixel of an axis take the
     * fixed-value branches before the atan below divides the offsets.
     */
    public int getDegree(float xc, float yc, float x, float y, float mNotouchRingRadius) {
        float x_sub_xc = x - xc;
        float yc_sub_y = yc - y;
        if ((x_sub_xc) * (x_sub_xc) + (yc_sub_y) * (yc_sub_y) < mNotouchRingRadius * mNotouchRingRadius) {
            return 500;
        } else if (Math.abs(x_sub_xc) < 0.5 && yc_sub_y > 0) {
            return 270;
        } else if (Math.abs(x_sub_xc) < 0.5 && yc_sub_y < 0) {
            return 90;
        } else if (Math.abs(yc_sub_y) < 0.5 && x_sub_xc > 0) {
            return 0;
        } else if (Math.abs(yc_sub_y) < 0.5 && x_sub_xc < 0) {
            return 180;
        } else {
            int degree;
            // atan(|dx| / |dy|) is the angle from the vertical, rounded. With equal offsets it is
            // 45, which maps to 315 up-right, 45 down-right, 225 up-left and 135 down-left; a
            // rounded 90 up-right gives 360.
            degree = (int) Math.rint(Math.atan((double) (Math.abs(x_sub_xc)) / (double) (Math.abs(yc_sub_y))) / Math.PI * 180);

            if (x_sub_xc > 0 && yc_sub_y > 0) {
                degree += 270;
            } else if (x_sub_xc > 0 && yc_sub_y < 0) {
                degree = 90 - degree;
            } else if (x_sub_xc < 0 && yc_sub_y > 0) {
                degree = 270 - degree;
            } else {
                degree += 90;
            }
            return degree;
        }
    }



    public void setTemperatureTargetListener(TemperatureTargetListener l) {
        mTargetListener = l;
    }

    /**
     * onChanging fires on down and move, and onChanged fires on up or cancel only when the target
     * changed.
     */
    public interface TemperatureTargetListener {

        public void onChanging(int temperature);

        public void onChanged(int temperature);
    }
}
