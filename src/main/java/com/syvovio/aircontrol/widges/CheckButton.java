/*
 * A Button that keeps its own checked flag and paints either a checked drawable or its original
 * background over the normal button drawing. Touch handling drives the flag: a plain button flips
 * it on each release, while a button with a non-empty hint shows checked only while pressed and is
 * unchecked again on release or cancel. The public btnenabled flag mirrors setEnabled and gates
 * every touch, and setCheckedStatus sets the flag directly without a click.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.syvovio.aircontrol.R;

public class CheckButton extends Button {
    private static final String TAG = "CheckButton";
    /**
     * Read by onDraw to pick the overlay; changed by touch release and by setCheckedStatus.
     */
    private boolean mChecked = false;
    Drawable drawableChecked;
    Drawable drawableDefault;
    Drawable drawableBackground;
    Drawable clearBack;
    boolean checked;
    Context context;
    /**
     * Writing this directly blocks touches without changing the framework's enabled state.
     */
    public boolean btnenabled = true;
    /**
     * Recomputed on each DOWN and CANCEL from whether getHint is non-empty; on UP it chooses
     * between a momentary press and a toggle.
     */
    private boolean hasHintStr;

    public CheckButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads drawableChecked and drawableBackground; onDraw skips a missing
     * one.
     */
    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.CheckButton);
        // Styleable entry at index 1 becomes the checked overlay; the array must be recycled once
        // read.
        drawableChecked = tArray.getDrawable(1);
        tArray.recycle();
        Log.i(TAG, "drawableDefault" + drawableDefault + "drawableChecked" + drawableChecked);
        clearBack = context.getResources().getDrawable(R.drawable.checkbutton_clear);
        // Captured after the superclass constructor has applied the layout attributes, so this is
        // the background set in XML.
        drawableBackground = this.getBackground();
    }

    public CheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void DrawBackground(Canvas canvas, Drawable mDrawable) {
        if (mDrawable == null) {
            return;
        }
        // Bounds are reset on every draw, so the overlay always fills the current view size.
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
        mDrawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first, so the overlay is painted on top of the text and background.
        super.onDraw(canvas);
        if (mChecked) {
            DrawBackground(canvas, drawableChecked);
        } else {
            DrawBackground(canvas, drawableBackground);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        btnenabled = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so the rest of the gesture is not delivered
        // here.
        if (!btnenabled) {
            return false;
        } else {
            Log.d("act button", "ACTION:" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (!hasHintStr) {
                    mChecked = !mChecked;// 改变mChecked的状态
                    invalidate();
                    performClick();
                } else {
                    hasHintStr = false;
                    mChecked = false;
                    invalidate();
                    performClick();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CharSequence hint = null;
                try {
                    // Any exception is printed and the hint is treated as empty.
                    hint = getHint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(hint)) {
                    hasHintStr = true;
                } else {
                    hasHintStr = false;
                }
                if (hasHintStr) {
                    mChecked = true;
                    postInvalidate();
                }

                // DOWN is consumed without reaching the superclass, which keeps later events of
                // the gesture coming to this view.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                CharSequence hint = null;
                try {
                    hint = getHint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(hint)) {
                    hasHintStr = true;
                } else {
                    hasHintStr = false;
                }
                if (hasHintStr) {
                    // A cancelled gesture undoes the temporary check from DOWN.
                    mChecked = false;
                    postInvalidate();
                }

                return true;
            }
            // UP and MOVE reach the superclass here, but its result is ignored and the event is
            // always consumed.
            super.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Size comes from the intrinsic dimensions, which must be positive for createBitmap. A
     * drawable that is not opaque gets ARGB_8888; an opaque one gets RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        w,
                        h,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public boolean getCheckedStatus() {
        return mChecked;
    }

    /**
     * No click is performed. postInvalidate allows a call from a non-UI thread.
     */
    public void setCheckedStatus(boolean checkedStatus) {
        mChecked = checkedStatus;
        postInvalidate();
    }

}
