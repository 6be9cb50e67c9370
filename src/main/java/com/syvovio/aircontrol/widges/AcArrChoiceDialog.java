/*
 * A dialog shows three text options and turns the tapped one into an integer type for an optional
 * ChoiceCallback, then dismisses itself.
 */
package com.syvovio.aircontrol.widges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvovio.aircontrol.R;

public class AcArrChoiceDialog extends Dialog implements android.view.View.OnClickListener{

    private TextView mChoiceDrive, mChoiceTransit, mChoiceWalk;

    private ChoiceCallback callback;

    /**
     * @param context
     */
    public AcArrChoiceDialog(Context context) {
        super(context, R.style.dlg_style);
        setContentView(R.layout.ac_arr_dialog);
        // Touching outside the dialog closes it without calling the callback.
        setCanceledOnTouchOutside(true);

        mChoiceDrive = (TextView) findViewById(R.id.tvDrive);
        mChoiceTransit = (TextView) findViewById(R.id.tvTransit);
        mChoiceWalk = (TextView) findViewById(R.id.tvWalk);

        mChoiceDrive.setOnClickListener(this);
        mChoiceTransit.setOnClickListener(this);
        mChoiceWalk.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Drive gives 2, transit gives 1, walk gives 0; an unexpected view id also falls through
        // to 0, the same as walk.
        int type = 0;
        switch (v.getId()) {
            case R.id.tvDrive:
                type = 2;
                break;
            case R.id.tvTransit:
                type = 1;
                break;
            case R.id.tvWalk:
                type = 0;
                break;
            default:
                break;
        }

        // The callback is optional; the dialog dismisses after any option tap, whether or not a
        // listener was set.
        if (callback != null) {
            callback.callback(type);
        }

        dismiss();
    }

    public void setChoiceListener(ChoiceCallback call) {
        callback = call;
    }

    public interface ChoiceCallback {
        void callback(int type);
    }
}
