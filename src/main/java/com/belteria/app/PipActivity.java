/*
 * Hosts a MIDlet-style game inside an Android activity and bridges the activity lifecycle to it.
 * On resume, a background thread builds the MIDlet from the class named in jad.properties and
 * starts it. Later pause, resume and destroy events become doPauseApp, doStartApp and doDestroyApp
 * calls. Static fields (the current instance, screen size, base directory, font) are shared with
 * the MIDlet layer, which calls back through Toolkit methods such as invokeAndWait and
 * setCurrentDisplay. It also sets up in-app billing, runtime permission requests and
 * activity-result dispatch by request code.
 */
package com.belteria.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cmn.phongvan.truyenky.R;

import com.android.googleplay.IabHelper;
import com.android.googleplay.IabResult;
import com.android.googleplay.Inventory;
import com.android.googleplay.Purchase;
import com.android.googleplay.Security;
import com.belteria.android.io.LogOutputStream;
import com.belteria.android.lcdui.Toolkit;
import com.belteria.common.JiFengGameManager;
import com.belteria.common.NineOneGameManager;
import com.belteria.common.QQGameManager;
import com.belteria.common.QiHooGameManager;
import com.belteria.common.Tool;
import com.belteria.common.TxNetGameManager;
import com.belteria.common.UCGameManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Handles the permission result callback itself and acts as the Toolkit handed to the MIDlet
 * layer; each constructed instance replaces the static DEFAULT_ACTIVITY.
 */
public class PipActivity extends Activity implements Toolkit,
		ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String JAD_PROPERTIES = "jad.properties";
	private static final String MIDLET_PROPERTY = "MIDlet-Class";
	private static final String SYSTEM_ERR = "System.err";
	private static final String SYSTEM_OUT = "System.out";
	/**
	 * Filled in by initScreen from the default display, so they are refreshed on each MIDlet
	 * creation and each configuration change.
	 */
	public static int displayWidth;
	public static int displayHeight;
	public static int orientation;
	/**
	 * Null until the thread started in onResume assigns it, and reset to null in onDestroy; many
	 * branches below choose their path on this null check.
	 */
	private MIDlet midlet;
	private Handler handler;
	private Menu menu;
	private Thread eventThread;
	/**
	 * Last Bundle given to onCreate; onRestart and onResume later read and rewrite its HasStart
	 * flag.
	 */
	private Bundle scicle;
	public static File baseDir;
	private static Activity context;
	public static int maxVolume;// 最大音量
	public static boolean isActive = false;

	IabHelper mHelper;

	public static View defaultView;

	// google play 支付
	static final int RC_REQUEST = 10001; // Activity的请求码// activity's request
											// code
	public static PipActivity DEFAULT_ACTIVITY = null;// 作为Activity引用,传递给GooglePlay支付
	/**
	 * Product id of the purchase in progress; googlePlay sets it and the purchase listener
	 * consumes only a purchase whose SKU matches it.
	 */
	public static String SKU = "";
	public static boolean mBindedService = false;

	public static String phoneModel = "";// 手机型号

	// 6.0以上版本 获取手机信息权限;
	public static String[] permissionsREAD = { Manifest.permission.READ_PHONE_STATE,// READ_PHONE_STATE
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private static String TAG = "PipActivity";
	private static boolean IsDebug = false;
	public static TextView splash_text = null;

	/**
	 * Writes to logcat only when IsDebug is true, which it never becomes in this class, so these
	 * messages are dropped.
	 */
	private static void DLog(String msg) {
		if (IsDebug)
			Log.d(TAG, msg);
	}

	// 通过DEFAULT_ACTIVITY 调用，检查txManager是否被初始化
	public static TxNetGameManager getTxManager() {
		// Returns null when no instance has been constructed yet, so callers must check the result
		// before use.
		return DEFAULT_ACTIVITY == null ? null : DEFAULT_ACTIVITY.txManager;
	}

	/**
	 * Taken once when the class is loaded and reused by setDefualTypeface for every styled
	 * TextView.
	 */
	private static final Font DEFAULT_FONT = Font.getDefaultFont();

	public PipActivity() {
		DEFAULT_ACTIVITY = this;
	}

	/*
	 * @throws RuntimeException on any and all errors
	 * 
	 * @return the requested MIDlet
	 */
	public MIDlet createMIDlet() {
		Log.d("createMIDlet()", "-----------------------------------");
		initScreen();
		// Every entry of jad.properties is copied into the system properties, so the game can read
		// them through System.getProperty.
		Properties props = new Properties();
		try {
			InputStream is = getClass().getResourceAsStream(
					"/" + JAD_PROPERTIES);
			// The stream is null if the resource is missing; the resulting exception ends in the
			// outer catch below.
			props.load(is);
			// add system properties
			Properties sysProps = System.getProperties();
			Enumeration keys = props.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				sysProps.put(key, props.get(key));
			}
			// add android properties
			sysProps.put("microedition.platform", "Android." + Build.MODEL
					+ "-" + Build.VERSION.RELEASE);
			// Goes to logcat after onCreate has redirected System.out through LogOutputStream.
			System.out.println("microedition.platform="
					+ sysProps.getProperty("microedition.platform"));
			// read MIDlet-Class property
			String midletClassName = props.getProperty(MIDLET_PROPERTY);
			// load class and create instance
			ClassLoader classLoader = getClassLoader();
			// These static holders are set before the class is instantiated, so the MIDlet
			// constructor can already reach the activity, toolkit and properties.
			MIDlet.DEFAULT_ACTIVITY = this; // inject holder for static
											// reference
			MIDlet.DEFAULT_TOOLKIT = this; // inject holder for static reference
			MIDlet.DEFAULT_APPLICATION_PROPERTIES = props; // inject holder for
															// static reference
			try {
				Class midletClass = Class.forName(midletClassName, true,
						classLoader);
				Object midletObject = midletClass.newInstance();
				MIDlet midlet = (MIDlet) midletObject;
				// An options menu created before the MIDlet existed is handed over here and the
				// pending reference is cleared.
				if (menu != null) {
					midlet.setMenu(menu);
					menu = null;
				}
				Log.v("createMIDlet()", "midletClassName=" + midletClassName);
				return midlet;
			} catch (Exception e) {
				String message = "unable to load class " + midletClassName;
				throw new RuntimeException(message, e);
			}
		} catch (Exception e) {
			// The outer catch also catches the RuntimeException thrown just above, so a class
			// loading failure arrives wrapped twice, with this message outermost.
			throw new RuntimeException("error loading " + JAD_PROPERTIES, e);
		}
	}

	private void initScreen() {
		WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		orientation = display.getOrientation();
	}

	/**
	 * Logs each asset under path and recurses into each name returned; a plain file lists no
	 * children, which ends the recursion.
	 */
	private void list(String path, AssetManager mgr) throws IOException {
		String tmp[] = mgr.list(path);
		Log.v(getClass().getName(), "found " + tmp.length + " assets for "
				+ path);
		for (int i = 0; i < tmp.length; i++) {
			String asset = tmp[i];
			Log.v(getClass().getName(), "asset " + i + "=" + asset);
			list(path + asset, mgr);
		}
	}

	public View getDefaultView() {
		return defaultView;
	}

	public Handler getHandler() {
		return handler;
	}

	public MIDlet getMIDlet() {
		return midlet;
	}

	/**
	 * Resolves a dotted resource name against R by reflection, e.g. "layout.splash" finds the
	 * nested class whose name ends in "$layout" and returns its static int field splash.
	 */
	public int getResourceId(String name) {
		Log.d("PipActivity", "getResourceId(): " + name);
		// A one-part name is looked up directly as a field of R; a name such as "." splits into an
		// empty array, skips the loop and reaches the final throw.
		String[] tmp = name.split("\\.");
		Class cur = R.class;
		for (int i = 0; i < tmp.length; i++) {
			String part = tmp[i];
			if (i < tmp.length - 1) {
				// still search for a class, not for a field
				Class matchingClass = null;
				Class[] dec = cur.getDeclaredClasses();
				for (int j = 0; j < dec.length; j++) {
					Class search = dec[j];
					// Nested class names use '$' as the separator, so matching on the suffix picks
					// out the nested class for each name part.
					if (search.getName().endsWith("$" + part)) {
						matchingClass = search;
						break;
					}
				}
				if (matchingClass == null) {
					throw new RuntimeException("no class " + name + "(" + part
							+ ") in " + cur.getName());
				} else {
					cur = matchingClass;
				}
			} else {
				try {
					Field field = cur.getField(part);
					// Static fields need no instance, so null is passed; a missing or non-int
					// field is reported as "no field".
					return field.getInt(null);
				} catch (Exception ex) {
					throw new RuntimeException("no field " + part + " in "
							+ cur.getName());
				}
			}
		}
		throw new RuntimeException("no resource " + name);
	}

	/**
	 * Both sizes come from the current default view, which reads 0 until that view has been laid
	 * out.
	 */
	public int getScreenHeight() {
		return this.defaultView.getHeight();
	}

	public int getScreenWidth() {
		return this.defaultView.getWidth();
	}

	public View inflate(int resout) {
		// use current context
		return View.inflate(this, resout, null);
	}

	/**
	 * Runs the task on the thread that ran onCreate and blocks the caller until it finishes; when
	 * the caller already is that thread it runs inline, since waiting there would block the thread
	 * that has to run the task.
	 */
	public void invokeAndWait(final Runnable runnable) {
		if (Thread.currentThread() == eventThread) {
			runnable.run();
		} else {
			// run on the event thread and block until it has finished
			Runnable r = new Runnable() {
				public void run() {
					// The posted task must take the same monitor, which it gets only once the
					// caller has entered wait and released it; notify then wakes that caller.
					synchronized (lock) {
						runnable.run();
						lock.notify();
					}
				}
			};
			// Posting while holding the lock ensures the notify cannot happen before the caller is
			// waiting, because the task cannot get the monitor earlier.
			synchronized (lock) {
				handler.post(r);
				try {
					// An interrupt is only printed, and the caller returns without the task having
					// finished.
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Monitor shared by invokeAndWait and the tasks it posts.
	 */
	private Object lock = new Object();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("PipActivity",
				"============ onConfigurationChanged() ==================");
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("PipActivity", "********this is a portrait");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("PipActivity", "this is a landscape *************");
		}

		// Stays set after this callback; onResume then skips creating a MIDlet and onDestroy skips
		// doDestroyApp unless the activity is finishing.
		screenChanged = true;

		initScreen();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		context = this;
		Log.d("",
				"&&&&&&&&&&&&&&&&&&==== onCreate() =====&&&&&&&&&&&&&&&&&&&&&&");
		// Permissions are requested only the first time onCreate runs on this instance.
		if (isFirst)// 第一次进入该方法时候才检查权限
			CheakPermissions(context, permissionsREAD);
		isFirst = false;

		scicle = icicle;
		// A saved state is taken as a return to a running MIDlet only while this instance holds
		// one. A restored instance has none yet (its process may be new), so it starts in full.
		if (scicle != null && midlet != null) {
			Log.d("onCreate()",
					"onCreate(), icicle=" + scicle.getBoolean(HAS_START));

			// onSaveInstanceState always writes HAS_START as true, so this branch is taken. It
			// returns without creating the handler, redirecting the streams, inflating the view or
			// setting up billing.
			if (scicle.getBoolean(HAS_START)) {
				Log.d("onCreate()", " back form View Pause!!!!!!!!");

				super.onCreate(scicle);

				return;
			} else {

				// This branch reads the saved screenChanged flag and, when it is set, refreshes
				// the screen size and returns before the full setup below.
				screenChanged = scicle.getBoolean(SCREEN_CHANGED);
				Log.d("onCreate()", "icicle: screenChanged=" + screenChanged);

				if (screenChanged) {
					Log.d("onCreate()", "screenChanged have change!!!!!!!!!!!!");
					initScreen();
					screenChanged = false;
					return;
				}

			}
		}

		super.onCreate(scicle);
		// init handler, required for invoke and wait
		handler = new Handler();
		// Records the UI thread so invokeAndWait can tell whether it is already running on it.
		eventThread = Thread.currentThread();
		baseDir = getBaseContext().getFilesDir();

		// redirect System.out and System.err:
		LogOutputStream errLogOutputStream = new LogOutputStream(SYSTEM_ERR);
		// From here on, anything the game prints to System.err and System.out goes to logcat
		// through LogOutputStream under these tags.
		System.setErr(new PrintStream(errLogOutputStream));
		LogOutputStream outLogOutputStream = new LogOutputStream(SYSTEM_OUT);
		System.setOut(new PrintStream(outLogOutputStream));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The splash layout stays as the default view until the MIDlet sets its own screen through
		// setCurrentDisplay.
		defaultView = View.inflate(this, R.layout.splash, null);
		setContentView(defaultView);
		splash_text = (TextView)findViewById(R.id.splash_text);
		// The local checkQQLogin is empty; the manager calls after it run their own checks and
		// init against this activity.
		checkQQLogin();
		QQGameManager.checkQQLogin(this);

		NineOneGameManager.check91Login(this);
		UCGameManager.checkUCLogin(this);
		JiFengGameManager.init(this);
		QiHooGameManager.check360(this);

		getResolution();
		phoneModel = Tool.getPhoneModel();

		// google play 支付 初始化参数
		mHelper = new IabHelper(PipActivity.this,//
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");// publicKey

		// Debug log
		mHelper.enableDebugLogging(false);// enableDebugLogging

		// Start setup: 启动安装
		Log.d(TAG, "Starting setup.");
		// Setup finishes asynchronously; until its callback reports success, iap_is_ok stays false
		// and googlePlay declines to start a purchase.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					Log.e(TAG, "Problem setting up In-app Billing: " + result);
					return;
				}

				iap_is_ok = true;

				Log.d(TAG, "Setup successful."); // 安装成功。
			}
		});
	}

	// GooglePlay方式支付
	private boolean iap_is_ok = false; // Google支付 初始化是否完毕
	boolean mIsPremium = false;
	private TxNetGameManager txManager = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu goes straight to a running MIDlet, or is kept until createMIDlet can pass it
		// on.
		if (midlet != null) {
			midlet.setMenu(menu);
		} else {
			this.menu = menu;
		}
		return super.onCreateOptionsMenu(menu);
	}

	private boolean isFirst = true;

	private void checkQQLogin() {
	}

	@Override
	protected void onDestroy() {
		Log.d("", "&&&&&&&&&&&&&&&&&&==== onDestroy() =====&&&&&&&&&&&&&&&&&&&&&&");

		try {
			QQGameManager.onDestroy();// close QQ manager

			// doDestroyApp is skipped while screenChanged is set, unless the activity is finishing
			// (the flag stays set after a configuration change that the activity handled itself).
			if (midlet != null && (!screenChanged || isFinishing())) {
				// Called with true, and the reference is dropped so a later check for null sees no
				// MIDlet.
				midlet.doDestroyApp(true);
				midlet = null;
			}

			super.onDestroy();

			// mHelper IabHelper
			if (null != mHelper) {
				// Releases the billing helper; the listeners below return early once mHelper is
				// null.
				mHelper.dispose();
				mHelper = null;
			}
			Log.d("onDestroy()", "onDestroy(), screenChanged=" + screenChanged);

			// Exits the whole process after each onDestroy, so no state survives into a new
			// activity instance.
			System.exit(0);
		} catch (Exception e) {
			throw new RuntimeException("unable to destroy", e);
		}
	}

	/**
	 * Keys other than Back go to the default handling, and Back always returns true so the
	 * platform does not finish the activity itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			// Back is handled in order: with no MIDlet the activity finishes, a current Form gets
			// its matching command fired, a game listener with its own UI gets the event, and
			// otherwise a confirmation alert is shown.
			if (midlet == null) {
				finish();
			} else if (curDisplay instanceof Form) {
				Form alert = (Form) curDisplay;
				// Scans the Form's commands for one whose label equals one of the two fixed
				// strings and fires it through the form's listener, as if the user had chosen it.
				Vector cmds = alert.getCommands();
				for (int i = 0; i < cmds.size(); i++) {
					String key = ((Command) cmds.elementAt(i)).getLabel();
					if (key.equals("Tr\u1edf v\u1ec1") || key.equals("H\u1ee7y")) {
						alert.getCommandListener().commandAction(
								(Command) cmds.elementAt(i), alert);
						return true;
					}
				}
				// A Form with neither label falls through to default key handling and its result
				// is returned.
				return super.onKeyDown(keyCode, event);
			} else if (Tool.gameListener != null
					&& Tool.gameListener.isHasUI()) {
				Tool.gameListener.setAndroidBackListener();
			} else {
				Alert alert = new Alert("nh\u1eafc",
						"B\u1ea1n c\u00f3 ch\u1eafc b\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i\uff1f", null,
						AlertType.INFO);
				// Only the command whose label equals the confirm string finishes the activity;
				// the other command just closes the alert.
				alert.setCommandListener(new CommandListener() {
					public void commandAction(Command c, Displayable d) {
						if ("x\u00e1c nh\u1eadn".equals(c.getLabel()))
							PipActivity.this.finish();
					}
				});
				alert.addCommand(new Command("x\u00e1c nh\u1eadn", 6, 0));
				alert.addCommand(new Command("hu\u0309y bo\u0309", 2, 0));
				javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(alert);
			}

		}
		// Returned for every Back branch except the Form fall-through, which returns earlier.
		return true;
	}

	@Override
	protected void onPause() {
		Log.d("", "&&&&&&&&&&&=== onPause(), screenChanged = " + screenChanged);
		try {
			// doPauseApp midlet
			if (midlet != null) {
				// Forwards every pause to the MIDlet, including pauses caused by a configuration
				// change.
				midlet.doPauseApp();
			}

			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("unable to freeze app", e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("onRestart()",
				"&&&&&&&&&======= onRestart(), screenChanged=" + screenChanged);

		if (scicle != null) {
			// Marks the saved Bundle as not started, so the onResume after a restart resumes the
			// existing MIDlet through doStartApp instead of calling onCreate again.
			scicle.putBoolean(HAS_START, false);
		}

		Log.d("onRestart()", "===== onRestart() set has_start = false!!!!!!!");
	}

	@Override
	protected void onResume() {
		super.onResume();

		isActive = true;

		Log.d("onResume()",
				"---------------- onResume(), -------------------------------");

		// With HasStart still true and a MIDlet present, the Bundle is replayed through onCreate;
		// this path skips doStartApp.
		if (scicle != null && scicle.getBoolean(HAS_START) && midlet != null) {

			Log.d("onResume()",
					"---------------- Back form View Pause!!!!!!!!!-----------------");

			super.onCreate(scicle);
		} else if ((midlet == null) && (!screenChanged)) {
			// The MIDlet is created and started off the UI thread; the thread assigns the field,
			// so the next onResume sees a MIDlet and takes the doStartApp path.
			new Thread() {
				@Override
				public void run() {
					// create midlet instance
					MIDlet midlet = createMIDlet();
					// register instance locally
					PipActivity.this.midlet = midlet;
					// check if something was created
					if (midlet != null) {
						try {
							// start it
							midlet.doStartApp();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}.start();
			return;
		}

		// Reached when a MIDlet exists and HasStart is false or absent; it also runs when there is
		// no MIDlet and screenChanged is set, in which case the failure is rethrown below.
		try {
			// doResumeApp midlet
			midlet.doStartApp();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("couldn't start MIDlet");
		}

	}

	/**
	 * Bundle keys written by onSaveInstanceState and read by onCreate, onRestart and onResume.
	 */
	private static String SCREEN_CHANGED = "screenChanged";
	private static String HAS_START = "HasStart";
	boolean screenChanged;
	/**
	 * Set by setCurrentDisplay; onKeyDown checks it to give Back to a Form.
	 */
	public Displayable curDisplay;
	public AudioManager audioMgr;
	/**
	 * Set by getResolution in the form "WxH".
	 */
	public static String screen = null;// 分辨率

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("PipActivity",
				"&&&& ============== onSaveInstanceState(), screenChanged="
						+ screenChanged);

		outState.putBoolean(SCREEN_CHANGED, screenChanged);
		// Always true here; only onRestart turns it back to false on the Bundle this activity
		// kept.
		outState.putBoolean(HAS_START, true);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.d("onStart()",
				"&&&&&&&&&============ onStart(), screenChanged=" + screenChanged);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("onStop()",
				"&&&&&&&&&&=========== onStop(), screenChanged="
						+ screenChanged + ",set isActive=false");
		// Static flag other code can read to tell whether the activity is in the foreground.
		isActive = false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("CallBack", "onActivityResult: requestCode = " + requestCode
				+ " resultCode=" + resultCode);
		// After onDestroy has cleared the helper, every result is ignored, including the request
		// codes handled below.
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
		// The request-code dispatch runs whether or not the billing helper consumed the result.
		if (requestCode == 800) {
			JiFengGameManager.doDealPay(requestCode, resultCode, data);
		} else if (requestCode == 801) {
			JiFengGameManager.doDealCharge(requestCode, resultCode, data);
		} else {
			// For codes other than 800 and 801 only RESULT_OK is processed; failures inside are
			// printed and swallowed.
			if (resultCode == RESULT_OK) {
				try {
					if (requestCode == 600) {// 如果是拍照
						byte[] buffer = null;
						// A saved photo file path takes priority and is compressed through Tool;
						// without one, the thumbnail bitmap from the "data" extra is used.
						if (Tool.cameraPhotoFileName != null) {
							File path = new File(Tool.cameraPhotoFileName);
							Uri uri = Uri.fromFile(path);
							buffer = Tool.compressImage(
									PipActivity.DEFAULT_ACTIVITY
											.getApplicationContext(), uri);
						} else {
							final Bundle extras = data.getExtras();
							// Create the bitmap from the camera
							Bitmap bitmap = (Bitmap) extras.get("data");
							if (bitmap != null) {
								System.out.println("onActivityResult: "
										+ bitmap.getWidth() + ","
										+ bitmap.getHeight());
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// Encoded as JPEG at quality 100; if no bitmap was returned,
								// buffer stays null and is still passed to the listener.
								bitmap.compress(Bitmap.CompressFormat.JPEG,
										100, baos);
								buffer = baos.toByteArray();
							}
						}
						if (Tool.cameraLister != null) {
							Tool.cameraLister.onPhotoBack(buffer);
						}
					} else if (requestCode == 605)
						;// nothing to do for 605
					else if (requestCode == 700) {
						data.getIntExtra("pay_state", -1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void sendBackKeyDown() {
		// The synthetic Back press is dispatched on the UI thread and the caller waits, so it
		// reaches onKeyDown as a real key-down would.
		invokeAndWait(new Runnable() {
			public void run() {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				dispatchKeyEvent(event);
			}
		});
	}

	/**
	 * Records the displayable for Back handling and swaps the activity's content to its view.
	 */
	public void setCurrentDisplay(Displayable current) {
		this.curDisplay = current;
		setContentView(current.getView());
	}

	public void setDefualTypeface(TextView textview) {
		textview.setTypeface(DEFAULT_FONT.getTypefacePaint().getTypeface());
		// TextView.setTextSize(float) takes scaled pixels, so the size follows the user's font
		// scale.
		textview.setTextSize(15);
	}

	public String getClientIP() {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
		return ip;
	}

	public String getResolution() {
		// 检测一下当前分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast drops the fraction of the density, e.g. 1.5 becomes 1 and 2.0 stays 2.
		int densityDpi = (int) dm.density;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// With widthPixels 720, heightPixels 1280 and density 2.0, H = 1440 and W = 2560, giving
		// "2560x1440".
		int H = screenWidth * densityDpi;
		int W = screenHeight * densityDpi;

		screen = W + "x" + H;
		return W + "x" + H;
	}

	/**
	 * The payload is the nonce that googlePlay generated as a decimal string; it is parsed back
	 * and checked with Security, then removed, so a later check of the same payload no longer
	 * finds it in Security's store.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		long nonce = Long.parseLong(p.getDeveloperPayload());
		Boolean nonceResult = Security.isNonceKnown(nonce);
		Security.removeNonce(nonce);
		return nonceResult;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failed result or a failed payload check ends the flow; only a verified purchase of the
		// current SKU is consumed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				Log.e(TAG, "**** TrivialDrive Error: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.e(TAG, "Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful."); // 支付成功

			if (purchase.getSku().equals(SKU)) {
				Log.d(TAG, "Purchase is SKU. Starting SKU consumption.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// Both outcomes are only logged; nothing is provisioned in this class.
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				Log.e(TAG, "Error while consuming: " + result);
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	// Called when the inventory query is complete
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Returns early once the helper is disposed or the query fails; a successful result is
		// only logged.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
		}
	};

	/**
	 * A new nonce becomes the developer payload for each purchase so the result can be matched in
	 * verifyDeveloperPayload; the results come back through onActivityResult with RC_REQUEST.
	 */
	public void googlePlay(String sku) {
		String payload = Long.toString(Security.generateNonce());
		SKU = sku;
		if (iap_is_ok)
			mHelper.launchPurchaseFlow(DEFAULT_ACTIVITY, SKU, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		else {
			Log.e(TAG,
					"Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
		}
	}

	// 检查读写权限
	private void CheakPermissions(Context context, String[] permissionsREAD) {
		// Runtime permissions exist from API level 23, so older devices skip the check; on newer
		// ones the app's own target SDK picks between a runtime request and Tool's check.
		if (Build.VERSION.SDK_INT >= 23) {
			int tagetsdk = Tool.gettargetSdkVersion(context);
			if (tagetsdk >= 23) {
				CheckPermissions(context);
			} else {
				Tool.lacksPermissions(context, permissionsREAD);
			}
		}
	}

	public static final int REQUEST_PHONE_STATE = 1;

	// 检查权限
	public static void CheckPermissions(Context context) {
		// Builds the list of permissions not yet granted and requests them in one call with
		// request code REQUEST_PHONE_STATE.
		DLog("permissionsREAD.length=" + permissionsREAD.length);
		List<String> mPermissionList = new ArrayList<String>();
		for (int i = 0; i < permissionsREAD.length; i++) {
			// 检查权限授予状态
			if (ContextCompat.checkSelfPermission((Activity) context,
					permissionsREAD[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissionsREAD[i]);
			}
		}
		String permissions[] = new String[mPermissionList.size()];
		mPermissionList.toArray(permissions);

		// A failure in the request is printed and not rethrown, so startup continues without the
		// permissions.
		try {
			// 请求权限授予
			ActivityCompat.requestPermissions((Activity) context, permissions,
					REQUEST_PHONE_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only results for REQUEST_PHONE_STATE are looked at.
		if (requestCode == REQUEST_PHONE_STATE) {
			for (int i = 0; i < permissions.length; i++) {
				int grantResult = grantResults[i];
			}
		}
	}
}
