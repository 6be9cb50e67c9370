/*
 * Draws a radar-style scan around an air-conditioner icon: stacked background bitmaps, detected
 * targets placed by angle and distance, a rotating scan-light bitmap, and a green "+" at the last
 * accepted tap. While scanEnable is true, each onDraw posts mTouchRunnable after 100 ms; the
 * runnable advances angle and calls invalidate, which triggers the next onDraw, so the animation
 * runs only as long as that flag stays set. Taps are converted back into a device angle and a
 * distance in metres and reported through IonTouchPoint. The scan centre is (half the view width,
 * 100 * scale) for drawing and touch alike.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.tools.DiscernTargetInfo;
import com.syvovio.aircontrol.tools.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class DynamicAreaRoundView extends View {

    // ======== 自定义view始终动态变化的参数 ======

    /**
     * 系统主控传输过来的目标的信息集合信息
     */
    private List<DiscernTargetInfo> discernTargetInfos;

    /**
     * 扫描的方向图标
     */
    private Bitmap scanLight;

    /**
     * 扫描的背景图
     */
    private Bitmap scanBg;

    /**
     * 扫描到的目标信息图
     */
    private Bitmap scanTarget;

    /**
     * 扫描的空调位置图标
     */
    private Bitmap scanAir;

    /**
     * 扫描背景遮盖图像分为上下两层
     */
    private Bitmap scanBgFront, backgroundCover;

    /**
     * 扫描线的长度
     */
    private float scanLightLength = 0;

    /**
     * 记录角度的参数
     */
    private float angle = 0;

    /**
     * 记录角度增量的参数
     */
    private float offsetAngle = 5;

    /**
     * 是否扫描的状态信息判断
     */
    private boolean scanEnable = false;

    /**
     * canvas的绘画工具
     */
    private Paint paint = null;

    /**
     * 按比例缩放的参数
     */
    private float scale = 0;

    /**
     * 扫描区域的显示范围，单位M
     */
    private float largeDiscernDistance;

    // ------------------------------------------------------------------------------

    // ======= 定义view解析来的参数 ===========

    /**
     * 刷新延时
     **/
    private static final int sleep = 100;

    /**
     * 相对屏幕的点击事件的点x点y位置
     */
    private float px, py;

    /**
     * 不同空调的长宽之比（长：宽）
     */
    private static final float AC_LW_SCALE = 1.566f;

    /**
     * 格式化控件
     */
    private DecimalFormat df;

    /**
     * 空调设备类型实体
     **/
    private AcType type;

    /**
     * Reused for every scan-light frame; drawScanLight rebuilds it with setTranslate before
     * composing the rotation.
     */
    private Matrix matrix;

    /**
     * Last point written by drawPiont; the same values also go into ponitsMap.
     */
    private float poy, pox;

    /**
     * Keys "x0".."x3" and "y0".."y3" hold the four random points from drawPiont.
     */
    private Map<String, Float> ponitsMap;

    /**
     * Must be set before an in-range tap arrives, because onTouchEvent calls it without a null
     * check.
     */
    private IonTouchPoint ionTouchPoint;

    /**
     * When true, onDraw skips targets, marker and scan light, and onTouchEvent ignores taps.
     */
    private boolean isClearData;

    // -----------------------------------------------------------------------------

    public DynamicAreaRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setACType(AcType type) {
        this.type = type;
    }

    public void setIonTouchPoint(IonTouchPoint ionTouchPoint) {
        this.ionTouchPoint = ionTouchPoint;
    }

    private void init() {
        df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        discernTargetInfos = new ArrayList<DiscernTargetInfo>();
        scanBg = BitmapFactory.decodeResource(getResources(), R.drawable.ac_dynamic_background);
        scanBgFront = BitmapFactory.decodeResource(getResources(), R.drawable.ac_dynamic_unbackground);
        scanLight = BitmapFactory.decodeResource(getResources(), R.drawable.scan_light_right_blue);
        scanAir = BitmapFactory.decodeResource(getResources(), R.drawable.ac_dynamic_icon);
        scanTarget = BitmapFactory.decodeResource(getResources(), R.drawable.person_press);
        backgroundCover = BitmapFactory.decodeResource(getResources(), R.drawable.scan_front);
        // scale is the background width divided by 632 and multiplies later pixel sizes; a 948 px
        // background gives 1.5, so the initial scanLightLength is 450.
        scale = (scanBg.getWidth() * 1.f) / 632.f;
        largeDiscernDistance = 4.5f;
        scanLightLength = 300 * scale;
        ponitsMap = new HashMap<String, Float>();
        matrix = new Matrix();

    }

    /**
     * Fills ponitsMap with four random points. Each starts 100–249 px above the view centre and is
     * turned clockwise by 100–199 degrees around that centre.
     */
    protected void drawPiont() {
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        Random random = new Random();
        ponitsMap.clear();
        for (int i = 0; i < 4; i++) {
            try {
                float[] tl = getLocationFromPointRoundPointAngle(cx, cy - random.nextInt(150) - 100f, cx, cy, random.nextInt(100) + 100);
                pox = tl[0];
                poy = tl[1];
                ponitsMap.put("x" + i, pox);
                ponitsMap.put("y" + i, poy);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before super.onMeasure so the measured height is at least the background height plus
        // 100.
        this.setMinimumHeight(scanBg.getHeight() + 100);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A non-null list is stored by reference and starts the scan if it was stopped. A null list
     * only empties the targets and leaves the scan state unchanged.
     */
    public void setScanTartgetInfo(List<DiscernTargetInfo> discernTargetInfos) {

        if (discernTargetInfos != null) {
            this.discernTargetInfos = discernTargetInfos;

            if (!scanEnable) {
                scanEnable = true;
                invalidate();
            }

        } else {
            this.discernTargetInfos = new ArrayList<DiscernTargetInfo>();
        }

    }

    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Integer division: a width of 721 gives 360.
        float cx = getWidth() / 2;
        if (!isInEditMode()){
            // Recomputes the pixel length for the full range from the current scan-light height.
            setScanLightLength();
        }
        canvas.drawBitmap(scanBg, cx - scanBg.getWidth() / 2, 0, paint);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);

        // Targets, marker and light are drawn between the background and the front layers, so
        // those overlays cover them.
        if (!isClearData && !isInEditMode()) {
            drawScanTargetInfo(canvas, cx, 100 * scale);
            drawScanTouchInfo(canvas, cx, 100 * scale);
            drawScanLight(canvas, cx - scanLight.getWidth() / 2, 100 * scale);
        }
        canvas.drawBitmap(scanBgFront, cx - scanBgFront.getWidth() / 2, 0, paint);
        canvas.drawBitmap(backgroundCover, cx - backgroundCover.getWidth() / 2, 0, paint);
        canvas.drawBitmap(scanAir, cx - scanAir.getWidth() / 2, scanAir.getHeight() / 6.f, paint);
        if (scanEnable) {
            postDelayed(mTouchRunnable, sleep);
        } else {
            // With the scan stopped, the background is painted again over this frame, so any
            // targets or light already drawn end up beneath it.
            reset(canvas, cx);
        }
    }

    private void reset(Canvas canvas, float cx) {
        canvas.drawBitmap(scanBg, cx - scanBg.getWidth() / 2, 0, paint);
        canvas.drawBitmap(scanBgFront, cx - scanBgFront.getWidth() / 2, 0, paint);
        canvas.drawBitmap(scanAir, cx - scanAir.getWidth() / 2, scanAir.getHeight() / 6.f, paint);

    }

    private void drawScanTargetInfo(Canvas canvas, float cx, float cy) {
        int length = discernTargetInfos.size();
        if (length > 0) {
            for (DiscernTargetInfo discernTargetInfo : discernTargetInfos) {
                float gets = discernTargetInfo.getAngle();
                float ds = discernTargetInfo.getDistance();
                // Maps metres to pixels: with scanLightLength 450 and largeDiscernDistance 4.5, a
                // target at 2.25 m lands 225 px from the centre.
                float d = (scanLightLength * ds) / largeDiscernDistance;

                float radio = 1.6f;

                try {
                    // A null type makes the switch throw; the catch then leaves radio at 1.6.
                    switch (type) {
                        case Q1V_gua:
                            // Mirrors the angle, then falls through to the next cases to use
                            // AC_LW_SCALE.
                            gets = 104f - gets;
                        case Q1V_gui:
                        case Q1D:
                            radio = AC_LW_SCALE;
                            break;
                        default:
                            radio = 1.6f;
                            break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Turns the point straight above the centre clockwise by 100 + radio * angle - 4.
                // For Q1D at 50, that is 174.3 degrees, nearly straight down. The bitmap's
                // top-left corner sits at the result.
                float[] tl = getLocationFromPointRoundPointAngle(cx, cy - d, cx, cy, 100f + radio * gets - 4f);
                float x = tl[0];
                float y = tl[1];
                canvas.drawBitmap(scanTarget, x, y, paint);
                paint.setTextSize(20 * scale);
            }
        }
    }

    private void drawScanTouchInfo(Canvas canvas, float cx, float cy) {
        float x = px;
        float y = py;
        paint.setTextSize(40 * scale);
        paint.setColor(Color.GREEN);
        // Uses the stored tap point; px and py start at 0, so before any tap the marker sits at
        // the top-left.
        canvas.drawText(new StringBuilder("+").toString(), x - 5, y + 5, paint);
    }

    private void drawScanLight(Canvas canvas, float cx, float cy) {
        // Besides during scanning, the light is also drawn when angle lies in 34–260 or 400–625.
        if (scanEnable || (angle > 34 && angle < 260) || (angle > 400 && angle < 625)) {
            float angles = angle + 210;
            Paint paint = new Paint();
            int width = scanLight.getWidth();
            int height = scanLight.getHeight();
            int ws = scanBgFront.getWidth();
            // 控制扫描的长度也就是宽度
            float scaleW = (float) ws * 1.f / 2.f / width;
            scanLight = Bitmap.createScaledBitmap(scanLight, (int) (width * scaleW), (int) (height * scaleW), true);
            setScanLightLength();
            // Matrix steps apply in reverse. The bitmap is first shifted left by half its width
            // minus 16 * scaleW, then rotated by angle + 210, then moved to (width / 2 + cx, cy).
            // With cx passed as centre minus half the width, the pivot lands on the scan centre.
            matrix.setTranslate(width / 2 + cx, cy);
            matrix.preRotate(angles);
            matrix.preTranslate(-(float) width / 2 + 16 * scaleW, 0);
            canvas.drawBitmap(scanLight, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent mEvent) {
         if (!isClearData) {
             if(mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                 ///1.获取触摸点及其到圆心的距离
                 float px = mEvent.getX();
                 float py = mEvent.getY();
                 float cx = getWidth() / 2;
                 float cy = 100 * scale;
                 // Distance in pixels from the tap to the scan centre.
                 double ds = Math.sqrt(
                         (px - cx) * (px - cx) + (py - cy) * (py - cy));

                 ///2.获取当前角度
                 float mAngle = angle(cx, cy, px, py, cx, cy - 100);
                 // The clockwise angle from straight up, minus the 100-degree offset used in
                 // drawing. A tap directly below the centre gives 180 - 100 = 80, which becomes
                 // 50.0 after dividing by 1.6.
                 float cwAngle = CWAngle(cx, cy, px, py, mAngle) - 100f;

                 // A 200 px tap with scanLightLength 450 and range 4.5 gives 2.0 m.
                 double dis = ds * largeDiscernDistance / scanLightLength;
                 // Formatting with Locale.US guarantees a '.' separator, so parseFloat reads the
                 // rounded one-decimal value.
                 String format = df.format(cwAngle / 1.6f);
                 float focusA = Float.parseFloat(format);
                 // 超出可识别的角度或距离范围
                 if((int)focusA > 104 || (int)focusA < 3 || dis>4.9){
                     Logger.d("Point size x = 0;y = 0");
                     return true;
                 }
                 // The difference between the raw and view-local y gives the view's vertical
                 // screen offset, so the popup y is screen-relative while x stays view-local.
                 float disY = mEvent.getRawY() - py;
                 Logger.d("Point size x:"+px+",y:"+py);
                 String ang = df.format(cwAngle / 1.6f);
                 String dd = df.format(dis);
                 ionTouchPoint.point(ang, dd);
                 this.px= px;
                 this.py = py;
                 ionTouchPoint.showPopPoint(this.px + 10, this.py + disY - 100);
             }
        }
        // Always consumes the event, including while cleared, so later events keep coming to this
        // view.
        return true;
    }

    /**
     * 以cx,cy为坐标原点，求得ma，mb坐标的夹角
     *
     * @param cx
     * @param cy
     * @param mx
     * @param my
     * @param nx
     * @param ny
     * @return
     */
    public static float angle(float cx, float cy, float mx, float my, float nx, float ny) {
        // Finds the angle between the vectors centre→m and centre→n via acos of their normalised
        // dot product, which limits the result to 0–180. If either point equals the centre, the
        // zero length makes the result NaN.
        float ma_x = mx - cx;
        float ma_y = my - cy;
        float mb_x = nx - cx;
        float mb_y = ny - cy;
        float v1 = (ma_x * mb_x) + (ma_y * mb_y);
        float ma_val = (float) Math.sqrt((ma_x * ma_x) + (ma_y * ma_y));
        float mb_val = (float) Math.sqrt((mb_x * mb_x) + (mb_y * mb_y));
        float cosM = v1 / (ma_val * mb_val);
        float angle = (float) ((Math.acos(cosM) * 180) / Math.PI);
        return angle;
    }

    /**
     * @param cx         ,cy圆心坐标
     * @param ax         ,ay点坐标
     * @param calDegree  :计算出来的夹角
     * @return ：返回第一个点的旋转角度
     */
    public static float CWAngle(float cx, float cy, float ax, float ay, float calDegree) {
        // Folds the unsigned 0–180 angle into clockwise 0–360 from up. The right half keeps it,
        // the left half uses 360 minus it (a left-up 45 gives 315), and the vertical line gives 0
        // above, 180 below and 0 at the centre. That last case drops a NaN from angle().
        calDegree = calDegree % 360f;
        if (ax > cx && ay < cy) {
            return calDegree;
        } else if (ax > cx && ay >= cy) {
            return calDegree;
        } else if (ax < cx && ay >= cy) {
            return 360 - calDegree;
        } else if (ax < cx && ay < cy) {
            return 360 - calDegree;
        } else if (ax == cx && ay < cy) {
            return 0;
        } else if (ax == cx && ay > cy) {
            return 180;
        } else {
            return 0;
        }
    }

    /**
     * 返回一点经过围绕某点（cx,cy）旋转一定角度（angle）后的一个坐标点的坐标
     *
     * @param x     该点x的坐标
     * @param y     该点y的坐标
     * @param cx    圆平面的X坐标
     * @param cy    圆平面的y坐标
     * @param angle 角度度数
     * @return
     */
    public static float[] getLocationFromPointRoundPointAngle(float x, float y, float cx, float cy, float angle) {
        // Standard rotation about (cx, cy). With screen y pointing down, a positive angle turns
        // clockwise: a point above the centre turned by 90 degrees ends up to its right.
        float r = (float) Math.toRadians(angle);
        float CX;
        CX = (float) (Math.cos(r) * (x - cx) - Math.sin(r) * (y - cy) + cx);
        float CY = (float) (Math.sin(r) * (x - cx) + Math.cos(r) * (y - cy) + cy);
        return new float[]{CX, CY};
    }

    private Runnable mTouchRunnable = new Runnable() {

        @Override
        public void run() {
            // Steps 5 degrees per tick while scanning and 20 otherwise. Once above 720 the angle
            // wraps modulo 360, so 725 becomes 5.
            if (scanEnable || (angle > 34 && angle < 260) || (angle > 400 && angle < 625)) {
                if (!scanEnable) {
                    offsetAngle = 20;
                } else {
                    offsetAngle = 5;
                }
                angle += offsetAngle;

                if (angle > 720)
                    angle = angle % 360;
                invalidate();
            }
        }
    };

    public void setScanLightLength() {
        // Subtracts 18 * scale from the light height, so target distances follow the current light
        // bitmap size.
        scanLightLength = scanLight.getHeight() - 18 * scale;
    }

    public void setLargeDiscernDistance(float largeDiscernDistance) {
        // Metres shown at the full light length. It divides every target distance, so it must not
        // be 0.
        this.largeDiscernDistance = largeDiscernDistance;
    }

    public void setScanEnable(boolean isScanEnable) {
        // Enabling restarts the sweep at 20 degrees and triggers a draw. Disabling only clears the
        // flag, so the loop ends because the next onDraw does not post again.
        scanEnable = isScanEnable;
        if (scanEnable) {
            angle = 20f;
            invalidate();
        }
    }

    public boolean getScanEnable() {
        return scanEnable;
    }

    public void setPoint(Boolean isPlus){
        if (isPlus){
            // Nudges the marker by half a pixel without redrawing; the change shows on the next
            // frame.
            px += 0.5;
        }else{
            px -= 0.5;
        }
    }
    public void setClear(boolean isClear ){
        this.isClearData = isClear;
        // Clearing stops the scan. Unclearing restarts it only if it was stopped, which also
        // resets the angle to 20.
        if (isClear){
             this.setScanEnable(!isClear);
        }else{
            if(!scanEnable)
            this.setScanEnable(!isClear);
        }
    }

    public void dissmiss() {
        // 回收图像缓存区
        scanEnable = false;
        angle = 0;
        if (scanBg != null) {
            scanBg.recycle();
            scanBg = null;
        }
        if (scanLight != null) {
            scanLight.recycle();
            scanLight = null;
        }
        if (scanAir != null) {
            scanAir.recycle();
            scanAir = null;
        }
        if (scanBgFront != null) {
            scanBgFront.recycle();
            scanBgFront = null;
        }
        if (backgroundCover != null) {
            backgroundCover.recycle();
            backgroundCover = null;
        }
        if (scanTarget != null) {
            scanTarget.recycle();
            scanTarget = null;
        }
    }

    /**
     * point receives the angle and distance as one-decimal strings; showPopPoint receives the
     * popup position computed in onTouchEvent.
     */
    public interface IonTouchPoint {

        void showPopPoint(float px, float py);

        void point(String gets, String ds);

    }


}
