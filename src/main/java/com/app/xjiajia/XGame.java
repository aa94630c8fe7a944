/*
 * Runs a native game engine inside a full-screen GL view and routes Android input and lifecycle
 * events into it. onCreate loads the native libraries, binds whichever gamepad service is running,
 * and reads the system settings. If external storage is found, it passes the launch parameters to
 * native code and sets InitOK; otherwise it starts a thread that keeps raising an error dialog.
 * Key events, accelerometer samples and phone connect/disconnect broadcasts are forwarded to
 * native code only through the mapping helpers. Pausing, stopping or quitting ends the activity,
 * and onStop and QuitLaunch also end the process.
 */
package com.app.xjiajia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardetia.aquarium.Freetop2XClient;
import com.gardetia.freetop.onex.Freetop1XClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.fmod.FMODAudioDevice;

// XGame launch
public class XGame extends Activity {

	private static final String TAG = "X++Game";
	public  static int   	ISGameQuit			   = 0;

	private static final int DIALOG_BT_PAIRED_LIST = 1;
	private static final int DIALOG_BT_START_SEARCH= 2;
	private static final int DIALOG_BT_SEARCH_LIST	= 3;
	private static final int DIALOG_SELECT_GAME    = 9;
	private static final int DIALOG_LOAD_PROGRESS  = 10;
	private static final int DIALOG_DOWNLOAD_PROGRESS  = 11;
	public static final int DIALOG_STORAGE_PATH_CHECK = 12;

	private static final boolean D = true;
	/**
	 * Set only once native launch parameters are passed and the GL view exists; while false, key,
	 * audio, sensor and GL handling fall back to defaults or are skipped, so the error-dialog path
	 * never touches mGLView.
	 */
	private boolean InitOK = false;
	public String                sdCardPath = "";	
	public String                 mDeviceIndentiy      = "";  	//TODO:this member will passed to native code for some work.

	/**
	 * Game name taken from the first word of the "Params" extra; used as the analytics event label
	 * in onResume and onPause.
	 */
	private String strGame = "";
	// Layout Views
	private TextView mTitle;

	private GameGLSurfaceView mGLView;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	private StringBuffer mOutStringBuffer;

	private Freetop1XClient mFreetop1XClient;
	private Freetop2XClient mFreetop2XClient;

	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();

	//Thread
	public boolean bThreadStoragePathCheck = false;
	ProgressDialog mProcDialog;
	/**
	 * Created in onCreate on the UI thread, so messages from ThreadStoragePathCheck run
	 * handleMessage there, where showing a dialog is allowed.
	 */
	public Handler mMainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "++ ON CREATE ++");
		// Must run before any native method below is called.
		loadAllLibrary();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    

		// Allocated before ClearJoystickData, which writes into all three slots.
		mJoystickDataArray = new float[3];
		ClearJoystickData();

		mFreetop1XClient = new Freetop1XClient();
		mFreetop2XClient = new Freetop2XClient();
		// The 2X service is checked first, so if both are running only the 2X client is bound.
		if(XCheckFreetop.Is2XRunning(this))
		{
			mFreetop2XClient.BindService(this);
		}
		else if(XCheckFreetop.Is1XRunning(this))
		{
			mFreetop1XClient.BindService(this);
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorManager != null) {
			accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		//get user file dir
		XUtility.UsetDataDir = getFilesDir().toString();
		
		//parse system info.
		mSystemInfo.loadXMLSetting(this.getResources(), this);

		//thread initial
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strMsg = (String)msg.obj;
				if(strMsg == "StoragePathCheck")				{
					XGame.this.showDialog(DIALOG_STORAGE_PATH_CHECK);
				}
			}
		};
		sdCardPath = mSystemInfo.getExternalStoragePath();
		if(sdCardPath == null){            
			Log.e(TAG, "SDCard path is null");
			// super.onCreate is still required on this path even though no content view is set;
			// InitOK stays false.
			super.onCreate(savedInstanceState);
			ThreadStoragePathCheck gsync =new ThreadStoragePathCheck();
			gsync.start();
		}
		else{
			XUtility.checkDeviceConfigXML(sdCardPath);
			mDeviceIndentiy = XUtility.getAndroidId(this);
			// The identity is the plain concatenation of Android id, Wi-Fi MAC and Ethernet MAC,
			// with no separator.
			mDeviceIndentiy += XUtility.getMacAddr(this);
			mDeviceIndentiy += XUtility.getEthMacAddress();

			Log.e(TAG, "XGame Process:" + android.os.Process.myPid());
			// Must come before setContentView, which happens further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			String strGameParams = getIntent().getStringExtra("Params");
			Log.i(TAG,"GameParams: " + strGameParams);		
			// The "Params" extra must contain a space: for "Racing -x 1" this gives "Racing", but
			// with no space indexOf returns -1 and substring throws.
			strGame = strGameParams.substring(0, strGameParams.indexOf(" "));	

			registerReceiver(mReceiver, new IntentFilter("jiajiaphoneconnect"));
			// Two registrations of the same receiver; the single unregisterReceiver in onDestroy
			// removes both.
			registerReceiver(mReceiver, new IntentFilter("jiajiaphonedisconnect"));

			// pass launch parameters			
			nativeSetSystemInfo(mSystemInfo);
			String sJavaFileDir = getFilesDir().toString();
			Log.e(TAG,"Java File: " + sJavaFileDir);		
			nativeSetLaunchParams(strGameParams, sdCardPath + File.separator + XUtility.GamePathRoot, mDeviceIndentiy, sJavaFileDir);
			
			InitOK = true;	
			super.onCreate(savedInstanceState);

			// Set up the window layout
			mGLView = new GameGLSurfaceView(this);

			int resolutionSize = mSystemInfo.getResolutionState();
			if (resolutionSize > 0) {
				// Forces a 16:9 surface from the stored height using integer division, e.g. 720
				// gives 720/9*16 = 1280, while 768 gives 85*16 = 1360 because 768/9 truncates to
				// 85.
				mGLView.getHolder().setFixedSize(resolutionSize / 9 * 16, resolutionSize);
			}

			setContentView(mGLView);

		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Only joystick sources that do not also report as a mouse are taken. The last X, Y and Z
		// values are kept in mJoystickDataArray, and the event is still passed on.
		if(((event.getSource() & InputDevice.SOURCE_JOYSTICK)!=0) && 
				((event.getSource() & InputDevice.SOURCE_MOUSE) == 0))
		{
			final float axisX = event.getAxisValue(MotionEvent.AXIS_X);
			final float axisY = event.getAxisValue(MotionEvent.AXIS_Y);
			final float axisZ = event.getAxisValue(MotionEvent.AXIS_Z);
			mJoystickDataArray[0] = axisX ;
			mJoystickDataArray[1] = axisY ;
			mJoystickDataArray[2] = axisZ ;
		}
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.e(TAG,"onKeyDown : " + keyCode + "ID:" + event.getDeviceId());

		boolean ret = false;
		if(!InitOK) {
			ret = super.onKeyDown(keyCode, event);
		}else{
		
			int keyCodeTmp = -1;
			// OpenJia mapping takes priority; -1 from either mapper means the key is not a game
			// key and goes to the default Activity handling.
			if(XOpenJia.IsOpenJiaEnabled()) {
				keyCodeTmp = XOpenJia.TransferKeyCode(keyCode);
			}
			if(keyCodeTmp == -1){
				keyCodeTmp = XUtility.getKeyCodeByKeyEvent(mSystemInfo, keyCode);
			}
	
			if(keyCodeTmp != -1)
			{
				nativeKeyDown(keyCodeTmp);
				ret = true;
				// For the mapped code 187 the key reaches native code and also the default
				// handling, so its return value comes from super.
				if(keyCodeTmp == 187){
					ret = super.onKeyDown(keyCode, event);
				}
			}else{
				ret = super.onKeyDown(keyCode, event);
			}
		}
		
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		Log.e(TAG,"onKeyUp : " + keyCode + "ID:" + event.getDeviceId());

		boolean ret = false;
		if(!InitOK)
		{
			ret = super.onKeyUp(keyCode, event);
		}else
		{
			// Same mapping order as onKeyDown, but with no special case, so every mapped key is
			// consumed.
			int keyCodeTmp = -1;
			if(XOpenJia.IsOpenJiaEnabled()) {
				keyCodeTmp = XOpenJia.TransferKeyCode(keyCode);
			}
			if(keyCodeTmp == -1){
				keyCodeTmp = XUtility.getKeyCodeByKeyEvent(mSystemInfo, keyCode);
			}

			if(keyCodeTmp != -1)
			{
				nativeKeyUp(keyCodeTmp);
				ret = true;
			}else{
				ret = super.onKeyUp(keyCode, event);
			}	
		}
		
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "++ ON DESTROY ++");

		// Unregister broadcast listeners
		unregisterReceiver(mReceiver);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case DIALOG_DOWNLOAD_PROGRESS:
			// Both dialog ids build the same error dialog; only this one also makes the cursor
			// visible. Exit finishes the activity.
			XSpecialSetting.displayCursor(this,true);
			dialog = new AlertDialog.Builder(this)
			.setTitle("Error")
			.setMessage("Game's Data Not Found!")            
			.setPositiveButton("Exit", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1) 
				{       
					finish();
				}
			})
			.create();
			break;
		case DIALOG_STORAGE_PATH_CHECK:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Error")
			.setMessage("Game's Data Not Found!")            
			.setPositiveButton("Exit", new DialogInterface.OnClickListener()
			{            
				public void onClick(DialogInterface arg0, int arg1) 
				{       
					//exit
					finish();
				}
			})
			.create();
			break;
		default:
			break;
		}
		return dialog;
	}	    

	public void onStart() {
		super.onStart();
		Log.e(TAG, "++ ON START ++");
		if(InitOK) {
			// Audio starts only after a successful launch; onPause and QuitLaunch stop it.
			mFMODAudioDevice.start();
		}        
	}

	@Override
	protected void onPause() {
		MobclickAgent.onEventEnd(this, "Game", strGame);
		Log.e(TAG, "endgameparam: " + strGame);
		super.onPause();	
		MobclickAgent.onPause(this);
		Log.e(TAG, "++ ON PAUSE ++");
		// The teardown mirrors onResume: cursor shown, sensor unregistered, GL paused, both
		// clients unbound, audio stopped. finish() then means the activity does not survive being
		// paused.
		if(InitOK) {
			XSpecialSetting.displayCursor(this,true);
			XSpecialSetting.setDefaultMode(this);
			if (sensorManager != null && accelSensor != null) {
				sensorManager.unregisterListener(listener, accelSensor);
			}
			mGLView.onPause();

			// Unbind the service when you are done with it
			mFreetop1XClient.UnbindService();
			mFreetop2XClient.UnbindService();
			mFMODAudioDevice.stop();
			finish();
		}
	}

	public void onStop() {
		super.onStop();
		Log.e(TAG, "++ ON STOP ++");
		finish();
		Log.e(TAG, "++ XGame Exit ++");
		// System.exit ends the process here, so onDestroy and its unregisterReceiver may never
		// run.
		System.exit(0);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Records a one-off event and starts a timed "Game" event that onPause ends with the same
		// label.
		MobclickAgent.onEvent(this, strGame);
		MobclickAgent.onEventBegin(this, "Game", strGame);
		Log.e(TAG, "begingameparam: " + strGame);
		Log.e(TAG, "++ ON RESUME ++");
		if(InitOK)
		{
			XSpecialSetting.displayCursor(this,false);
			XSpecialSetting.setRcSensorAirMouse(this);
			if (sensorManager != null && accelSensor != null) {
				// The fastest delivery rate makes onSensorChanged run very often; the listener
				// only forwards samples when OpenJia is enabled.
				sensorManager.registerListener(listener, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
			}
			mGLView.onResume();
		}
	}

	/**
	 * Same teardown as onPause but without the sensor and GL steps, followed by process exit.
	 */
	public void QuitLaunch(int StopProcessAlways){		

		Log.e(TAG, "++ QuitLaunch Game++");
		mFMODAudioDevice.stop();

		mFreetop1XClient.UnbindService();
		mFreetop2XClient.UnbindService();
		finish();
		System.exit(0);
	}

	private void loadAllLibrary() {

		Log.e(TAG, "++ start loadLibrary ++");
		// Order is kept as listed, with Launch last; add new libraries ahead of any library that
		// links against them.
		System.loadLibrary("lua");
		System.loadLibrary("ft2");
		System.loadLibrary("tinyxml");
		System.loadLibrary("minizip");
		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");
		System.loadLibrary("Engine");
		System.loadLibrary("RenderDriver");
		System.loadLibrary("GUISystem");
		System.loadLibrary("PhysicsSystem");
		System.loadLibrary("FModAudio");
		System.loadLibrary("input_client");
		System.loadLibrary("InputManager");
		System.loadLibrary("gdk_core");
		System.loadLibrary("gdk_net");
		System.loadLibrary("utility");
		System.loadLibrary("curl");
		System.loadLibrary("filesynmgr");
		System.loadLibrary("gdk_common");
		System.loadLibrary("gdk_gardetia");
		System.loadLibrary("GameCommon");
		System.loadLibrary("tvpay-first");
		System.loadLibrary("chinatvpay_jni");
		System.loadLibrary("Launch");

		Log.e(TAG, "++ loadLibrary success ++");
	}

	/**
	 * Static and shared across instances; filled by loadXMLSetting and handed to native code
	 * through nativeSetSystemInfo.
	 */
	public static XSystemInfo mSystemInfo = new XSystemInfo();
	public native int nativeInit();
	public native void nativeResize(int w, int h, int JoystickCount, int bOpenJiaEnabled);
	public native int nativeSetLaunchParams(String strLaunchParams, String strPath, String strDeviceInfo, String strAndroidDir);
	public native void   nativeSetSystemInfo(XSystemInfo sysInfo);
	public native int nativeRender();
	public native void nativeTouchEvent(int action, float x, float y);
	public native void nativeGetControllerServiceInfo(String phoneIP, int iServiceState);

	private static native void nativeKeyDown(int keyCode);
	private static native void nativeKeyUp(int keyCode);
	private static native void nativeOnSensorChanged(float x, float y, float z);
	private static native void nativeOnJoystickMotionEventChanged(float x, float y, float z);

	//~~~~~~~~~~~~~~~sensor~~~~~~~~~~~~~~
	private SensorManager sensorManager = null;
	private Sensor accelSensor = null;
	private SensorEventListener listener = new SensorEventListener() {
		// Cycles 0..40, so the log at 30 appears once every 41 accelerometer events; e.g. the 30th
		// event logs, then the 71st.
		private int times = 0;

		@Override
		public void onAccuracyChanged(Sensor sensorvalue, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			final float fx, fy, fz;
			// DATA_X, DATA_Y and DATA_Z index values 0, 1 and 2 of the event array.
			fx = event.values[SensorManager.DATA_X];
			fy = event.values[SensorManager.DATA_Y];
			fz = event.values[SensorManager.DATA_Z];
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				times = times == 40 ? 0 : times + 1;
				// Accelerometer data is only forwarded when OpenJia is enabled
				if(XOpenJia.IsOpenJiaEnabled())
				{
					// The raw axes are remapped by OpenJia before reaching native code; only the
					// remapped values are forwarded.
					float[] sensor = XOpenJia.TransferGSensorAxisData(fx, fy, fz);
					if(D && times == 30)
					{
						Log.e(TAG,"Accelerometer Sensor: " + fx + ", " + fy + ", " + fz);
						Log.e("OpenJia","Transfered Sensor : " + sensor[0] + "," + sensor[1] + "," + sensor[2]);
					}
					nativeOnSensorChanged(sensor[0], sensor[1], sensor[2]);
				}
				break;
			default:
				break;
			}
		}
	};
	//~~~~~~~~~~~~~~featuring for gardetia connect state~~~~~~~~~~~~~~~~~~~~~~~~~`
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action  = intent.getAction();
			Log.e(TAG, "------------ xgame broadcast ------------");

			// The phone's IP from the "phoneIp" extra is passed with state 0 on disconnect and 1
			// on connect.
			if(action.equals("jiajiaphonedisconnect"))
			{
				Log.e(TAG, "recv broadcast jiajiaphonedisconnect");
				nativeGetControllerServiceInfo(intent.getStringExtra("phoneIp"), 0);
			}
			else if(action.equals("jiajiaphoneconnect"))
			{
				Log.e(TAG, "recv broadcast jiajiaphoneconnect");
				nativeGetControllerServiceInfo(intent.getStringExtra("phoneIp"), 1);
			}
		}
	};
	//~~~~~~~~~~~~~~~joystick~~~~~~~~~~~~~~~~~~~~~~
	private float[]  mJoystickDataArray; 
	/**
	 * Normal joystick axes lie in -1..1, so -200 marks a slot that has no data yet.
	 */
	private static final float mEmptyJoystickDataValue = -200.0f ;
	public void ClearJoystickData()
	{
		mJoystickDataArray[0] =  mEmptyJoystickDataValue ;
		mJoystickDataArray[1] =  mEmptyJoystickDataValue ;
		mJoystickDataArray[2] =  mEmptyJoystickDataValue ;
	}

	class ThreadStoragePathCheck extends Thread   {

		public void run() {
			try {
				// Sends a message every 200 ms until bThreadStoragePathCheck becomes true or the
				// thread is interrupted. Each message calls showDialog with the same id, which
				// reuses the one dialog built in onCreateDialog.
				while (bThreadStoragePathCheck  != true) {
					Message toMain = mMainHandler.obtainMessage();
					toMain.obj="StoragePathCheck";   
					mMainHandler.sendMessage(toMain);  
					Thread.sleep(200); 
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
