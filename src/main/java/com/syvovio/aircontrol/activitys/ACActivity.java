/*
 * Base activity that gives its screens one shared, non-cancelable waiting dialog that closes
 * itself after a set time, plus a back view that finishes the screen. Each show method first
 * clears every pending message on mHandler, builds mWaitingDialog if it is null, and shows it.
 * Most show methods then post one delayed runnable, so only the latest expiry can fire. The expiry
 * methods act only if the dialog is still showing. They dismiss it, null the field so the next
 * show rebuilds it, toast the text passed as timeout, and may then notify a callback, request
 * device status or send a broadcast. dismissWaitingDialog and onDestroy clear the same handler.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.operation.SocketTimeOutListener;
import com.syvovio.aircontrol.tools.AppManager;

public class ACActivity extends Activity implements View.OnClickListener {
	protected ChiqAcApplication mApp;
	protected ACDataPool mDataPool;
	/**
	 * Public flag that is false from onCreate until onDestroy sets it true.
	 */
	public boolean isActivityEnd = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so expiries run on the UI thread. Clearing it with null also drops
	 * anything a subclass posted to mHandler.
	 */
	protected Handler mHandler = new Handler();
	private View mBackView;
	/**
	 * Null means no dialog is built. Every expiry and dismiss path resets it to null, so the next
	 * show builds a fresh dialog with the new message.
	 */
	private Dialog mWaitingDialog;

	/**
	 * Invoked from waitingDialogTimeout(String) only when the current device type is SMART_SOCKET.
	 */
	private SocketTimeOutListener mSocketTimeOutListener = null;

	public void setmSocketTimeOutListener(
			SocketTimeOutListener mSocketTimeOutListener) {
		this.mSocketTimeOutListener = mSocketTimeOutListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager on every create, including when restored from saved state.
		// onDestroy always unregisters.
		AppManager.getInstance().addActivity(this);
		// The cast needs the manifest's application class to be ChiqAcApplication; otherwise it
		// throws ClassCastException.
		mApp = (ChiqAcApplication) getApplication();
		isActivityEnd = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
		dismissWaitingDialog();
		// dismissWaitingDialog clears the handler only when a dialog was showing, so this line
		// also cancels expiries queued while the dialog was hidden or absent. Without it, no
		// toast, broadcast or status request can fire after destruction.
		mHandler.removeCallbacksAndMessages(null);

		isActivityEnd = true;
	}

	/**
	 * Returns the pool a subclass stored in mDataPool. Otherwise it returns a new ACDataPool on
	 * each call, so changes made to that fallback are not kept here.
	 */
	public ACDataPool getACData() {
		if (mDataPool != null) {
			return mDataPool;
		} else {
			return new ACDataPool();
		}
	}

	/**
	 * Both ints are string resource ids. The second is the toast text shown on expiry, not a
	 * duration, and the expiry here is fixed at 30 s.
	 */
	public void showWaitingDialog(int aResId, int timeout) {
		showWaitingDialog(getString(aResId), getString(timeout));
	}

	/**
	 * Same as above, but the expiry comes after 15 s.
	 */
	public void showWaitingSocketControlDialog(int aResId, int timeout) {
		showWaitingSocketControlDialog(getString(aResId), getString(timeout));
	}

	/**
	 * Expiry after 30 s; mode is passed through to waitingNetDialogTimeout.
	 */
	public void showWaitingNetDialog(int aResId, int timeout, AcRunModel mode) {
		showNetWaitingDialog(getString(aResId), getString(timeout), mode);
	}

	/**
	 * Expiry after 20 s through the roster path.
	 */
	public void showRoasterWaitingDialog(int aResId, int timeout) {
		showWaitingDialogRosterOffLine(getString(aResId), getString(timeout));
	}


	/**
	 * Acts only on a dialog that is already visible: it replaces the message and restarts a 30 s
	 * plain expiry. For example, a pending 15 s socket-control expiry is cancelled and becomes 30
	 * s from now.
	 */
	public void alertWaitingDialog(String aMessage, final String timeout) {
		if (!isFinishing() && mWaitingDialog != null
				&& mWaitingDialog.isShowing()) {
			mHandler.removeCallbacksAndMessages(null);
			TextView msg = (TextView) mWaitingDialog
					.findViewById(R.id.id_tv_loadingmsg);
			msg.setText(aMessage);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ACActivity.this.waitingDialogTimeout(timeout);
				}
			}, 30 * 1000);
		}
	}


	/**
	 * Same build-and-show steps as construct, with a 30 s expiry that hands mode to
	 * waitingNetDialogTimeout.
	 */
	protected void showNetWaitingDialog(String aMessage, final String timeout,
			final AcRunModel mode) {

		if (!isFinishing()) {
			mHandler.removeCallbacksAndMessages(null);
			if (mWaitingDialog == null) {
				mWaitingDialog = new Dialog(this, R.style.waiting_progress_dialog);
				mWaitingDialog.setContentView(R.layout.waiting_process_dialog);
				mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Consumes MENU and SEARCH so they do nothing while the dialog is up.
						// Other keys, BACK included, return false and reach default handling,
						// where setCancelable(false) keeps BACK from closing the dialog.
						if (KeyEvent.KEYCODE_MENU == keyCode
								|| KeyEvent.KEYCODE_SEARCH == keyCode) {
							return true;
						}
						return false;
					}
				});
				mWaitingDialog.setTitle(null);
				mWaitingDialog.setCancelable(false);
				mWaitingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) mWaitingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				// The text is set only when the dialog is built, so a dialog that is reused keeps
				// its earlier message.
				msg.setText(aMessage);
				mWaitingDialog.show();
			}
			// Re-shows a dialog that exists but is hidden.
			if (!mWaitingDialog.isShowing()) {
				mWaitingDialog.show();
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ACActivity.this.waitingNetDialogTimeout(timeout, mode);
				}
			}, 30 * 1000);
		}

	}

	/**
	 * No expiry is posted, so the dialog stays up until dismissWaitingDialog or onDestroy.
	 */
	protected void showLoginDialog(String aMessage, String timeout) {
		construct(aMessage, timeout);
	}

	/**
	 * Builds the dialog if needed and shows it, but schedules nothing. Because it clears the
	 * handler first, the postDelayed a caller adds afterwards is the only pending expiry.
	 */
	private void construct(String aMessage, final String timeout) {
		if (!isFinishing()) {
			mHandler.removeCallbacksAndMessages(null);
			if (mWaitingDialog == null) {
				mWaitingDialog = new Dialog(this, R.style.waiting_progress_dialog);
				mWaitingDialog.setContentView(R.layout.waiting_process_dialog);
				mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (KeyEvent.KEYCODE_MENU == keyCode
								|| KeyEvent.KEYCODE_SEARCH == keyCode) {
							return true;
						}
						return false;
					}
				});
				mWaitingDialog.setTitle(null);
				mWaitingDialog.setCancelable(false);
				mWaitingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) mWaitingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText(aMessage);
				mWaitingDialog.show();
			}
			if (!mWaitingDialog.isShowing()) {
				mWaitingDialog.show();
			}
		}
	}

	/**
	 * On expiry after 30 s, waitingDialogTimeout also either notifies the socket listener or
	 * requests full device status.
	 */
	protected void showWaitingDialog(String aMessage, final String timeout) {
		construct(aMessage, timeout);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ACActivity.this.waitingDialogTimeout(timeout);
			}
		}, 30 * 1000);
	}

	protected void showWaitingSocketControlDialog(String aMessage,
			final String timeout) {
		construct(aMessage, timeout);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				ACActivity.this.waitingDialogTimeout(timeout);
			}
		}, 15 * 1000);
	}

	/**
	 * After 40 s the dialog is only dismissed, with no toast and no follow-up request.
	 */
	protected void showWaitingSocketDialog(String aMessage, final String timeout) {
		construct(aMessage, timeout);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ACActivity.this.dismissWaitingDialog();
			}
		}, 40 * 1000);
	}

	protected void showWaitingDialogRosterOffLine(String aMessage,
			final String timeout) {
		if (!isFinishing()) {
			mHandler.removeCallbacksAndMessages(null);
			if (mWaitingDialog == null) {
				mWaitingDialog = new Dialog(this, R.style.waiting_progress_dialog);
				mWaitingDialog.setContentView(R.layout.waiting_process_dialog);
				mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (KeyEvent.KEYCODE_MENU == keyCode
								|| KeyEvent.KEYCODE_SEARCH == keyCode) {
							return true;
						}
						return false;
					}
				});
				mWaitingDialog.setTitle(null);
				mWaitingDialog.setCancelable(false);
				mWaitingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) mWaitingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText(aMessage);
				mWaitingDialog.show();
			}
			if (!mWaitingDialog.isShowing()) {
				mWaitingDialog.show();
			}
			// On expiry this also broadcasts com.syvovio.aircontrol.rosterstate.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ACActivity.this.waitingDialogRosterOffTimeout(timeout);
				}
			}, 20 * 1000);
		}
	}

	/**
	 * Dialog.dismiss can throw IllegalArgumentException when its window is no longer attached;
	 * that exception is ignored here.
	 */
	public void dismissWaitingDialog() {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mHandler.removeCallbacksAndMessages(null);
				mWaitingDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * A late expiry finds no showing dialog and does nothing, so no broadcast or toast is sent
	 * twice.
	 */
	public void waitingDialogRosterOffTimeout(String timeout) {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
				sendBroadcast(new Intent("com.syvovio.aircontrol.rosterstate"));
				Toast.makeText(this, timeout, Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalArgumentException e) {

		}
	}

	/**
	 * Dismisses the dialog and toasts the given text, and does nothing if the dialog is already
	 * gone.
	 */
	public void waitingNetDialogTimeout(String timeout, AcRunModel mode) {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
				Toast.makeText(this, timeout, Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalArgumentException e) {

		}
	}

	/**
	 * After the dialog is dismissed and the toast shown, branches on AcCurrentType in the
	 * application's operation data. SMART_SOCKET calls the listener; any other type requests full
	 * device status. Exceptions in that step are swallowed, and the dialog is already gone by
	 * then.
	 */
	public void waitingDialogTimeout(String timeout) {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
				Toast.makeText(this, timeout, Toast.LENGTH_SHORT).show();

				try {
					if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType == AcType.SMART_SOCKET) {
						mSocketTimeOutListener.timeOutCallBack();
					} else {
						ChiqAcApplication.get().mAcOperation.sendDeviceAllStatusRequest();
					}

				} catch (Exception e) {

				}
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Makes this activity the click listener for v. onClick then finishes the screen only for that
	 * exact view.
	 */
	public void setBackView(View v) {
		v.setOnClickListener(this);
		mBackView = v;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackView) {
			finish();
		}
	}

	public void showWaitingDialog(int aResId, int aTimeout,
			OnFaileEvent onOnFaileEvent) {
		showWaitingDialog(getString(aResId), getString(aTimeout),
				onOnFaileEvent);
	}

	/**
	 * aTimeout is a string resource id for the toast, while limiteTime is in seconds; for example,
	 * 10 gives a 10 000 ms expiry.
	 */
	public void showWaitingDialog(int aResId, int aTimeout, int limiteTime,
			OnFaileEvent onOnFaileEvent) {
		showWaitingDialogByLimiteTime(getString(aResId), getString(aTimeout),
				limiteTime, onOnFaileEvent);
	}

	/**
	 * Unlike the single-argument version, this one sends no device request; the caller's onFailed
	 * runs right after the toast.
	 */
	public void waitingDialogTimeout(String timeout, OnFaileEvent onOnFaileEvent) {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
				Toast.makeText(this, timeout, Toast.LENGTH_SHORT).show();
				onOnFaileEvent.onFailed();
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected void showWaitingDialog(String aMessage, final String timeout,
			final OnFaileEvent onOnFaileEvent) {

		if (!isFinishing()) {

			mHandler.removeCallbacksAndMessages(null);
			if (mWaitingDialog == null) {
				mWaitingDialog = new Dialog(this, R.style.waiting_progress_dialog);
				mWaitingDialog.setContentView(R.layout.waiting_process_dialog);
				mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (KeyEvent.KEYCODE_MENU == keyCode
								|| KeyEvent.KEYCODE_SEARCH == keyCode) {
							return true;
						}
						return false;
					}
				});
				mWaitingDialog.setTitle(null);
				mWaitingDialog.setCancelable(false);
				mWaitingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) mWaitingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText(aMessage);
				mWaitingDialog.show();
			}
			if (!mWaitingDialog.isShowing()) {
				mWaitingDialog.show();
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ACActivity.this.waitingDialogTimeout(timeout,
							onOnFaileEvent);
				}
			}, 30 * 1000);
		}
	}

	/**
	 * The delay is limiteTime * 1000 ms, computed in int arithmetic.
	 */
	protected void showWaitingDialogByLimiteTime(String aMessage,
			final String timeout, int limiteTime,
			final OnFaileEvent onOnFaileEvent) {
		if (!isFinishing()) {

			mHandler.removeCallbacksAndMessages(null);
			if (mWaitingDialog == null) {
				mWaitingDialog = new Dialog(this, R.style.waiting_progress_dialog);
				mWaitingDialog.setContentView(R.layout.waiting_process_dialog);
				mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (KeyEvent.KEYCODE_MENU == keyCode
								|| KeyEvent.KEYCODE_SEARCH == keyCode) {
							return true;
						}
						return false;
					}
				});
				mWaitingDialog.setTitle(null);
				mWaitingDialog.setCancelable(false);
				mWaitingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) mWaitingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText(aMessage);
				mWaitingDialog.show();
			}
			if (!mWaitingDialog.isShowing()) {
				mWaitingDialog.show();
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ACActivity.this.waitingDialogTimeout(timeout,
							onOnFaileEvent);
				}
			}, limiteTime * 1000);
		}
	}

	/**
	 * Package-private, so only classes in this package can implement it. onFailed runs once for
	 * each expiry that finds the dialog still showing.
	 */
	interface OnFaileEvent {
		public void onFailed();
	}
}
