/*
 * Sends dialog messages to the app's operation handler and checks each resulting dialog's title,
 * its message text, and that it belongs to the activity on top. One test goes through the messages
 * in order on a single launched host: two reminders, the child-protection note (hidden when
 * childProtectNoteType is 0, shown when it is 1), and the notice that the account logged in
 * elsewhere, whose OK button leads to a new login screen.
 */
package com.syvovio.aircontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Message;
import android.widget.TextView;

import com.syvovio.aircontrol.activitys.ACLoginActivity;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application's dialogs show on the top screen when their message arrives. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
	private AppHost host;

	/**
	 * Posts message what with arg1 and lets the host settle. It then returns "title|message" from
	 * the dialog's tvTitle and tvMessage views.
	 */
	private String shownTitle(int what, int arg1) {
		Message msg = Message.obtain(ChiqAcApplication.get().mAcOperation.getHandler(), what);
		msg.arg1 = arg1;
		msg.sendToTarget();
		host.settle();
		// The dialog's context wraps the top activity, which proves the dialog was attached to
		// that screen.
		assertSame(host.top(), ((ContextWrapper) host.dialog().getContext()).getBaseContext());
		return ((TextView) host.dialog().findViewById(R.id.tvTitle)).getText().toString()
				+ "|" + ((TextView) host.dialog().findViewById(R.id.tvMessage)).getText().toString();
	}

	@Test
	public void remindersAndTheConflictShowOnTheTopScreen() {
		host = new AppHost().launch();
		host.waitSeconds(3);
		Activity login = host.top();
		ChiqAcApplication app = ChiqAcApplication.get();

		assertEquals(app.getString(R.string.filter_need_clean) + "|" + app.getString(R.string.air_dusty_and_clean2),
				shownTitle(260, 2));
		host.tap(app.getString(R.string.i_know));
		assertEquals(null, host.dialog());

		assertEquals(app.getString(R.string.air_need_fresh) + "|" + app.getString(R.string.suggest_open_air_fresh),
				shownTitle(280, 0));
		// The back key dismisses this reminder.
		host.back();

		PreferencesService.setInt("childProtectNoteType", 0); // 不提醒
		// With the note type at 0, message 292 shows no dialog.
		ChiqAcApplication.get().mAcOperation.getHandler().sendEmptyMessage(292);
		host.settle();
		assertEquals(null, host.dialog());
		PreferencesService.setInt("childProtectNoteType", 1);
		assertEquals(app.getString(R.string.smartcontrol_child_project) + "|" + app.getString(R.string.baby_cheated),
				shownTitle(292, 0));
		host.tap(app.getString(R.string.i_know));

		assertEquals(app.getString(R.string.account_login_somewhere) + "|" + app.getString(R.string.offline_and_relogin),
				shownTitle(293, 0));
		host.tap(app.getString(R.string.dialog_ok));
		// Confirming the notice replaces the screens with a new login activity, which differs from
		// the one seen at launch.
		assertTrue(host.top() instanceof ACLoginActivity);
		assertTrue(host.top() != login);
	}
}
