/*
 * Draws a radar-style scan panel: a background bitmap, target icons placed by angle and distance,
 * a touch marker, a rotating sweep-light bitmap and front overlays. A background thread started by
 * setScanEnable advances the shared angle field and posts redraws. keepSweeping lets the beam
 * finish its visible arc after scanning is switched off. Touches are turned back into an angle and
 * distance with the inverse of the mapping used to place targets, then sent to the IonTouchPoint
 * listener with a screen position for a popup. setClear hides all scan drawing and stops or
 * restarts the sweep, and dissmiss recycles the bitmaps.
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
import com.syvovio.aircontrol.tools.DiscernTargetInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * @note 扇形扫描识别view
 *
 */
public class DiscernTouchRoundView extends View {
	private Paint paint = null;
	/**
	 * Sweep rotation in degrees, written by the sweep thread and read on the UI thread, hence
	 * volatile; it climbs to just over 720 before being folded back modulo 360.
	 */
	private volatile float angle = 0f;
	private float[] touch = null;
	private Bitmap scanLight,scanTarget,scanAir,scanBgFront,scanBg;
	/**
	 * Degrees added to angle on each 100 ms tick: 5 while scanning, 20 while the beam finishes its
	 * pass after scanning stops.
	 */
	private float offsetAngle = 5f;//偏移角度
	private volatile boolean scanEnable = false;
	/**
	 * Set while a sweep thread runs and cleared by keepSweeping when it exits; both accesses hold
	 * this object's lock, so a second sweep thread is not started while one is looping.
	 */
	private Thread scanThread;
	/**
	 * scanLightLength is the pixel length that stands for largeDiscernDistance, so pixels =
	 * scanLightLength * distance / largeDiscernDistance.
	 */
	private float scanLightLength,largeDiscernDistance;
	private List<DiscernTargetInfo> discernTargetInfos;
	private int count = 0;
	/**
	 * px, py hold the touch marker position in view pixels; 0, 0 is written when a touch falls
	 * outside the accepted range.
	 */
	private float pox,poy,px,py;
	private float scale = 0f;
	private boolean isClearData;
	private Map<String, Float> ponitsMap;
	private ArrayList<Map<String, Float>> pointList;
	private IonTouchPoint ionTouchPoint;
	private Float targetAngle;
	private Float targetDistance;
	
	
	public void setIonTouchPoint(IonTouchPoint ionTouchPoint) {
		this.ionTouchPoint = ionTouchPoint;
	}

	public DiscernTouchRoundView(Context context) {
		super(context);
		init();
	}
	public DiscernTouchRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		discernTargetInfos = new ArrayList<DiscernTargetInfo>();
		
		scanBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.scan_bg);
		scanBgFront = BitmapFactory.decodeResource(getResources(),
				R.drawable.scan_bg11);
		scanLight = BitmapFactory.decodeResource(getResources(),
				R.drawable.scan_light_right_2);
		scanTarget = BitmapFactory.decodeResource(getResources(),
				R.drawable.scan_target);
		scanAir = BitmapFactory.decodeResource(getResources(),
				R.drawable.scan_air);	
		// Ratio of the decoded background width to 632; pixel offsets such as the 100 * scale
		// sweep origin are multiplied by it so they scale with the bitmap.
		scale = scanBg.getWidth() * 1.0f / 632;//图片缩放大小
		largeDiscernDistance = 4.5f;
		// Initial value only; outside edit mode onDraw replaces it through setScanLightLength.
		scanLightLength = 300 * scale;// 探测光 初始长度
		ponitsMap = new HashMap<String, Float>();
	}

	/**
	 * Fills ponitsMap with four random points under keys x0..x3 and y0..y3: each starts 100 to 249
	 * px straight above the view centre and is rotated about the centre by 100 to 199 degrees.
	 */
	protected void drawPiont() {
		float cx = getWidth() / 2;
		float cy = getHeight() / 2;
		Random random = new Random();
		ponitsMap.clear();
		for(int i = 0;i<4;i++){
			try {
				float[] touch = getLocationFromPointRoundPointAngle(
			            cx, cy - random.nextInt(150) - 100, cx, cy,
			            random.nextInt(100) + 100);
				pox = touch[0];
				poy = touch[1];
				ponitsMap.put("x"+i, pox);
				ponitsMap.put("y"+i, poy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure so the measured height takes the background height plus 100
		// px as its minimum.
		setMinimumHeight(scanBg.getHeight() + 100);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.STROKE);
		float cx = getWidth() / 2;
		float cy = getHeight() / 2;
		if(!isInEditMode()){
			setScanLightLength();
		}
		// Layers are drawn back to front: background, then targets, touch marker and beam, then
		// scanAir and scanBgFront on top of them.
		canvas.drawBitmap(scanBg, cx - scanBg.getWidth() / 2, 0f, paint);
		paint.setColor(Color.RED);// 设置红色
		paint.setStyle(Paint.Style.FILL);// 设置实心
		// Scan content is skipped while data is cleared and in the layout editor.
		if(!isClearData && !isInEditMode()){
			// Targets and beam are placed around the sweep origin at (cx, 100 * scale), the same
			// point onTouchEvent measures touches from.
			drawScanTargetInfo(canvas, cx,100 * scale);//目标点
			drawScanTouchInfo(canvas, cx,100 * scale);//多点点击
			drawScanLight(canvas, cx - scanLight.getWidth() / 2,
					100 * scale);//探测光
		}
		canvas.drawBitmap(scanAir, cx - scanAir.getWidth() / 2, 0f, paint);
		canvas.drawBitmap(scanBgFront, cx - scanBgFront.getWidth() / 2, 0f,
				paint);
	}
	/**
	 * 绘画目标点
	 * 
	 * @param canvas
	 * @param cx
	 * @param cy
	 */
	private void drawScanTargetInfo(Canvas canvas, float cx, float cy) {
		int length = discernTargetInfos.size();
		if (length > 0) {
			DecimalFormat dec = new DecimalFormat("0.0");
			for (DiscernTargetInfo discernTargetInfo : discernTargetInfos) {
				float angle = discernTargetInfo.getAngle();
				float distance = discernTargetInfo.getDistance();// m
				// Metres to pixels: with scanLightLength 300 and largeDiscernDistance 4.5, a 2.25
				// m target sits 150 px from the origin.
				float length_angle = this.scanLightLength
						* distance / (largeDiscernDistance);
				// The point starts straight above the origin and is rotated clockwise by angle *
				// 1.6 + 98 degrees, so a target angle of 0 is turned 98 degrees; the bitmap's
				// top-left corner, not its centre, is placed there.
				float[] touch = getLocationFromPointRoundPointAngle(cx, cy
						- length_angle, cx, cy, angle * 1.6f + 102 - 4);
				float pox = touch[0];
				float poy = touch[1];
				canvas.drawBitmap(scanTarget, pox, poy, paint);
				paint.setTextSize(20*scale);
			}
		}
	}
	
	/**
	 * Lazily creates the snap-point list; isCircleIn reads pointList directly, so it depends on
	 * onTouchEvent calling this first.
	 */
	private List<Map<String, Float>> getPointsList(){
		if(pointList == null){
			pointList = new ArrayList<Map<String,Float>>();
		}
		return  pointList;
	}
	/**
	 * 画多点点击的点
	 * @param canvas
	 * @param cx
	 * @param cy
	 */
	private void drawScanTouchInfo(Canvas canvas,float cx, float cy){
        DecimalFormat dec = new DecimalFormat("0.0");
		paint.setTextSize(40*scale);
		paint.setColor(Color.GREEN);
		// Draws a green plus offset 5 px left and 5 px down from (px, py); px, py stay 0 until a
		// touch is accepted.
		canvas.drawText("+", px-5, py + 5, paint);
	}

	/**
	 * 探测光
	 * 
	 * @param canvas
	 * @param cx
	 * @param cy
	 */
	private void drawScanLight(Canvas canvas, float cx, float cy) {
		// Same condition as keepSweeping, so the beam is shown while the sweep thread keeps moving
		// it, including the wind-down after scanning is disabled.
		if (scanEnable || (angle > 34 && angle < 260) || (angle > 400 && angle <625)) {
			Paint paint=new Paint();
			float degree = angle + 210;
			int width = scanLight.getWidth();
			int height = scanLight.getHeight();
			Matrix matrix = new Matrix();
            // Matrix steps apply to the bitmap in reverse order: shift by -width/2 + 16*scale,
            // rotate by angle + 210 degrees about the origin, then move the origin to (cx +
            // width/2, cy); the caller already subtracted width/2 from cx, so rotation is about
            // the view's horizontal centre at height 100 * scale.
            matrix.setTranslate(width / 2+cx, cy);//平移到旋转中心
            matrix.preRotate(degree);//绕旋转中心旋转
            matrix.preTranslate(-(float)width / 2f+16*scale, 0);//设置当前位置的偏移，当前位置0到0的时候，正好是原位置
            canvas.drawBitmap(scanLight, matrix, paint);
		}
	}
	/**
	 * 设置扫描光 阴影
	 * @param canvas
	 */
	private void DrawShadow(Canvas canvas,float cx,float cy){
		// Draws 20 lines one degree apart trailing behind angle, alpha falling by 12 per line from
		// 255 to 27, each from (cx, cy) to a point 200 px away.
		float csrc=angle;
		Paint SectionPaint = new Paint();
		SectionPaint.setColor(Color.RED);
		SectionPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 20; i++) {
			SectionPaint.setARGB(255 - i * 12, 255, 255, 255);
			csrc -= 1;
			touch = getLocationFromPointRoundPointAngle(cx, cy - 200, cx, cy, csrc);
			canvas.drawLine(cx,cy, touch[0], touch[1], SectionPaint);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while data is cleared, but the event is still consumed because true
		// is returned.
		if(!isClearData){
			float x=0,y=0;
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				x=event.getX();
				y=event.getY();
				float cx = getWidth() / 2;
				// Measured from the sweep origin used when drawing, not from the view centre.
				float cy = 100*scale;
				double distance = Math.sqrt((x - cx)*((x - cx))+(
						(y - cy)*((y - cy))));
	            // Unsigned angle between the touch and straight up, made a 0 to 360 clockwise
	            // angle and shifted by 100; e.g. a touch straight below the origin gives CWAngle
	            // 180, minus 100 is 80, divided by 1.6 is 50, which is accepted.
	            float angle = DiscernTouchRoundView.angle(cx, cy, x, y, cx, cy - 100);
	            float CWAngle = DiscernTouchRoundView.CWAngle(cx, cy, x, y, angle)-100;
	            // Inverse of the target mapping: with scanLightLength 300 and largeDiscernDistance
	            // 4.5, a touch 200 px away yields 3.0.
	            distance = largeDiscernDistance*(distance)/scanLightLength;
	    		// Offset between screen and view y, added later so the popup position is in screen
	    		// coordinates.
	    		float oyy = event.getRawY()-y;
	            // US symbols keep '.' as the decimal separator; Float.parseFloat would reject the
	            // comma other locales produce.
	            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	            float touchPointAngle= Float.parseFloat(df.format(CWAngle/1.6f));
	            // The int cast truncates toward zero, so values from 3.0 to 104.9 pass; a touch
	            // right of the origin gives 90 - 100 = -10, / 1.6 = -6.25, rejected with the
	            // marker reset to 0, 0.
	            if(((int)touchPointAngle) <= 104 && ((int)touchPointAngle) >= 3){
	            	// The 4.9 limit applies after conversion, so it is in largeDiscernDistance
	            	// units, not pixels.
	            	if(distance>4.9){
	            		px = 0;
	    	            py = 0;
	                }else{
						List<Map<String, Float>> listPoint = getPointsList();
						if (listPoint.size() > 0) {
							// A touch within 35 px of a stored point snaps to it and reports that
							// point's saved angle and distance instead of the touched values.
							if (isCircleIn(x, y)) {
								try {
									ionTouchPoint.point(
											String.valueOf(df.format(targetAngle)),
											String.valueOf(df.format(targetDistance)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								ionTouchPoint.point(
										String.valueOf(df.format(CWAngle / 1.6f)),
										String.valueOf(df.format(distance)));
								px = x;
								py = y;
							}
						} else {
							ionTouchPoint.point(
									String.valueOf(df.format(CWAngle / 1.6f)),
									String.valueOf(df.format(distance)));
							 px = x;
				             py = y;
						}
	                    // Popup goes 10 px right of the marker and 100 px above it, in screen y.
	                    ionTouchPoint.showPopPoint(px+10, py + oyy - 100);
	                }
	            }else{
	            	px = 0;
		            py = 0;
	            }
			}
			// Redraw is posted for every action, not only ACTION_DOWN.
			postInvalidate();
		}
		return true;
	}

	/**
	 * Checks points in list order and stops at the first within 35 px, moving the marker to it and
	 * filling targetAngle and targetDistance for the caller; each map needs pox and poy entries,
	 * since unboxing a missing key throws NullPointerException.
	 */
	private boolean isCircleIn(float ox, float oy) {
		float x, y, r, poDistance;
		r = 35;
		boolean isin = false;
		for (Map<String, Float> point : pointList) {
			x = point.get("pox");
			y = point.get("poy");
			poDistance = (float) Math.sqrt((x - ox) * (x - ox) + (y - oy) * (y - oy));
			if (poDistance < r) {
				px = x;
				py = y;
				targetAngle = point.get("angle");
				targetDistance = point.get("distance");
				isin = true;
				break;
			}
		}
		return isin;
	}
	public interface IonTouchPoint{
	   public void point(String angle,String distance);
	   public void showPopPoint(float x, float y);
	}
	/**
	 * @param cx  圆心的x
	 * @param cy  圆心的y
	 * @param fx  第一个点的x
	 * @param fy  第一个点的y
	 * @param sx  第二个点的x
	 * @param sy  第二个点的y
	 * @return
	 */
	public static float angle(float cx,float cy,float fx,float fy,float sx,float sy){
        // Angle at the centre from the arc cosine of the dot product over the product of lengths,
        // so it is 0 to 180 with no direction; if either point equals the centre the division is 0
        // / 0 and the result is NaN.
        float ma_x=fx- cx;
        float ma_y=fy- cy;
        float mb_x=sx- cx;
        float mb_y=sy- cy;
        float i,ma_val,mb_val;
        i=ma_x*mb_x+ ma_y*mb_y;
        ma_val=(float)Math.sqrt(ma_x*ma_x+ ma_y*ma_y);
        mb_val=(float)Math.sqrt(mb_x*mb_x+ mb_y*mb_y);
        float cosM=i/(ma_val*mb_val);
        float angleAMB=(float) (Math.acos(cosM)* 180/Math.PI);// 弧度转换为角度
        return angleAMB;
    }

	/**
	 * @param cx  圆心的x
	 * @param cy  圆心的y
	 * @param ax  静止点的x
	 * @param ay   静止点的y
	 * @param calDegree  相对第一个点基本角度，在这个的基础上加个现有点的角度，就变成顺时针转的角度
	 * @return
	 */
    public static float  CWAngle(float cx,float cy,float ax,float ay,float calDegree){

        float circleCenterPointX=cx;//圆心的x
        float circleCenterPointY=cy;//圆心的y
        float staticPointX=ax;//静止点的x
        float staticPointY=ay;//静止点的y
        float calibrationDegree=calDegree%360;//相对第一个点基本角度，在这个的基础上加个现有点的角度，就变成顺时针转的角度
        float CWAngle;//顺时针角度
        // Points right of centre keep the unsigned angle and points left of it use 360 minus it,
        // so 90 degrees on the left becomes 270; points on the vertical line get 0 or 180, and the
        // centre itself gets 0.
        if(staticPointX>circleCenterPointX&&staticPointY<circleCenterPointY){//第一个角区域的
            CWAngle=calibrationDegree;
        }else if(staticPointX>circleCenterPointX&&staticPointY>=circleCenterPointY){//第二个角区域的
            CWAngle=calibrationDegree;//过大问题用角度取余解决
        }else if(staticPointX<circleCenterPointX&&staticPointY>=circleCenterPointY){//第三个角区域的
            CWAngle=360-calibrationDegree;//这个是逆时针，所以先用360减，然后变成逆时针
        }else if(staticPointX<circleCenterPointX&&staticPointY<circleCenterPointY){//第四个角区域的
            CWAngle=360-calibrationDegree;//这个是逆时针，所以先用360减，然后变成逆时针
        }else if(staticPointX==circleCenterPointX&&staticPointY<circleCenterPointY){
            CWAngle=0;
        }else if(staticPointX==circleCenterPointX&&staticPointY>circleCenterPointY){
            CWAngle=180;
        }else{
            CWAngle=0;
        }
        return CWAngle;
    }
	
	/**
	 * 计算点到圆心的距离，与半径
	 * x,y是点的坐标，cx，cy是圆心坐标，angle现计算的圆与这条线的角度
	 * 可用于相对圆的顺时针方向角度计算
	 * 先选一个点
	 * pointx,pointy为选取的点的坐标，cx，cy是圆心坐标，angle现计算的圆与这条线的角度
	 * 这个得到的是另一个点，注意与x,y点的区别
	 * @param x
	 * @param y
	 * @param cx
	 * @param cy
	 * @param angle
	 * @return
	 */
	public static float[] getLocationFromPointRoundPointAngle(float x, float y, float cx, float cy, float angle) {
	    float[] loc = new float[2];
	    float radian;
	    radian = (float) Math.toRadians(angle);
	    // Rotation of (x, y) about (cx, cy) by angle degrees; with screen y pointing down a
	    // positive angle turns clockwise, e.g. (cx, cy - 100) rotated 90 becomes (cx + 100, cy).
	    loc[0] = (float) (Math.cos(radian) * (x - cx) - Math.sin(radian) * (y - cy) + cx);
	    loc[1] = (float) (Math.sin(radian) * (x - cx) + Math.cos(radian) * (y - cy) + cy);
	    return loc;
	}
	
	/**
	 * @note 设置扫描光 探测范围
	 */
	public void setScanLightLength(){
		// Maps the beam bitmap height less 18 * scale to largeDiscernDistance; it runs on each
		// onDraw, so the value set in init does not last.
		scanLightLength = scanLight.getHeight() - 18f*scale;// 探测光 起始长度18
	}
	/**
	 * @note 设置透底最大识别距离
	 * @param largeDiscernDistance 最大识别距离
	 */
	public void setLargeDiscernDistance(float largeDiscernDistance){
		// Only affects later distance conversions; no redraw is requested here.
		this.largeDiscernDistance = largeDiscernDistance;
	}
	/**
	 * @note 启用扫描光
	 * @param isScanEnable
	 */
	public void setScanEnable(boolean isScanEnable) {
		this.scanEnable = isScanEnable;
		if(scanEnable){
			// Each sweep restarts at 20 degrees; a loop thread is started only when none is
			// running.
			angle = 20f;
			// Built before the lock is taken; if a sweep thread already exists this one is dropped
			// unstarted, and the running one picks up the new scanEnable and angle.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (keepSweeping()) {
						if(!scanEnable){
							offsetAngle = 20f;
						}else{
							offsetAngle = 5f;
						}
						// After disabling at angle 100, steps of 20 reach 260, where keepSweeping
						// fails and the thread exits with the beam hidden.
						angle += offsetAngle;
						postInvalidate();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The windows 34..260 and 400..625 tested in keepSweeping and
						// drawScanLight lie in this unwrapped 0 to 720 range; past 720, e.g. 725,
						// the angle becomes 5.
						if (angle > 720) {
							angle = angle%360;
						}
					}
				}
			});
			synchronized (this) {
				if (scanThread != null)
					return;
				scanThread = thread;
			}
			thread.start();
		}
	}

	/**
	 * Shares the lock with the check in setScanEnable, so clearing scanThread cannot interleave
	 * with a new enable, and a later setScanEnable(true) can start a fresh thread.
	 */
	private synchronized boolean keepSweeping() {
		if (scanEnable || (angle > 34 && angle < 260) || (angle > 400 && angle <625))
			return true;
		scanThread = null;
		return false;
	}
	/**
	 * @note 获取扫描光是否启用
	 * @return
	 */
	public boolean getScanEnable() {
		return scanEnable;
	}
	
	/**
	 * Nudges the marker half a pixel right or left; no redraw is requested here.
	 */
	public void setPoint(Boolean isPlus){
		if(isPlus){
			px+=0.5;
		}else{
			px-=0.5;
		}
	}
	
	/**
	 * @note 销毁所有资源
	 */
	public void dissmiss(){
		// Call only once the view will no longer be drawn or measured, since onDraw and onMeasure
		// read these bitmaps; setting scanEnable false lets the sweep thread run down through
		// keepSweeping.
		scanEnable = false;
		if(scanAir != null)
			scanAir.recycle();
		scanAir = null;
		if(scanBg != null)
			scanBg.recycle();
		scanBg = null;
		if(scanBgFront != null)
			scanBgFront.recycle();
		scanBgFront = null;
		if(scanLight != null)
			scanLight.recycle();
		scanLight = null;
		if(scanTarget != null)
			scanTarget.recycle();
		scanTarget = null;
	}
	/**
	 * @note 传入根据角度,距离,计算扇形扫描目标点位置信息 
	 * @param discernTargetInfos
	 */
	public void setScanTartgetInfo(List<DiscernTargetInfo> discernTargetInfos) {
		// The given list is stored by reference, so later changes to it show on the next frame;
		// null becomes an empty list so drawScanTargetInfo can iterate it.
		if (discernTargetInfos != null)
			this.discernTargetInfos = discernTargetInfos;
		else
			this.discernTargetInfos = new ArrayList<DiscernTargetInfo>();
	}
	/**
	 * 清除扫描所有数据不绘画扫描光，用于识别等待时
	 * @param isClear 是否清空
	 */
	public void setClear(boolean isClear){
		// Clearing stops the sweep; un-clearing enables it only when it is off, so a running sweep
		// is not reset to 20 degrees.
		this.isClearData = isClear;
		if(isClear){
			setScanEnable(isClear ? false : true);
		}else{
			if(!scanEnable)
			setScanEnable(isClear ? false : true);
		}
	}
}
