package com.syvovio.aircontrol.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Stand-in for the Android system that hosts the app under Robolectric: it does what the
 * activity manager would do (starts the launcher activity, the activities and services the app
 * asks for, hands results back, binds services) and lets a person or a test drive the screens
 * with the commands screen, tap, drag, type, done, check, back, wait, shot, network, restart and quit. No app logic lives here.
 * Wi-Fi as the system runs it: while waiting, the scan results that a test gave Robolectric's
 * WifiManager are broadcast every second, and a network that the app enables is joined when the
 * scan results hold it (connection info, network info, CONNECTIVITY_ACTION). The screen on top
 * has the window focus.
 */
public class AppHost {
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen parent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Screen parent, int requestCode) {
			this.controller = controller;
			this.parent = parent;
			this.requestCode = requestCode;
		}
	}

	private final List<Screen> stack = new ArrayList<Screen>();
	private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
	private final Set<ServiceConnection> connected = new HashSet<ServiceConnection>();
	/** Screens of other apps that the app asked for (settings, dialer, installer), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private Pair<Integer, Boolean> enabledNetwork;
	private static final List<AppHost> hosts = new ArrayList<AppHost>();

	public AppHost() {
		// A new application is a new process: the services that an earlier one's hosts still run
		// end with that process, as they would on a phone.
		for (AppHost h : new ArrayList<AppHost>(hosts)) {
			if (h.app != app) {
				h.quit();
				for (Screen screen : h.stack) {
					screen.controller.get().finish(); // the process is gone: its screens with it
				}
				hosts.remove(h);
			}
		}
		hosts.add(this);
	}

	/** Starts the activity that the manifest names as MAIN/LAUNCHER. */
	public AppHost launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(intent, null, -1);
		settle();
		return this;
	}

	/** Opens one of the app's screens from an intent, as the system would for a shortcut (a test's way past login). */
	public AppHost start(Intent intent) {
		open(intent, null, -1);
		settle();
		return this;
	}

	public Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Screen parent, int requestCode) {
		try {
			ComponentName cn = intent.getComponent();
			if (cn == null) {
				ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
				if (ri == null) {
					outside.add(intent); // an outside screen (settings, dialer, installer)
					return;
				}
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				intent = new Intent(intent).setComponent(cn);
			}
			if (!cn.getPackageName().equals(app.getPackageName())) {
				outside.add(intent);
				return;
			}
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && clearTop(cls, intent)) {
				return;
			}
			Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(new Screen(c, parent, requestCode));
			if (below != null && !below.controller.get().isFinishing()) {
				below.controller.pause().windowFocusChanged(false);
			}
			c.setup().windowFocusChanged(true);
		} catch (ClassNotFoundException e) {
			System.err.println("AppHost: no such activity " + intent);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP: the screens above a running instance of cls finish; with
	 * FLAG_ACTIVITY_SINGLE_TOP that instance gets the intent (true), else it finishes too and a new
	 * one starts (false).
	 */
	private boolean clearTop(Class<? extends Activity> cls, Intent intent) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (a.getClass() == cls && !a.isFinishing()) {
				for (int j = stack.size() - 1; j > i; j--) {
					stack.get(j).controller.get().finish();
				}
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					stack.get(i).controller.newIntent(intent);
					return true;
				}
				a.finish();
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper and does the system's part until nothing is left to do. */
	public void settle() {
		ShadowApplication sa = shadowOf(app);
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			IntentForResult next;
			while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
				sa.getNextStartedActivity();
				Screen parent = null;
				for (int i = stack.size() - 1; i >= 0 && next.requestCode >= 0; i--) {
					if (!stack.get(i).controller.get().isFinishing()) {
						parent = stack.get(i);
						break;
					}
				}
				open(next.intent, parent, next.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				Activity a = s.controller.get();
				if (a.isFinishing()) {
					stack.remove(i);
					boolean wasTop = i == stack.size();
					s.controller.pause().stop().destroy();
					if (s.parent != null && s.requestCode >= 0 && stack.contains(s.parent)) {
						shadowOf(s.parent.controller.get()).callOnActivityResult(s.requestCode,
								shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					}
					if (wasTop && !stack.isEmpty()) {
						Activity under = stack.get(stack.size() - 1).controller.get();
						if (!under.isFinishing()) {
							stack.get(stack.size() - 1).controller.resume().windowFocusChanged(true);
						}
					}
					changed = true;
				}
			}
			changed |= runServices();
			changed |= runWifi();
			if (!changed) {
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean runServices() {
		boolean changed = false;
		Intent si;
		while ((si = shadowOf(app).getNextStartedService()) != null) {
			ComponentName cn = si.getComponent();
			if (cn == null) {
				ResolveInfo ri = app.getPackageManager().resolveService(si, 0);
				if (ri == null) {
					continue;
				}
				cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
			}
			try {
				ServiceController<? extends Service> sc = services.get(cn);
				if (sc == null) {
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
					sc = Robolectric.buildService(cls, new Intent(si).setComponent(cn)).create();
					services.put(cn, sc);
				}
				sc.startCommand(0, 1);
				for (ServiceConnection conn : shadowOf(app).getBoundServiceConnections()) {
					if (!connected.contains(conn) && !shadowOf(app).getUnboundServiceConnections().contains(conn)) {
						android.os.IBinder b = sc.get().onBind(si);
						if (b != null) {
							connected.add(conn);
							conn.onServiceConnected(cn, b);
						}
					}
				}
			} catch (ClassNotFoundException e) {
				System.err.println("AppHost: no such service " + cn);
			}
			changed = true;
		}
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			for (ComponentName cn : new ArrayList<ComponentName>(services.keySet())) {
				if (stopped.getComponent() == null ? cn.getClassName().equals(resolveName(stopped))
						: cn.equals(stopped.getComponent())) {
					services.remove(cn).destroy();
					changed = true;
				}
			}
		}
		return changed;
	}

	/** Joins the network that the app enabled last, once, if a scan shows it. */
	private boolean runWifi() {
		Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
		if (last == null || last == enabledNetwork) {
			return false;
		}
		enabledNetwork = last;
		WifiConfiguration c = shadowOf(wifi).getWifiConfiguration(last.first);
		String ssid = c == null || c.SSID == null ? "" : c.SSID.replace("\"", "");
		for (ScanResult r : wifi.getScanResults() == null ? new ArrayList<ScanResult>() : wifi.getScanResults()) {
			if (r.SSID.replace("\"", "").equals(ssid)) {
				joinWifi(ssid);
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts the phone on a network as the system would: "wifi:SSID" (joins it), "mobile" (Wi-Fi
	 * disconnected, the mobile network active) or "none"; then the connectivity broadcast.
	 */
	public static void network(String network) {
		if (network.isEmpty()) {
			return;
		}
		if (network.startsWith("wifi:")) {
			joinWifi(network.substring(5));
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		NetworkInfo mobile = network.equals("mobile") ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null;
		if (mobile != null) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		}
		shadowOf(cm).setActiveNetworkInfo(mobile);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The phone is on the Wi-Fi network ssid: connection and network info, then the connectivity broadcast. */
	public static void joinWifi(String ssid) {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		shadowOf(cm).setActiveNetworkInfo(ni);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Ends the app's process as the system would: its running services are destroyed. */
	public void quit() {
		for (ServiceController<? extends Service> sc : services.values()) {
			sc.destroy();
		}
		services.clear();
	}

	/**
	 * The app's process ends and starts again from the launcher, as after a phone's restart of the
	 * app: its screens finish, its services and receivers end, the application's onCreate runs
	 * again as in a new process (on the same object); its data (preferences, files, databases) is kept.
	 */
	public AppHost restart() {
		for (Screen screen : stack) {
			screen.controller.get().finish();
		}
		settle();
		quit();
		shadowOf(app).clearRegisteredReceivers();
		connected.clear();
		renewPools();
		app.onCreate();
		return launch();
	}

	/**
	 * A new process starts with its thread pools running: a static pool of the app's classes that
	 * the app shut down on its way out (its exit then kills the process, a no-op here) is replaced
	 * by a new one of the same make, as the class's initialisation in a new process would give.
	 */
	private void renewPools() {
		Class<?> appClass = app.getClass();
		try {
			Path root = Paths.get(appClass.getResource(appClass.getSimpleName() + ".class").toURI()).getParent();
			Stream<Path> files = Files.walk(root);
			for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".class"))::iterator) {
				String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				for (Field field : Class.forName(appClass.getPackage().getName() + "." + name, false, appClass.getClassLoader()).getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& field.getType().isAssignableFrom(ThreadPoolExecutor.class)) {
						field.setAccessible(true);
						Object v = field.get(null);
						if (v != null && v.getClass() == ThreadPoolExecutor.class && ((ThreadPoolExecutor) v).isShutdown()) {
							ThreadPoolExecutor p = (ThreadPoolExecutor) v;
							field.set(null, new ThreadPoolExecutor(p.getCorePoolSize(), p.getMaximumPoolSize(),
									p.getKeepAliveTime(TimeUnit.NANOSECONDS), TimeUnit.NANOSECONDS,
									new LinkedBlockingQueue<Runnable>(p.getQueue().size() + p.getQueue().remainingCapacity()),
									p.getThreadFactory(), p.getRejectedExecutionHandler()));
						}
					}
				}
			}
			files.close();
		} catch (Exception | LinkageError e) {
			System.err.println("AppHost: thread pools not renewed: " + e);
		}
	}

	private String resolveName(Intent i) {
		ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
		return ri == null ? "" : ri.serviceInfo.name;
	}

	/** Lets the main looper and the app's own threads run for the given time. */
	public void waitSeconds(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		long scan = 0;
		do {
			if (System.currentTimeMillis() >= scan && wifi.isWifiEnabled() && wifi.getScanResults() != null
					&& !wifi.getScanResults().isEmpty()) {
				scan = System.currentTimeMillis() + 1000;
				app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * The latest dialog while it shows over its screen: one of a screen that another covers, or of a
	 * destroyed one, is not seen.
	 */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		Context c = d == null ? null : d.getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return d != null && d.isShowing() && !(c instanceof Activity && c != top()) ? d : null;
	}

	/** The open popup window, if any. */
	public PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** Finds a view by id name or by visible text, in the open popup or dialog first, then the screen. */
	public View find(String target) {
		View v = null;
		Dialog d = dialog();
		if (popup() != null) {
			v = find(popup().getContentView().getRootView(), target);
		}
		if (v == null && d != null && d.getWindow() != null) {
			v = find(d.getWindow().getDecorView(), target);
		}
		if (v == null && top() != null) {
			v = find(top().getWindow().getDecorView(), target);
		}
		return v;
	}

	/** The first shown view with the id named target, else the first shown text view that reads target. */
	private View find(View root, String target) {
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		View v = id == 0 ? null : findShown(root, id, null);
		return v != null ? v : findShown(root, 0, target);
	}

	/** A shown view with the id (not 0), or else with the text, found depth-first. */
	private View findShown(View v, int id, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (id != 0 ? v.getId() == id
				: v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findShown(g.getChildAt(i), id, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private View need(String target) {
		View v = find(target);
		for (android.widget.AbsListView list : lists(top() == null ? null : top().getWindow().getDecorView(),
				new ArrayList<android.widget.AbsListView>())) {
			// as a person would, scroll each list through its rows until the target shows
			for (int pos = 0; v == null && pos < list.getCount(); pos++) {
				list.setSelection(pos);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				v = find(target);
			}
		}
		if (v == null) {
			throw new IllegalArgumentException("no visible view " + target);
		}
		return v;
	}

	private List<android.widget.AbsListView> lists(View v, List<android.widget.AbsListView> out) {
		if (v instanceof android.widget.AbsListView && v.isShown()) {
			out.add((android.widget.AbsListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * Taps a view found by id name or text; a disabled view takes no tap; one without a click
	 * listener gets a finger's down and up at its centre; one that takes neither, inside a list
	 * row, taps that row as a finger would.
	 */
	public void tap(String target) {
		click(need(target));
	}

	private void click(View v) {
		if (!v.isEnabled()) {
			settle();
			return;
		}
		if (v.hasOnClickListeners() ? !v.performClick() : !press(v)) {
			clickRow(v, false);
		}
		settle();
	}

	/** A finger's down and up at the view's centre; false if the view takes no touch. */
	private boolean press(View v) {
		long down = SystemClock.uptimeMillis();
		if (!touch(v, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f)) {
			return false;
		}
		touch(v, down, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
		return true;
	}

	/** The centre of a view (found as by tap) in its window's coordinates. */
	public int[] centre(String target) {
		return centre(need(target));
	}

	private static int[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	/** The window that takes touches: the open popup's or dialog's, else the screen's. */
	private View root() {
		if (popup() != null) {
			return popup().getContentView().getRootView();
		}
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			return d.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	/** A finger put down at (x, y) of the open dialog or the screen, moved by (dx, dy) in ten steps and lifted. */
	public void drag(int x, int y, float dx, float dy) {
		View root = root();
		long down = SystemClock.uptimeMillis();
		touch(root, down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		}
		touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
		settle();
	}

	/**
	 * A finger put down at the centre of a view (found as by tap) and moved by (dx, dy); a view
	 * off the screen is first scrolled onto it, as a person would.
	 */
	public void drag(String target, float dx, float dy) {
		View v = need(target);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		settle();
		int[] at = centre(v);
		drag(at[0], at[1], dx, dy);
	}

	/** A tap at (x, y) of the open dialog or the screen. */
	public void tapAt(int x, int y) {
		View root = root();
		long down = SystemClock.uptimeMillis();
		touch(root, down, MotionEvent.ACTION_DOWN, x, y);
		touch(root, down, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	private boolean touch(View root, long down, int action, float x, float y) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		boolean taken = root.dispatchTouchEvent(e);
		e.recycle();
		return taken;
	}

	/** Taps the row of a list (AdapterView) that shows the given text; a disabled row takes no tap. */
	public void tapRow(String text) {
		clickRow(need(text), true);
		settle();
	}

	private void clickRow(View v, boolean needed) {
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		if (!needed && !(row.getParent() instanceof android.widget.AdapterView)) {
			return;
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		if (!(list.getAdapter() instanceof android.widget.ListAdapter)
				|| ((android.widget.ListAdapter) list.getAdapter()).isEnabled(pos)) {
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
	}

	public void type(String target, String text) {
		((EditText) need(target)).setText(text);
		settle();
	}

	/** Presses the soft keyboard's Done key in an edit field. */
	public void done(String target) {
		((TextView) need(target)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		settle();
	}

	public void check(String target) {
		click((CompoundButton) need(target));
	}

	public void back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		settle();
	}

	/** Draws the screen, with an open dialog centred over it, to a PNG file. */
	public void shot(File file) throws Exception {
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (top() != null) {
			View root = top().getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
			root.draw(canvas);
		}
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			View root = d.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
			canvas.save();
			canvas.translate((w - root.getMeasuredWidth()) / 2f, (h - root.getMeasuredHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		OutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public String latestToast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ShadowToast.getTextOfLatestToast();
	}

	/** The foreground screen, the open popup, the open dialog with its buttons, the latest toast and the visible views. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
		if (popup() != null) {
			sb.append("popup: PopupWindow\n");
			list(popup().getContentView().getRootView(), sb, "  ");
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("dialog: ").append(d.getClass().getSimpleName());
			if (d instanceof AlertDialog) {
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
					Button b = ((AlertDialog) d).getButton(which);
					if (b != null && b.isShown()) {
						sb.append(" [").append(b.getText()).append(']');
					}
				}
			}
			sb.append('\n');
			list(d.getWindow().getDecorView(), sb, "  ");
		}
		String toast = latestToast();
		if (toast != null) {
			sb.append("toast: ").append(toast).append('\n');
		}
		if (a != null) {
			list(a.getWindow().getDecorView(), sb, "  ");
		}
		return sb.toString();
	}

	private void list(View v, StringBuilder sb, String indent) {
		if (!v.isShown()) {
			return;
		}
		String name = null;
		if (v.getId() != View.NO_ID) {
			try {
				String pkg = app.getResources().getResourcePackageName(v.getId());
				if (app.getPackageName().equals(pkg)) {
					name = app.getResources().getResourceEntryName(v.getId());
				} else if ("android".equals(pkg) && v instanceof EditText) {
					// an edit field with a framework id (as the voice stand-in's), by the name type takes
					name = "android:" + app.getResources().getResourceEntryName(v.getId());
				}
			} catch (android.content.res.Resources.NotFoundException e) {
				name = null;
			}
		}
		String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
		// another view's content description (a picker's value, an icon's meaning)
		CharSequence desc = v instanceof TextView ? null : v.getContentDescription();
		if (name != null || (text != null && !text.isEmpty()) || desc != null) {
			sb.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
			if (text != null) {
				sb.append(" \"").append(text).append('"');
			}
			if (desc != null) {
				sb.append(" desc \"").append(desc).append('"');
			}
			if (v instanceof CompoundButton) {
				sb.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
			}
			if (!v.isEnabled()) {
				sb.append(" disabled");
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				list(g.getChildAt(i), sb, indent);
			}
		}
	}

	/** Hands a line to the stand-in devices' input (StandInAc.INPUT_PORT on 127.0.0.1); their answer. */
	private static String device(String line) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + com.syvovio.aircontrol.hosts.device.StandInAc.INPUT_PORT + "/").openConnection();
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(line.getBytes("UTF-8"));
			}
			try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
				return s.useDelimiter("\\A").hasNext() ? s.next() : "";
			}
		} catch (java.io.IOException e) {
			return "no stand-in devices: " + e + "\n";
		}
	}

	/** Reads commands, one a line, and prints the screen after each. */
	public void run(BufferedReader in, PrintStream out) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			String[] p = line.split("\\s+", 3);
			try {
				switch (p[0]) {
				case "screen":
					break;
				case "tap":
					if (line.matches("tap\\s+\\d+\\s+\\d+")) { // a point of the window, for a view with no id or text
						tapAt(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
					} else {
						tap(line.substring(4).trim());
					}
					break;
				case "drag": { // drag <view> <dx> <dy>
					String[] d = line.split("\\s+");
					drag(line.replaceFirst("^drag\\s+(.*)\\s+\\S+\\s+\\S+$", "$1"), Float.parseFloat(d[d.length - 2]),
							Float.parseFloat(d[d.length - 1]));
					break;
				}
				case "type":
					type(p[1], p.length > 2 ? p[2] : "");
					break;
				case "check":
					check(p[1]);
					break;
				case "done":
					done(p[1]);
					break;
				case "back":
					back();
					break;
				case "wait":
					waitSeconds(Double.parseDouble(p[1]));
					break;
				case "shot":
					shot(new File(p[1]));
					break;
				case "open": // as "am start -n": one of the app's screens by its class name (".activitys.X")
					start(new Intent().setClassName(app, p[1].startsWith(".") ? app.getPackageName() + p[1] : p[1]));
					break;
				case "geo": // as the emulator's "geo fix": the position that the location stand-in reports next
					System.setProperty("aircontrol.location.lat", p[1]);
					System.setProperty("aircontrol.location.lng", p[2]);
					break;
				case "network": // the phone's network: wifi:SSID, mobile or none
					network(p[1]);
					settle();
					break;
				case "restart": // the app ends and starts again from the launcher, its data kept
					restart();
					break;
				case "device": // what happens at a stand-in device ("SN event [value]"): relayed to the device side's input
					out.print(device(line.substring(6).trim()));
					break;
				case "quit":
					return;
				default:
					out.println("unknown command: " + p[0]);
					continue;
				}
			} catch (RuntimeException e) {
				out.println("error: " + e);
			}
			out.print(describe());
			out.flush();
		}
	}
}
