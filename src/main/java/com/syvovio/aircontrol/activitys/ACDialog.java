/*
 * A styled dialog whose constructor picks one of three layouts: no buttons, a single button, or a
 * left/right pair. Setters return the dialog so calls can be chained. Each button click goes
 * through `onClick`, which calls the listener stored for that button with a matching
 * `DialogInterface` constant. The button chosen with `setCancelButton` also dismisses the dialog
 * after its listener runs.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.syvovio.aircontrol.R;

public class ACDialog extends Dialog implements View.OnClickListener {
    public static final int NO_BUTTONS = 0;
    public static final int ONE_BUTTON = 1;
    public static final int TWO_BUTTON = 2;

    private TextView mTvTitle, mTvMessage, mTvLeft, mTvRight, mTvOne;
    private DialogInterface.OnClickListener mLeftListener, mRightListener, mOneListener;
    /**
     * Only the most recent `setCancelButton` call counts, so at most one button dismisses
     * automatically.
     */
    private int mCancelButtonId = 0;
    /**
     * Shared by the boolean button setters so a button can close the dialog without a
     * caller-supplied listener.
     */
    private final DialogInterface.OnClickListener mDismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public ACDialog(Context context, int type) {
        super(context, R.style.dlg_style);
        // With `NO_BUTTONS` the button views stay null, so the button setters must only be used
        // with the other types or they throw `NullPointerException`. Touching outside closes this
        // variant.
        if (type == NO_BUTTONS) {
            setContentView(R.layout.ac_dlg_no_button);
            setCanceledOnTouchOutside(true);
        } else {
            setContentView(R.layout.ac_dlg);
            View ll = findViewById(R.id.llButtons);
            mTvLeft = (TextView) findViewById(R.id.btnLeft);
            mTvRight = (TextView) findViewById(R.id.btnRight);
            mTvOne = (TextView) findViewById(R.id.btnOne);
            // Any type other than 0 or 1 gets the two-button pair. `btnOne` is then `GONE`, so
            // `setButton` only has a visible effect for `ONE_BUTTON`.
            if (type == ONE_BUTTON) {
                ll.setVisibility(View.GONE);
                mTvOne.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.VISIBLE);
                mTvOne.setVisibility(View.GONE);
            }
        }
        // Title and message views exist in both layouts, so these setters work for every type.
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvMessage = (TextView) findViewById(R.id.tvMessage);
    }

    public ACDialog setDialogTitle(int resid) {
        mTvTitle.setText(resid);
        return this;
    }

    public ACDialog setDialogMessage(int restid) {
        mTvMessage.setText(restid);
        return this;
    }

    public ACDialog setDialogMessage(CharSequence message) {
        mTvMessage.setText(message);
        return this;
    }

    public ACDialog setLeftButton(int restid, DialogInterface.OnClickListener l) {
        mTvLeft.setText(restid);
        mLeftListener = l;
        mTvLeft.setOnClickListener(this);
        return this;
    }

    /**
     * Also makes `btnLeft` the cancel button, replacing any earlier choice. A later boolean
     * `setRightButton` call moves that role to the right button.
     */
    public ACDialog setLeftButton(int restid, boolean cancelButton) {
        mTvLeft.setText(restid);
        mTvLeft.setOnClickListener(this);
        mLeftListener = mDismissListener;
        // This variant attaches a listener that makes the left button dismiss the dialog.
        setCancelButton(R.id.btnLeft);
        return this;
    }

    public ACDialog setRightButton(int restid, DialogInterface.OnClickListener l) {
        mTvRight.setText(restid);
        mRightListener = l;
        mTvRight.setOnClickListener(this);
        return this;
    }

    /**
     * The right-button counterpart: its listener dismisses, and `btnRight` becomes the one cancel
     * button.
     */
    public ACDialog setRightButton(int restid, boolean cancelButton) {
        mTvRight.setText(restid);
        mRightListener = mDismissListener;
        mTvRight.setOnClickListener(this);
        setCancelButton(R.id.btnRight);
        return this;
    }

    public ACDialog setButton(int restid, DialogInterface.OnClickListener l) {
        mTvOne.setText(restid);
        mOneListener = l;
        mTvOne.setOnClickListener(this);
        return this;
    }

    public ACDialog setCancelButton(int id) {
        mCancelButtonId = id;
        return this;
    }

    /**
     * Left reports `BUTTON_NEGATIVE`, right reports `BUTTON_NEUTRAL` and the single button reports
     * `BUTTON_POSITIVE`. A button with no stored listener does nothing here apart from the cancel
     * check below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                if (mLeftListener != null) {
                    mLeftListener.onClick(this, BUTTON_NEGATIVE);
                }
                break;
            case R.id.btnRight:
                if (mRightListener != null) {
                    mRightListener.onClick(this, BUTTON_NEUTRAL);
                }
                break;
            case R.id.btnOne:
                if (mOneListener != null) {
                    mOneListener.onClick(this, BUTTON_POSITIVE);
                }
                break;
        }
        // The listener runs first. The button registered by setCancelButton then also dismisses
        // the dialog. The default id 0 matches no button.
        if (v.getId() == mCancelButtonId) {
            dismiss();
        }
    }

}
