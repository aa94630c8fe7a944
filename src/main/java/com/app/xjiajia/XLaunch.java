/*
 * Runs the launcher activity that prepares the native game engine, brings its data onto storage,
 * and then hosts its OpenGL view. onCreate loads the native libraries, picks the data path, checks
 * whether game data and a newer APK are present, builds the launch-mode string and passes all of
 * it to native code before the view is created. Download, copy, extract and update steps report
 * progress as string-tagged Messages to mMainHandler, which runs on the UI thread and opens the
 * matching managed dialog or moves its progress bar. Key, joystick, accelerometer and
 * phone-controller input are translated and forwarded to native code. Leaving the foreground, or
 * any exit button, ends the whole process through QuitLaunch.
 */
package com.app.xjiajia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.AlixPay;
import com.alipay.android.MobileSecurePayHelper;
import com.gardetia.aquarium.Freetop2XClient;
import com.gardetia.freetop.onex.Freetop1XClient;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.fmod.FMODAudioDevice;

public class XLaunch extends Activity
{
    private static final boolean    D                           = true;
    private static final String     TAG                         = "X++Launch";
    
    /**
     * Marks joystick axes as holding no data; it lies far outside the -1 to 1 range of joystick
     * axes, so it can't be mistaken for real input.
     */
    private static final float      mEmptyJoystickDataValue     = -200.0f;
    
    // initialized flag
    private boolean                 InitOK                      = false;
    
    // reset & quit
    public static int               ISGameQuit                  = 0;
    /**
     * Built in onCreate without an explicit Looper, so it binds to the UI thread; worker threads
     * and callbacks post string-tagged Messages here so that only the UI thread touches dialogs.
     */
    public Handler                  mMainHandler;
    public Handler                  mChildLoopHandler;
    
    // storage path
    public String                   sdCardPath                  = "";
    private XSelectPath             mSelectPath;
    
    // Xupdate
    public static final int         DIALOG_LOAD_PROGRESS        = 10;
    /**
     * Ids given to showDialog; onCreateDialog builds the matching dialog the first time each id is
     * shown, and the activity reuses that instance for later showDialog calls with the same id.
     */
    public static final int         DIALOG_DOWNLOAD_PROGRESS    = 11;
    public static final int         DIALOG_STORAGE_PATH_CHECK   = 12;
    public static final int         DIALOG_SPACE_CHECK          = 13;
    public static final int         DIALOG_EXTRACT_PROGRESS     = 14;
    public static final int         DIALOG_EXTRACT_FINISH       = 15;
    public static final int         DIALOG_EXTRACT_READY        = 16;
    public static final int         DIALOG_EXTERNAL_ERROR       = 17;
    public static final int         DIALOG_RUN_NEWAPK           = 18;
    public static final int         DIALOG_DOWNLOAD_NEWAPK      = 19;
    public static final int         DIALOG_INSTALL_NEWAPK       = 20;
    public static final int         DIALOG_DOWNLOAD_NEWAPK_ERROR = 21;
    public static final int         DIALOG_EXTRACT_FAILED       = 22;
    public static final int         DIALOG_GAME_COPYING         = 23;
    public static final int         DIALOG_GAME_LACKOFSPACE     = 24;
    
    /**
     * Set once the user has started a data download or an extraction, from StartDownGameData or
     * the extract-ready dialog.
     */
    public boolean                  bClickedDownload            = false;
    
    private XUpdate                 mUpdateManager;
    
    /**
     * Built in onCreate as a fixed 16-character prefix followed by the Wi-Fi and Ethernet MAC
     * strings; StartTVPay drops those first 16 characters to get the user id.
     */
    public String                   mDeviceIndentiy             = "";
    
    /**
     * Value attached to the "Game" analytics event, begun in onResume and ended in onPause.
     */
    private String                  strGame                     = "";
    
    ProgressDialog                  mProcDialog;
    /**
     * True while game data is being downloaded or extracted; cleared on "Extract Finish". While
     * true, the back key on a progress dialog asks whether to quit instead of doing nothing.
     */
    private boolean                 _bDownloadingData           = false;
    
    ProgressDialog                  dialogdownLoading           = null;
    /**
     * Assigned only when DIALOG_DOWNLOAD_PROGRESS is first created, so it stays null until
     * "Downloading" has been handled; the progress messages that use it must come after that.
     */
    public ImageProgressDialog      dialogDownloadData          = null;
    public ImageProgressDialog      dialogExtractZip            = null;
    public ImageProgressDialog      dialogCopyData              = null;
    /**
     * Set at field initialisation to the activity itself and used as the context for analytics
     * events fired from the handler.
     */
    public Context                  mContext                    = XLaunch.this;
    
    // play relation
    private boolean                 bLaunchMode                 = false;
    private String                  mConnectedDeviceName        = null;
    /**
     * Started in onStart once init has finished and stopped in onPause and QuitLaunch.
     */
    private FMODAudioDevice         mFMODAudioDevice            = new FMODAudioDevice();
    
    // open gl
    private DemoGLSurfaceView       mGLView;
    
    // client ID , external storage path ...
    public static XSystemInfo       mSystemInfo                 = new XSystemInfo();
    
    // Title
    private TextView                mTitle;
    private StringBuffer            mOutStringBuffer;
    
    private SensorManager           sensorManager               = null;
    private Sensor                  accelSensor                 = null;
    
    public static int               IWidth                      = 0;
    
    public static int               IHeight                     = 0;
    
    public boolean                  bThreadStoragePathCheck     = false;
    
    // 1x ,2x Client
    private Freetop1XClient         mFreetop1XClient;
    private Freetop2XClient         mFreetop2XClient;
    
    private int                     mJSDataCount                = 0;
    /**
     * Holds the latest joystick X, Y and Z axes, in that order, or the empty sentinel in all three
     * after ClearJoystickData.
     */
    private float[]                 mJoystickDataArray          = null;
    
    /**
     * The launch-mode string handed to native code; null means no launchParams arrived, which both
     * enables the APK update check and the daemon restart in onCreate before a default is filled
     * in.
     */
    private String                  LaunchMode                  = null;
    
    /**
     * Set when the intent carries a TV payment result; with bPayresult it picks the lobby mode in
     * onCreate.
     */
    public boolean                  bBackFromPay                = false;
    private boolean                 bPayresult                  = false;
    
    // udpate version
    public static final int         Tag_Version_Base            = 3;
    /**
     * Tags passed to nativeGetVersionInfo; the client tag feeds the "Version" analytics event and
     * the resource-file tag names the cached data archive in GetSpaceSize.
     */
    public static final int         Tag_Version_Client          = 1;
    public static final int         Tag_Version_ResourceNum     = 2;
    public static final int         Tag_Version_Num             = 4;
    public static final int         Tag_Version_ResourceFile    = 5;
    public static final int         Tag_Version_DownloadLog     = 6;
    public static final int         Tag_Version_DownloadURL     = 7;
    
    public String                   mGPUInfo                    = null;
    public String                   mCPUInfo                    = null;

    // bundle params
    public String szBundleParams = null;

    /**
     * Order matters here: libraries must be loaded before any native call, system info and CDN
     * address are set before nativeSetLaunchParams, the title feature is requested before
     * setContentView, and InitOK is set only after native setup so early key and lifecycle events
     * skip native code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {        
        Log.e(TAG, "++ ON CREATE ++");
        
        // keep screen active
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // mobiletouch
        this.registerReceiver(mReceiver, new IntentFilter("jiajiaphoneconnect"));
        // Same receiver under a second filter; the single unregisterReceiver in onDestroy removes
        // both registrations.
        this.registerReceiver(mReceiver, new IntentFilter("jiajiaphonedisconnect"));
        
        // initialize
        mJoystickDataArray = new float[3];

        // The array must exist before this call, since it writes all three slots.
        ClearJoystickData();
        
        // bind Freetop 1X/ X
        // check 1X & 2X running first
        mFreetop1XClient = new Freetop1XClient();
        mFreetop2XClient = new Freetop2XClient();
        
        // Both clients are always constructed, but at most one binds: the 2X client wins when both
        // are running, and neither binds when neither is running.
        if (XCheckFreetop.Is2XRunning(this))
        {
            mFreetop2XClient.BindService(this);
        }
        else
            if (XCheckFreetop.Is1XRunning(this))
            {
                mFreetop1XClient.BindService(this);
            }
        
        // The accelerometer is only looked up here; the listener is registered in onResume and
        // removed in onPause, and stays unregistered when the device has no such sensor.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        if (sensorManager != null)
        {
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        
        // get java file directory
        XUtility.UsetDataDir = getFilesDir().toString();
        
        // load system info
        mSystemInfo.loadXMLSetting(getResources(), this);
        
        // load all libraries
        loadAllLibrary();
        
        // select game path
        mSelectPath = new XSelectPath(this);
        
        // The chosen data path becomes the external storage path in system info, which onCreate
        // reads back into sdCardPath below.
        String gamepath = mSelectPath.GetGameDataPath();
        mSystemInfo.setExternalStorage(gamepath);
        
        Log.e("x++luanch", "get game path:" + gamepath);
        
        // Records the chosen path in an XML file so other components can find the same game data
        // location.
        mSelectPath.CreateGameDataPathXmlFile("gardetia_game_data_path.xml", gamepath);
        
        // update event
        mMainHandler = new Handler()
        {
            // Dispatches on the exact string in msg.obj; every branch casts or calls toString on
            // it, so posting a Message with a null obj would throw here. arg1 carries a max or
            // current progress value for the progress tags.
            @Override
            public void handleMessage(Message msg)
            {
                // storage path check
                if (((String) msg.obj).equals("StoragePathCheck"))
                {
                    MobclickAgent.onEvent(mContext, "DownloadNeeded");
                    // Reached from ThreadStoragePathCheck, which posts its strobj after a short
                    // delay.
                    StartDownGameData();
                }
                else
                    if (((String) msg.obj).equals("space"))
                    {
                        showDialog(DIALOG_SPACE_CHECK);
                    }
                    else
                        if (msg.obj.toString().equals("Downloading"))
                        {
                            showDialog(DIALOG_DOWNLOAD_PROGRESS);
                            
                            Log.e("DEBUGERROR", "create download dialog");
                        }
                        else
                            if (((String) msg.obj).equals("Ready to Extract"))
                            {
                                showDialog(DIALOG_EXTRACT_READY);
                            }
                            else
                                if (((String) msg.obj).equals("Start Extract"))
                                {
                                    showDialog(DIALOG_EXTRACT_PROGRESS);
                                    
                                }
                                else
                                    if (((String) msg.obj).equals("Extract Max"))
                                    {
                                        // dialogExtractZip exists only after "Start Extract" or
                                        // "Start Extract After Copy" has opened
                                        // DIALOG_EXTRACT_PROGRESS, so "Extract Max" and "Extract
                                        // Process" must follow one of those.
                                        dialogExtractZip.setMax(msg.arg1);
                                    }
                                    else
                                        if (((String) msg.obj).equals("Extract Process"))
                                        {
                                            dialogExtractZip.setProgress(msg.arg1);
                                        }
                                        else
                                            if (((String) msg.obj).equals("Extract Finish"))
                                            {
                                                showDialog(DIALOG_EXTRACT_FINISH);
                                                MobclickAgent.onEvent(mContext, "DownloadFinish");
                                            }
                                            else
                                                if (((String) msg.obj).equals("Extract Failed"))
                                                {
                                                    // The download dialog is null when failure comes
                                                    // from extracting a local archive rather than from a
                                                    // download, hence the check.
                                                    if (dialogDownloadData != null)
                                                    {
                                                        dialogDownloadData.cancel();
                                                    }
                                                    showDialog(DIALOG_EXTRACT_FAILED);
                                                }
                                                else
                                                    if (((String) msg.obj).equals("ExtrenalStorageError"))
                                                    {
                                                        // external storage
                                                        // not writeable
                                                        showDialog(DIALOG_EXTERNAL_ERROR);
                                                    }
                                                    else
                                                        if (((String) msg.obj).equals("Start Extract After Copy"))
                                                        {
                                                            // Native code is released to start its data work
                                                            // before the extract dialog appears.
                                                            nativeSetCanStartDownloadingGamesData();
                                                            showDialog(DIALOG_EXTRACT_PROGRESS);
                                                        }
                                                        else
                                                            if (((String) msg.obj).equals("Copy Game Data"))
                                                            {
                                                                showDialog(DIALOG_GAME_COPYING);
                                                            }
                                                            else
                                                                if (((String) msg.obj).equals("SetCopyProess"))
                                                                {
                                                                    Log.e("X++Launch", "get message SetCopyProess" + msg.arg1);
                                                                    // dialogCopyData exists only after "Copy Game Data"
                                                                    // opened DIALOG_GAME_COPYING, so copy progress must
                                                                    // follow that tag.
                                                                    dialogCopyData.setProgress(msg.arg1);
                                                                }
                                                                else
                                                                    if (((String) msg.obj).equals("SetCopyMax"))
                                                                    {
                                                                        Log.e("X++Launch", "get message SetCopyMax" + msg.arg1);
                                                                        dialogCopyData.setMax(msg.arg1);
                                                                    }
                                                                    else
                                                                        if (((String) msg.obj).equals("Lack of space"))
                                                                        {
                                                                            showDialog(DIALOG_GAME_LACKOFSPACE);
                                                                        }
                                                                        else
                                                                            if (msg.obj.toString().equals("Run New Apk"))
                                                                            {
                                                                                // Update prompts set native code to wait so the game
                                                                                // doesn't start loading behind the dialog.
                                                                                nativeSetIsWaitingUpdateProgram();
                                                                                showDialog(DIALOG_RUN_NEWAPK);
                                                                            }
                                                                            else
                                                                                if (msg.obj.toString().equals("Download New Apk"))
                                                                                {
                                                                                    // Loading is released before the APK download
                                                                                    // begins, so the game proceeds while the download
                                                                                    // runs.
                                                                                    nativeSetCanStartLoadingGame();
                                                                                    
                                                                                    mUpdateManager.DownloadNewAPK();
                                                                                }
                                                                                else
                                                                                    if (msg.obj.toString().equals("Install New Apk"))
                                                                                    {
                                                                                        nativeSetIsWaitingUpdateProgram();
                                                                                        showDialog(DIALOG_INSTALL_NEWAPK);
                                                                                    }
                                                                                    else
                                                                                        if (msg.obj.toString().equals("Download Error"))
                                                                                        {
                                                                                            nativeSetIsWaitingUpdateProgram();
                                                                                            showDialog(DIALOG_DOWNLOAD_NEWAPK_ERROR);
                                                                                        }
                                                                                        else
                                                                                            if (msg.obj.toString().equals("SetProgressMaxValue")) // dialogdownloaddata
                                                                                                                                                  // event
                                                                                            {
                                                                                                
                                                                                                // Sizes come from GameDataDownloadState's
                                                                                                // "TOTALDOWNLOADSIZE" and "PROGRESS" reports.
                                                                                                dialogDownloadData.setMax(msg.arg1);
                                                                                            }
                                                                                            else
                                                                                                if (msg.obj.toString().equals("SetProgressNowValue"))
                                                                                                {
                                                                                                    dialogDownloadData.setProgress(msg.arg1);
                                                                                                }
                                                                                                else
                                                                                                    if (msg.obj.toString().equals("Check New APK Fail"))
                                                                                                    {
                                                                                                        // A failed update check just lets loading go on with
                                                                                                        // the installed version.
                                                                                                        nativeSetCanStartLoadingGame();
                                                                                                    }
            }
        };
        
        // get bundle parameter
        Bundle bundle = this.getIntent().getExtras();
        
        // Set when the intent carries an "Install" extra; it overrides every other launch mode
        // below.
        boolean bInstallAliPay = false;
        
        if (null != bundle)
        {
            szBundleParams = bundle.getString("launchParams");
            Log.i(TAG, "LaunchParams" + szBundleParams);
            
            // Any TV payment result marks a return from payment; only "success" makes it a
            // successful one, any other PayResult leaves bPayresult false.
            String tvPayResult = bundle.getString("TVPayResult");
            String aliPayInstall = bundle.getString("Install");
            
            // tvpay
            if (null != tvPayResult)
            {
                Log.i(TAG, "tvPayResult:" + tvPayResult);
                String result = bundle.getString("PayResult");
                if (result.equals("success"))
                {
                    bPayresult = true;
                }
                else if (result.equals("fail"))
                {
                    bPayresult = false;
                }
                bBackFromPay = true;
            }
            
            // alipay
            if (null != aliPayInstall)
            {
                bInstallAliPay = true;
            }
            
            // The raw launchParams string becomes the launch mode; the pay and install cases below
            // may replace it.
            LaunchMode = szBundleParams;
        }

        // Xupdate
        mUpdateManager = new XUpdate(this);
        
        // sdCardPath is the root for the game data, cache and old-data folders used throughout the
        // class.
        sdCardPath = mSystemInfo.getExternalStoragePath();        
        
        // A positive result means game data is present; zero or less means it must be downloaded,
        // and -1 additionally means an older data layout exists and is removed below.
        int res = mUpdateManager.CheckGamesData();
        
        if (res > 0)
        {
            // check device config xml file
            // haven't been deleted
            XUtility.checkDeviceConfigXML(sdCardPath);
            
            int nowtime = mUpdateManager.GetNowTime();
            int tiptime = mUpdateManager.ReadTipTime();
            Log.e(TAG, "LaunchMode " + LaunchMode + " check nowtime " + nowtime  + " tiptime " + tiptime);

            // The update check runs only for a plain launch and only when GetNowTime differs from
            // the stored tip time; the "later" buttons of the update dialogs save that tip time,
            // which suppresses the check while GetNowTime returns the same value.
            if (LaunchMode == null && nowtime != tiptime)
            {
                mUpdateManager.CheckNewAPK();
            }
            
        }
        else
        {            
            // Tells native code to wait for data instead of loading the game.
            nativeSetIsWaitingDownloadingGamesData();
            
            // old games data exist
            // clear old games data
            if (res == -1)
            {
                String gamedatapath = sdCardPath + File.separator + XUtility.OldGamePathRoot;
                File gamedatafile = new File(gamedatapath);
                if (gamedatafile.exists())
                    mUpdateManager.RemoveFile(gamedatafile);
            }
        }
        
        XUtility.UpdateLanguageFile(sdCardPath);
        
        // Concatenation order matters: StartTVPay removes exactly the first 16 characters of this
        // string, so the prefix must stay 16 characters long.
        mDeviceIndentiy = "";
        mDeviceIndentiy += "XXXXXXXXXXXXXXXX";
        mDeviceIndentiy += XUtility.getMacAddr(this);
        mDeviceIndentiy += XUtility.getEthMacAddress();
        
        String sJavaFileDir = getFilesDir().toString();
        Log.e(TAG, "Java File: " + sJavaFileDir);
        
        {
            Log.e(TAG, "Launch Process:" + android.os.Process.myPid());
            
            boolean bDeamonServiceRunning = false;
            
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 100 running services; not finding DeamonService is only logged.
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
            
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).service.getClassName().equals("com.app.xjiajia.DeamonService"))
                {
                    bDeamonServiceRunning = true;
                    break;
                }
            }
            
            if (bDeamonServiceRunning == false)
            {
                Log.e("x++Launch", "com.app.xjiajia.DeamonService not found");
            }
            
            boolean bcheckparameter = false;
            
            if (LaunchMode != null)
            {
                // Takes the second space-separated token; for "Lobby xyz Lobby.map" it is "xyz",
                // whose first letter is "x", so the daemon is restarted.
                String modeString = LaunchMode.split(" ")[1];
                bcheckparameter = modeString.substring(0, 1).equals("x");
            }
            Log.e("x++launch", "the Launchmode  " + bcheckparameter);
            
            if (LaunchMode == null || bcheckparameter)
            {
                // start service
                Intent intent = new Intent(this, DeamonService.class);
                
                // Stopping before starting restarts any running instance so it picks up the
                // current GameDataPath extra.
                stopService(intent);
                intent.putExtra("GameDataPath", sdCardPath);
                startService(intent);
                Log.e("Deamon", "Start Deamon");
            }
            
        }
        
        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        String versionNum = GetVersionNum();
        mSystemInfo.SetVersionNum(versionNum);
        
        // set system information
        nativeSetSystemInfo(mSystemInfo);
        
        // System info is already set, and the launch parameters below come after, which is the
        // order native setup receives them in.
        nativeSetCDNAddress("cdn.vendor.example");
        
        // set launch mode
        if (bBackFromPay && bPayresult)
        {
            // Later assignments win: a pay result replaces launchParams, the default fills only a
            // still-null mode, and the install flag overrides everything; for example a failed
            // payment with an Install extra ends as "Lobby 20 Lobby.map".
            LaunchMode = "Lobby 4 Lobby.map";
        }
        if (bBackFromPay && !bPayresult)
        {
            LaunchMode = "Lobby 5 Lobby.map";
        }
        
        if (null == LaunchMode)
        {
            LaunchMode = "Lobby 0 Lobby.map";
        }

        if(bInstallAliPay)
        {
            LaunchMode = "Lobby 20 Lobby.map";
        }
        
        strGame = "Lobby";
        
        // Native code gets the mode, the full game data folder under sdCardPath, the device
        // identity and the app's private files folder.
        nativeSetLaunchParams(LaunchMode, sdCardPath + File.separator + XUtility.GamePathRoot, mDeviceIndentiy, sJavaFileDir);
        
        // From here on, key, audio, pause and resume handling call into native code.
        InitOK = true;
        
        // collect cpu info
        mCPUInfo = GetCUPInfo();
        
        // The GL view is created only after native launch parameters are set, so its renderer
        // starts with them in place.
        super.onCreate(savedInstanceState);
        
        // create view for open gl
        mGLView = new DemoGLSurfaceView(this);
        
        // resize for openGL
        int resolutionSize = mSystemInfo.getResolutionState();
        if (resolutionSize > 0)
        {
            // Forces a 16:9 surface from the stored height; integer division runs first, so 720
            // gives 80 * 16 = 1280 wide, while 1000 gives 111 * 16 = 1776.
            mGLView.getHolder().setFixedSize(resolutionSize / 9 * 16, resolutionSize);
        }
        
        setContentView(mGLView);
        
    }
    
    /**
     * Resets all three stored axes to the empty sentinel.
     */
    public void ClearJoystickData()
    {
        mJoystickDataArray[0] = mEmptyJoystickDataValue;
        mJoystickDataArray[1] = mEmptyJoystickDataValue;
        mJoystickDataArray[2] = mEmptyJoystickDataValue;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        int flag = event.getSource();
        
        // Sources are bit flags, so a device reporting both joystick and mouse bits is treated as
        // a mouse and its axes are ignored.
        if (((flag & InputDevice.SOURCE_JOYSTICK) != 0) && ((flag & InputDevice.SOURCE_MOUSE) == 0)) // generic
                                                                                                    // source
                                                                                                    // is
                                                                                                    // joystick
                                                                                                    // ,
                                                                                                    // not
                                                                                                    // mouse
        {
            float x = event.getAxisValue(MotionEvent.AXIS_X); // thumb stick X
            float y = event.getAxisValue(MotionEvent.AXIS_Y); // Thumb stick Y
            float z = event.getAxisValue(MotionEvent.AXIS_Z); // Z axis
            
            // store the latest joystick data
            mJoystickDataArray[0] = x;
            mJoystickDataArray[1] = y;
            mJoystickDataArray[2] = z;
        }
        // The event is always passed on, so recording the axes never consumes it.
        return super.onGenericMotionEvent(event);
    }
    
    /**
     * Before init ends, keys go straight to the platform. After it, OpenJia translation is tried
     * when enabled and XUtility's mapping only when that yields -1; a mapped code goes to native
     * code and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.e(TAG, "onKeyDown : " + keyCode + "ID:" + event.getDeviceId());
        
        if (InitOK == false)
        {
            return super.onKeyDown(keyCode, event);
        }
        int keyCodeTmp = -1;
        
        // check OpenJia first
        if (XOpenJia.IsOpenJiaEnabled() == true)
        {
            keyCodeTmp = XOpenJia.TransferKeyCode(keyCode);
        }
        
        // check others then
        if (keyCodeTmp == -1)
        {
            keyCodeTmp = XUtility.getKeyCodeByKeyEvent(mSystemInfo, keyCode);            
        }
        if (keyCodeTmp != -1)
        {

            nativeKeyDown(keyCodeTmp);
            
            // For translated code 187 the native side gets the key and the platform handles it as
            // well.
            if (keyCodeTmp == 187)
            {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Mirrors onKeyDown's translation so every mapped press is matched by a native key-up with the
     * same code; unlike key-down, no code is passed on to the platform after mapping.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Log.e(TAG, "onKeyUp : " + keyCode + "ID:" + event.getDeviceId());
        
        if (InitOK == false)
        {
            return super.onKeyUp(keyCode, event);
        }
        
        int keyCodeTmp = -1;
        
        if (XOpenJia.IsOpenJiaEnabled() == true)
        {
            keyCodeTmp = XOpenJia.TransferKeyCode(keyCode);
        }
        
        if (keyCodeTmp == -1)
        {
            keyCodeTmp = XUtility.getKeyCodeByKeyEvent(mSystemInfo, keyCode);            
        }
        
        if (keyCodeTmp != -1)
        {

            nativeKeyUp(keyCodeTmp);
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Tells the daemon through a broadcast that the game is quitting; a non-zero iQuit also stops
     * the daemon service. Audio stops and both gamepad clients unbind before the activity
     * finishes.
     */
    public void QuitLaunch(int iQuit)
    {
        Log.e(TAG, "++ QuitLaunch ++");
        
        // send quit broadcast to daemon service
        sendBroadcast(new Intent("GardeTiaQuit"));
        if (iQuit != 0)
        {
            // stop daemon service
            Intent intent = new Intent(this, DeamonService.class);
            stopService(intent);
        }
        
        // stop sound
        mFMODAudioDevice.stop();
        
        // unbind gamepad client
        mFreetop1XClient.UnbindService();
        mFreetop2XClient.UnbindService();
        
        finish();
        // Ends the whole process, so nothing after this call, in this method or in any caller,
        // runs.
        System.exit(0);
    }
    
    // notify to update apk
    public void StartInstallUpdate(String strParams)
    {
        Log.e("launcher-dev", "++ StartInstallUpdate ++");
    }
    
    /**
     * The text "null" in any letter case means no value, and the event is sent without one; any
     * other text is sent as the event's value.
     */
    public void SetUMengEvent(String sEventName, String sEventVar)
    {
        if (sEventVar.compareToIgnoreCase("null") == 0)
        {
            MobclickAgent.onEvent(this, sEventName);
            Log.e("UMeng event", "OnEvent(" + sEventName + ")");
        }
        else
        {
            MobclickAgent.onEvent(this, sEventName, sEventVar);
            Log.e("UMeng event", "OnEvent(" + sEventName + "," + sEventVar + ")");
        }
        
    }
    
    /**
     * Removes any existing game data folder before checking space, so the space check counts the
     * room that folder used.
     */
    public void StartDownGameData()
    {
        _bDownloadingData = true;
        
        // clear GamesData
        String gamedatapath = sdCardPath + File.separator + XUtility.GamePathRoot;
        Log.e(TAG, "delete GamesData " + gamedatapath);
        File gamedatafile = new File(gamedatapath);        
        if (gamedatafile.exists())
        {
            mUpdateManager.RemoveFile(gamedatafile);
        }
        
        // GetSpaceSize returns megabytes left after the required reserve; below zero, the
        // lack-of-space dialog shows that deficit and offers only exit.
        if (GetSpaceSize(sdCardPath) < 0)
        {
            Message toMain = mMainHandler.obtainMessage();
            toMain.obj = "Lack of space";
            mMainHandler.sendMessage(toMain);
        }
        else
        {

            MobclickAgent.onEvent(mContext, "DownloadStart");
            
            bClickedDownload = true;
            
            Message toMain = mMainHandler.obtainMessage();
            toMain.obj = "Downloading";
            mMainHandler.sendMessage(toMain);
            
            // Native code starts its download only after the "Downloading" message is queued, so
            // the download dialog is created before progress reports can arrive.
            nativeSetCanStartDownloadingGamesData();
            
        }
    }
    
    /**
     * Builds the XML order that the payment gateway activity expects and launches it through an
     * implicit intent; if no activity answers the action, startActivity throws and the exception
     * is only logged.
     */
    public void StartTVPay(String strOrderID, String strCents, String strSubject, String strBody)
    {
        Log.e(TAG, "++ StartTVPay ++");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String merId = "YOUR_MERCHANT_ID";
        String transType = "XF0001";
        String currency = "156";
        String transVersion = "20";
        // Skips the 16-character prefix built in onCreate, leaving the concatenated MAC strings.
        String userID = mDeviceIndentiy.substring(16);
        // Local time as 14 digits, year first, such as 20240131235959.
        String transtime = formatter.format(curDate);
        String orderInfo = strSubject;
        
        String tVPayOrderString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><TVPay>" + "<merId>" + merId + "</merId>" + "<orderNum>"
                + strOrderID + "</orderNum>" + "<transType>" + transType + "</transType>" + "<currency>" + currency + "</currency>"
                + "<transVersion>" + transVersion + "</transVersion>" + "<transAmt>" + strCents + "</transAmt>" + "<termUserId>"
                + userID + "</termUserId>" + "<orderInfo>" + orderInfo + "</orderInfo>" + "<transTime>" + transtime + "</transTime>"
                + "<resv>123456789</resv>" + "<extension></extension>"
                + "<backURL>com.app.xjiajia|com.app.xjiajia.XLaunch</backURL>"
                + "<notifyURL>http://pay.vendor.example:8080/payment/paymentResultAction.action</notifyURL>"
                + "<checkValue></checkValue></TVPay>";
        
        Log.e(TAG, "tVPayOrderString:" + tVPayOrderString);
        
        try
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("TVPayOrder", tVPayOrderString);
            intent.setAction("com.chinatvpay.android.gateway");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(TAG, "startActivity exception:" + e.getMessage());
            e.printStackTrace();
        }
        
    }
    
    /**
     * Turns string-tagged reports from the download and extract work into messages for
     * mMainHandler, copying iParams into arg1 for progress and maximum values. Tags are matched
     * exactly; an unknown tag does nothing.
     */
    public void GameDataDownloadState(String strParams, int iParams)
    {
        if (strParams.compareTo("PROGRESS") == 0)
        {
            Message toMain = mMainHandler.obtainMessage();
            toMain.obj = "SetProgressNowValue";
            toMain.arg1 = iParams;
            mMainHandler.sendMessage(toMain);
        }
        else
            if (strParams.compareTo("TOTALDOWNLOADSIZE") == 0)
            {
                Message toMain = mMainHandler.obtainMessage();
                toMain.obj = "SetProgressMaxValue";
                toMain.arg1 = iParams;
                mMainHandler.sendMessage(toMain);
            }
            else
                if (strParams.compareTo("Download Finish") == 0)
                {
                    // Cancels the dialog directly rather than through the handler, so
                    // dialogDownloadData must already exist when this tag arrives.
                    dialogDownloadData.cancel();
                }
                else
                    if (strParams.compareTo("Download Failed") == 0)
                    {
                        Log.e("DEBUGERROR", "cancel download dialog");
                        
                        Message toMain = mMainHandler.obtainMessage();
                        toMain.obj = "Extract Failed";
                        mMainHandler.sendMessage(toMain);
                    }
                    else
                        if (strParams.compareTo("Start Extract") == 0)
                        {
                            Message toMain = mMainHandler.obtainMessage();
                            toMain.obj = "Start Extract";
                            mMainHandler.sendMessage(toMain);
                        }
                        else
                            if (strParams.compareTo("Extract Process") == 0)
                            {
                                Message toMain = mMainHandler.obtainMessage();
                                toMain.obj = "Extract Process";
                                toMain.arg1 = iParams;
                                mMainHandler.sendMessage(toMain);
                            }
                            else
                                if (strParams.compareTo("Extract Max") == 0)
                                {
                                    Message toMain = mMainHandler.obtainMessage();
                                    toMain.obj = "Extract Max";
                                    toMain.arg1 = iParams;
                                    mMainHandler.sendMessage(toMain);
                                }
                                else
                                    if (strParams.compareTo("Extract Finish") == 0)
                                    {
                                        // Clearing the flag first stops the back key from offering
                                        // the quit prompt once extraction is done.
                                        _bDownloadingData = false;
                                        
                                        mUpdateManager.CreateDownloadGamesDataLog();
                                        
                                        if (dialogExtractZip != null)
                                            dialogExtractZip.cancel();
                                        
                                        Message toMain = mMainHandler.obtainMessage();
                                        toMain.obj = "Extract Finish";
                                        mMainHandler.sendMessage(toMain);
                                    }
                                    else
                                        if (strParams.compareTo("Extract Failed") == 0)
                                        {
                                            File file;
                                            if (dialogExtractZip != null)
                                                dialogExtractZip.cancel();
                                            // A failed extraction removes the cached archive
                                            // folder, so the next attempt downloads it again
                                            // instead of retrying a bad file.
                                            file = new File(sdCardPath + File.separator + XUtility.GamePathCache);
                                            
                                            if (file.exists())
                                            {
                                                mUpdateManager.RemoveFile(file);
                                            }
                                            
                                            Message toMain = mMainHandler.obtainMessage();
                                            toMain.obj = "Extract Failed";
                                            mMainHandler.sendMessage(toMain);
                                        }
                                        else
                                            if (strParams.compareTo("Start Extract After Copy") == 0)
                                            {
                                                // Posts the plain "Start Extract" tag, so the
                                                // handler only opens the extract dialog; native code
                                                // was already released on this line.
                                                nativeSetCanStartDownloadingGamesData();
                                                
                                                Message toMain = mMainHandler.obtainMessage();
                                                toMain.obj = "Start Extract";
                                                
                                                mMainHandler.sendMessage(toMain);
                                            }
                                            else
                                                if (strParams.compareTo("Copy Game Data") == 0)
                                                {
                                                    Log.e(TAG, "GameDataDownloadState fountion get message");
                                                    
                                                    Message toMain = mMainHandler.obtainMessage();
                                                    toMain.obj = "Copy Game Data";
                                                    mMainHandler.sendMessage(toMain);
                                                }
    }
    
    /**
     * Unregisters the receiver added twice in onCreate and unbinds both gamepad clients.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.e(TAG, "++ ON DESTROY ++");
        
        unregisterReceiver(mReceiver);
        
        // release gamepad client
        mFreetop1XClient.UnbindService();
        mFreetop2XClient.UnbindService();
    }
    
    /**
     * Each id is built once per activity and then reused by showDialog, so fields such as
     * dialogDownloadData, dialogExtractZip and dialogCopyData are set on first show. An unknown id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DIALOG_LOAD_PROGRESS: {
                ProgressDialog dialog1 = new ProgressDialog(this);
                dialog1.setMessage("Please wait while Game Start...");
                dialog1.setCancelable(false);
                return dialog1;
            }
            case DIALOG_DOWNLOAD_PROGRESS: {
                // The max starts at 0, which makes setProgress do nothing until
                // "SetProgressMaxValue" arrives.
                dialogDownloadData = new ImageProgressDialog(this);
                dialogDownloadData.show();
                dialogDownloadData.SetText(getString(R.string.downloadStr) + "(" + sdCardPath + ")");
                dialogDownloadData.setMax(0);
                dialogDownloadData.setCancelable(false);
                
                return dialogDownloadData;
            }
            // Offers a download when data is missing; the key listener quits on Home and returns
            // true only then, so other keys reach the dialog as usual.
            case DIALOG_STORAGE_PATH_CHECK: {
                AlertDialog dialog3 = new AlertDialog.Builder(this).setTitle(getString(R.string.datanotfoundtitle))
                        .setMessage(getString(R.string.datanotfoundmessage) + sdCardPath).setCancelable(false)
                        .setPositiveButton(getString(R.string.datanotfoundbutton), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                StartDownGameData();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener()
                        { // 按下“Home键”就退出程序
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
                            {
                                Log.e("x++launch", "key down +" + keyCode);
                                
                                boolean bFinished = false;
                                
                                if (event.getAction() == KeyEvent.ACTION_DOWN)
                                {
                                    if (keyCode == KeyEvent.KEYCODE_HOME)
                                    {
                                        // 点击home键退出游戏
                                        QuitLaunch(0);
                                        // 不用继续dispatch这个按键事件
                                        bFinished = true;
                                    }
                                }
                                
                                return bFinished;
                            }
                        }).create();
                return dialog3;
            }
            // The only way out of this non-cancelable dialog is the exit button.
            case DIALOG_SPACE_CHECK: {
                return new AlertDialog.Builder(this).setTitle("Error").setMessage("There is not enough space!").setCancelable(false)
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                QuitLaunch(0);
                            }
                        })
                        .create();
            }
            // Extraction progress arrives later through "Extract Max" and "Extract Process".
            case DIALOG_EXTRACT_PROGRESS: {
                dialogExtractZip = new ImageProgressDialog(this);
                
                dialogExtractZip.show();
                
                dialogExtractZip.SetText(getString(R.string.extractmessage));
                
                dialogExtractZip.setCancelable(false);
                
                return dialogExtractZip;
            }
            case DIALOG_EXTRACT_FINISH:
                return new AlertDialog.Builder(this).setTitle(getString(R.string.extractedtitle)).setMessage(
                        getString(R.string.extractedmessage))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.extractedfinish), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Passes the current launch mode to ReStart so the relaunch keeps
                                // it, then ends this process.
                                Intent intent = new Intent(XLaunch.this, ReStart.class);
                                
                                Bundle bundle = new Bundle();
                                bundle.putString("restartlaunch", LaunchMode);
                                
                                intent.putExtras(bundle);
                                
                                startActivity(intent);
                                
                                QuitLaunch(0);
                            }
                        })
                        .create();
            case DIALOG_EXTRACT_READY:
                return new AlertDialog.Builder(this).setTitle(getString(R.string.zipfoundtitle))
                        .setMessage(getString(R.string.zipfoundmessage)).setCancelable(false)
                        .setPositiveButton(getString(R.string.zipfoundbutton), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                
                                // Starting extraction of an archive already on storage counts as a
                                // download in progress for the back-key prompt.
                                _bDownloadingData = true;
                                bClickedDownload = true;
                                
                                Message toMain = mMainHandler.obtainMessage();
                                toMain.obj = "Start Extract";
                                mMainHandler.sendMessage(toMain);
                                
                                nativeSetCanStartDownloadingGamesData();
                            }
                        })
                        .create();
            case DIALOG_EXTERNAL_ERROR: {
                AlertDialog dlg = new AlertDialog.Builder(this).setTitle(getString(R.string.notwriteabletitle)).setPositiveButton(
                        getString(R.string.dialogexit), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                QuitLaunch(0);
                            }
                        }).create();

                ImageView picture = new ImageView(dlg.getContext());
                picture.setImageResource(R.drawable.spaceerror);
                dlg.setView(picture);
                
                // Places the window at the origin with a fixed 700 by 800 size and shows it
                // straight away.
                WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
                params.x = 0;
                params.y = 0;
                params.width = 700;
                params.height = 800;
                dlg.onWindowAttributesChanged(params);
                dlg.show();
                
                return dlg;
            }
            // "Later" saves the tip time and lets loading go on; the other button runs the new APK
            // and quits this process.
            case DIALOG_RUN_NEWAPK:
                return new AlertDialog.Builder(this).setTitle(getString(R.string.newapk_allready_install)).setMessage(
                        getString(R.string.newapk_need_run)).setCancelable(false)
                        .setPositiveButton(getString(R.string.newapk_do_later), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                mUpdateManager.SaveTipTime();
                                
                                nativeSetCanStartLoadingGame();
                            }
                        })
                        .setNegativeButton(getString(R.string.newapk_run_now), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                mUpdateManager.RunNewAPK();
                                QuitLaunch(0);
                            }
                        }).create();
            // Same later-or-now choice as the run dialog, where now starts the APK download.
            case DIALOG_DOWNLOAD_NEWAPK:
                return new AlertDialog.Builder(this).setTitle(getString(R.string.newapk_can_download)).setMessage(
                        getString(R.string.newapk_need_download)).setCancelable(false)
                        .setPositiveButton(getString(R.string.newapk_do_later), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                mUpdateManager.SaveTipTime();
                                
                                nativeSetCanStartLoadingGame();
                            }
                        })
                        .setNegativeButton(getString(R.string.newapk_download_now), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                mUpdateManager.DownloadNewAPK();
                            }
                        }).create();
            case DIALOG_DOWNLOAD_NEWAPK_ERROR:
                return new AlertDialog.Builder(this).setTitle(getString(R.string.newapk_download_error)).setMessage(
                        getString(R.string.newapk_run_oldversion)).setCancelable(false)
                        .setPositiveButton(getString(R.string.newapk_ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Dismisses the data-download dialog as well, so it must have been
                                // created earlier or this click throws.
                                dialogDownloadData.dismiss();
                                nativeSetCanStartLoadingGame();
                            }
                        }).create();
            // Later saves the tip time and lets loading go on; the other button asks XUpdate to
            // install the downloaded APK.
            case DIALOG_INSTALL_NEWAPK:
                return new AlertDialog.Builder(this).setTitle(getString(R.string.newapk_allready_download)).setMessage(
                        getString(R.string.newapk_need_install)).setCancelable(false)
                        .setPositiveButton(getString(R.string.newapk_do_later), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mUpdateManager.SaveTipTime();
                                    
                                    nativeSetCanStartLoadingGame();
                                }
                            })
                            .setNegativeButton(getString(R.string.newapk_install_now), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mUpdateManager.InstallNewAPK();
                                }
                            }).create();
            case DIALOG_EXTRACT_FAILED:
                return new AlertDialog.Builder(this).setTitle("").setMessage(getString(R.string.extractedFailed)).setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogexit), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                QuitLaunch(0);
                            }
                        }).create();
            // Copy progress arrives through "SetCopyMax" and "SetCopyProess".
            case DIALOG_GAME_COPYING: {
                dialogCopyData = new ImageProgressDialog(this);
                dialogCopyData.show();
                dialogCopyData.SetText(getString(R.string.CopyGameDataStr) + sdCardPath);
                dialogCopyData.setCancelable(false);
                
                return dialogCopyData;
            }
            case DIALOG_GAME_LACKOFSPACE: {
                // GetSpaceSize is negative here, so its absolute value is the number of megabytes
                // still needed.
                return new AlertDialog.Builder(this).setTitle("").setMessage(
                        getString(R.string.lackofspace) + Math.abs(GetSpaceSize(sdCardPath)) + "M"
                                + getString(R.string.lackofspaceadd)).setCancelable(false).setPositiveButton(
                        getString(R.string.dialogexit), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                QuitLaunch(0);
                            }
                        }).create();
            }
                
            default:
                return null;
        }
    }
    
    // progress dialog with rotating game pictures
    public class ImageProgressDialog extends Dialog
    {
        /**
         * Shows a progress bar, a status line and a percentage under a game picture that changes
         * every five seconds; setMax and setProgress are called only after onCreate has run, since
         * they use views found there.
         */
        Context       mContext  = null;
        Timer         timer     = null;
        TimerTask     task      = null;
        ProgressBar   mBar      = null;
        ImageView     mImage    = null;
        TextView      mText1    = null;
        TextView      mText2    = null;
        
        /**
         * Eight drawables, one per game, filled by locale in onCreate and indexed by mPicIndex.
         */
        int           mImageList[] = new int[8];
        
        /**
         * Advanced by the timer before each post, so the first picture shown is index 1 and the
         * cycle runs 1 to 7, then 0.
         */
        public int    mPicIndex = 0;
        
        public String mTitle    = "";
        
        /**
         * The context must be an Activity, since it is cast for setOwnerActivity.
         */
        public ImageProgressDialog(Context context)
        {
            super(context);
            mContext = context;
            this.setOwnerActivity((Activity) context);
        }
        
        public ImageProgressDialog(Context context, int theme)
        {
            super(context, theme);
            this.setOwnerActivity((Activity) context);
            mContext = context;
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            // The no-title feature is requested before super.onCreate and setContentView, as the
            // platform requires.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            this.setCancelable(false);
            // Cancelling stops the picture timer, so no more picture posts are made.
            this.setOnCancelListener(new OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    Log.e("", "cancel timer");
                    if (timer != null)
                        timer.cancel();
                    if (task != null)
                        task.cancel();
                }
            });
            setContentView(R.layout.dialog);
            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();
            Log.e("", height + " " + width);
            
            mBar = (ProgressBar) findViewById(R.id.progressbar1);
            mImage = (ImageView) findViewById(R.id.imageView1);
            
            int w, h;
            // Fits a 16:9 picture into 80% of the display: 1280x720 gives 1024x576, while a wider
            // 2560x1080 is limited by height and gives 1536x864.
            if (width * 9 <= height * 16)
            {
                w = (int) (width * 0.8f);
                h = (int) (width * 0.8f * 9 / 16);
            }
            else
            {
                w = (int) (height * 0.8f * 16 / 9);
                h = (int) (height * 0.8f);
            }
            
            mImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            
            mText1 = (TextView) findViewById(R.id.text1);
            mText2 = (TextView) findViewById(R.id.text2);
            
            // Any Chinese locale gets the Chinese pictures; every other language gets the English
            // ones.
            if (getResources().getConfiguration().locale.getLanguage().equals("zh"))
            {
                mImageList[0] = R.drawable.tightrope;
                mImageList[1] = R.drawable.dart;
                mImageList[2] = R.drawable.baseball;
                mImageList[3] = R.drawable.badminton;
                mImageList[4] = R.drawable.tennis;
                mImageList[5] = R.drawable.golf;
                mImageList[6] = R.drawable.bowling;
                mImageList[7] = R.drawable.olympic100;
            }
            else
            {
                // english
                mImageList[0] = R.drawable.tightrope_en;
                mImageList[1] = R.drawable.dart_en;
                mImageList[2] = R.drawable.baseball_en;
                mImageList[3] = R.drawable.badminton_en;
                mImageList[4] = R.drawable.tennis_en;
                mImageList[5] = R.drawable.golf_en;
                mImageList[6] = R.drawable.bowling_en;
                mImageList[7] = R.drawable.olympic100_en;
            }
            
            timer = new Timer();
            // Runs on the timer thread, so it only computes the next index and posts it; the view
            // is changed on the UI thread by handler.
            task = new TimerTask()
            {
                
                public void run()
                {
                    mPicIndex++;
                    mPicIndex = mPicIndex % 8;
                    
                    android.os.Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = mPicIndex;
                    
                    handler.sendMessage(message);
                }
            };
            // The first tick fires at once, then every 5000 ms.
            timer.schedule(task, 0, 5000);
        };
        
        public void SetText(String text)
        {
            mText1.setText(text);
        }
        
        protected void OnStop()
        {
            Log.e("", "Onstop");
        };
        
        /**
         * Must be called with a positive value before setProgress has any effect.
         */
        public void setMax(int value)
        {
            mBar.setMax(value);
        }
        
        public int getProgress()
        {
            return mBar.getProgress();
        }
        
        /**
         * Shows a cube-root curve rather than the true fraction: with max 1000, value 1 shows 10%,
         * value 125 shows 50% and value 1000 shows 100%. The bar is set to the same curved
         * fraction of max, and nothing happens while max is 0.
         */
        public void setProgress(int value)
        {
            if (mBar.getMax() > 0)
            {
                float per = ((float) value / mBar.getMax()) * 100.0f;

                double fakePercent = 10.0 * Math.cbrt(per * 10.0f);
                mBar.setProgress((int) (fakePercent * mBar.getMax() / 100.0));
                mText2.setText((int) fakePercent + "% ");
            }
        }
        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            Log.e("x++Launch-dialog", "key down code is :" + keyCode);
            
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                
                // While data is in progress, Back asks whether to quit; confirming calls
                // QuitLaunch(1), which also stops the daemon service, and cancelling just closes
                // the prompt.
                if (_bDownloadingData)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(XLaunch.this);
                    builder.setTitle(getString(R.string.downvoice_voice));
                    builder.setMessage(getString(R.string.downvoice));
                    builder.setCancelable(false);
                    
                    builder.setPositiveButton(getString(R.string.downvoice_sure), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            QuitLaunch(1);
                        }
                    });
                    
                    builder.setNegativeButton(getString(R.string.downvoice_cancle), new DialogInterface.OnClickListener()
                    {
                        
                        public void onClick(DialogInterface dialog, int which)
                        {
                            return;
                        }
                    });
                    
                    AlertDialog alertdialog = builder.create();
                    alertdialog.show();
                    
                }
            }
            // The dialog is not cancelable, so passing Back on leaves it open.
            return super.onKeyDown(keyCode, event);
        }
        
        /**
         * Created with the dialog on the UI thread, so the image changes posted by the timer task
         * run there; arg1 carries the picture index.
         */
        Handler handler = new Handler()
                        {
                            public void handleMessage(android.os.Message msg)
                            {
                                switch (msg.what)
                                {
                                    case 1:
                                        
                                        mImage.setImageResource(mImageList[msg.arg1]);
                                        Log.e("", "get message mPicIndex " + msg.arg1);
                                        break;
                                    case 2:
                                        
                                        Log.e("x++launch-time", "the progress size:" + msg.arg1);
                                        setProgress(msg.arg1);
                                        break;
                                        
                                    default:
                                        break;
                                }
                                super.handleMessage(msg);
                            }
                        };
    }

    /**
     * Audio starts only after onCreate finished its native setup.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Log.e(TAG, "++ ON START ++");
        
        if (InitOK)
        {
            // Audio
            mFMODAudioDevice.start();
        }        
    }

    /**
     * Returning true without starting a search means the search key opens nothing here.
     */
    @Override
    public boolean onSearchRequested()
    {
        return true;
    }

    /**
     * Restores the cursor and default mode, removes the accelerometer listener and pauses the GL
     * view, then ends the process through QuitLaunch, so leaving the foreground always quits the
     * game once init is done.
     */
    @Override
    protected void onPause()
    {        
        MobclickAgent.onEventEnd(this, "Game", strGame);
        MobclickAgent.onPause(this);
        
        Log.e(TAG, "++ ON PAUSE ++");

        if (InitOK)
        {
            XSpecialSetting.displayCursor(this, true);
            XSpecialSetting.setDefaultMode(this);
            
            if (sensorManager != null && accelSensor != null)
            {
                sensorManager.unregisterListener(listener, accelSensor);
            }
            
            mGLView.onPause();

            // stop sound
            mFMODAudioDevice.stop();

            QuitLaunch(0);
            
            super.onPause();
        }
    }

    /**
     * Finishes the activity whenever it stops.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        Log.e(TAG, "++ ON STOP ++");
        
        finish();
        Log.e(TAG, "++ XLaunch Exit ++");
    }

    /**
     * Begins the analytics session and the "Game" event paired with onPause, then, once init is
     * done, sets air-mouse mode, hides the cursor, registers the accelerometer at the fastest rate
     * and resumes the GL view.
     */
    @Override
    protected void onResume()
    {
        Log.e(TAG, "++ ON RESUME ++");
        
        super.onResume();
        
        MobclickAgent.setAutoLocation(false);
        MobclickAgent.onResume(this);
        
        // report client version
        MobclickAgent.onEvent(this, "Version", nativeGetVersionInfo(XLaunch.Tag_Version_Client));
        
        MobclickAgent.onEventBegin(this, "Game", strGame);
        
        if (InitOK)
        {
            XSpecialSetting.setRcSensorAirMouse(this);
            XSpecialSetting.displayCursor(this, false);
            
            if (sensorManager != null && accelSensor != null)
            {
                sensorManager.registerListener(listener, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            
            mGLView.onResume();
        }
    }

    /**
     * Passes the phone's IP extra to native code with state 0 for disconnect or 1 for connect,
     * based on which of the two registered actions arrived.
     */
    public final BroadcastReceiver                 mReceiver = new BroadcastReceiver()
                                                             {
                                                                 
                                                                 @Override
                                                                 public void onReceive(Context context, Intent intent)
                                                                 {
                                                                     String action = intent.getAction();
                                                                     Log.e(TAG, "------------ xlaunch broadcast ------------");
                                                                     if (action.equals("jiajiaphonedisconnect"))
                                                                     {
                                                                         Log.e(TAG, "recv broadcast jiajiaphonedisconnect");
                                                                         nativeGetControllerServiceInfo(intent
                                                                                 .getStringExtra("phoneIp"), 0); // 0
                                                                                                                 // -
                                                                                                                 // disconnect;
                                                                                                                 // 1
                                                                                                                 // -
                                                                                                                 // connect
                                                                     }
                                                                     else if (action.equals("jiajiaphoneconnect"))
                                                                     {
                                                                         Log.e(TAG, "recv broadcast jiajiaphoneconnect");
                                                                         nativeGetControllerServiceInfo(intent
                                                                                 .getStringExtra("phoneIp"), 1);
                                                                     }
                                                                 }
                                                             };
    
    // Load all libraries
    private void loadAllLibrary()
    {
        // Each library is loaded after the ones listed before it, so the libraries it depends on
        // are already in the process; a missing library throws UnsatisfiedLinkError out of
        // onCreate. Launch is loaded last.
        Log.e(TAG, "++ start loadLibrary ++");
        
        // load external libraries first
        System.loadLibrary("lua");
        System.loadLibrary("ft2");
        System.loadLibrary("tinyxml");
        System.loadLibrary("minizip");
        System.loadLibrary("fmodex");
        System.loadLibrary("fmodevent");
        
        // load engine libraries
        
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
    
    // reports to native code whether the controller service is installed
    public void JavaCheckControllerService()
    {
        // createPackageContext succeeds only when the controller package is installed, so its
        // result alone decides the state reported to native code.
        try
        {
            createPackageContext("com.app.controllerservice", android.content.Context.MODE_PRIVATE);
            
            Log.e("JavaGetControllerServiceInfo", " TVControllerService Is Found");
            
            nativeGetControllerServiceInfo("CheckService", 1); // 0 -
                                                               // disconnect; 1
                                                               // - connect
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("JavaGetControllerServiceInfo", " TVControllerService Not Found");
            
            nativeGetControllerServiceInfo("CheckService", 0); // 0 -
                                                               // disconnect; 1
                                                               // - connect
            
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the recorded phone IPs for player one and player two from the controller package's
     * shared preferences and reports each to native code as connected, with an empty string when
     * that slot has no record; nothing is reported when the package is missing.
     */
    public void JavaGetControllerServiceInfo()
    {
        Context otherContext = null;
        
        try
        {
            otherContext = createPackageContext("com.app.controllerservice", android.content.Context.MODE_PRIVATE);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("JavaGetControllerServiceInfo", " TVControllerService Not Found");
            e.printStackTrace();
        }
        
        if (null != otherContext)
        {

            SharedPreferences sp = otherContext.getSharedPreferences("myclover", Context.MODE_WORLD_READABLE);
            
            String String_IP;
            
            if (sp.contains("mobileIp1"))
            {
                String_IP = sp.getString("mobileIp1", null);
                Log.e("JavaGetControllerServiceInfo", sp.getString("mobileIp1", null));
            }
            else
            {
                String_IP = "";
                Log.e("JavaGetControllerServiceInfo", " 1p no record");
            }
            
            nativeGetControllerServiceInfo(String_IP, 1);
            
            if (sp.contains("mobileIp2"))
            {
                String_IP = sp.getString("mobileIp2", null);
                Log.e("JavaGetControllerServiceInfo", sp.getString("mobileIp2", null));
            }
            else
            {
                String_IP = "";
                Log.e("JavaGetControllerServiceInfo", " 2p no record");
            }
            
            nativeGetControllerServiceInfo(String_IP, 1);
        }
    }
    
    // bCopyGameData false: only check the asset exists; true: copy it to savePath
    public int CopyGameDataFromAssets(String savePath, String saveName, boolean bCopyGameData)
    {
        // Returns 1 when the asset exists (check mode) or the file is fully copied, 2 when free
        // space is too small (after posting "Lack of space"), and 0 when the asset is missing,
        // empty or an IOException occurs.
        int bRet = 0;
        
        try
        {
            File file = new File(savePath);
            
            Log.e(TAG, "copy gamedata zip to " + savePath);
            AssetManager assetManager = this.getAssets();
            
            String files[] = assetManager.list("");
            
            // In check mode the scan stops at the first asset named saveName; in copy mode the
            // loop only logs the names.
            for (int i = 0; i < files.length; ++i)
            {
                Log.e(TAG, "asser have files" + files[i]);
                
                if (files[i].equals(saveName) && bCopyGameData == false)
                {
                    return 1;
                }
            }
            
            if (bCopyGameData == false)
            {
                return 0;
            }
            if (files != null)
            {
                InputStream is = assetManager.open(saveName);
                
                StatFs sf = new StatFs(savePath);
            
                // Free space is available blocks times block size; an asset of 300 MB on a volume
                // with 250 MB free returns 2.
                long availCount = sf.getAvailableBlocks();
                
                Log.e(TAG, "Remaining space : " + availCount);
                
                // The stream's available() count is taken as the asset's size for the space check,
                // the progress max and the resume test.
                int fileLength = is.available();
                
                Message CopyDatatoMain;
                // compare bytes with free bytes, not with the block count
                if (fileLength >= availCount * sf.getBlockSize())
                {
                    CopyDatatoMain = mMainHandler.obtainMessage();
                    CopyDatatoMain.obj = "Lack of space";
                    mMainHandler.sendMessage(CopyDatatoMain);
                    is.close();
                    return 2;
                }
                
                if (fileLength <= 0)
                {
                    is.close();
                    return 0;
                }
                
                long zipfilelen = 0;
                
                // Resumes a partial copy: an existing file at least as long as the asset counts as
                // done, otherwise that many bytes are skipped in the asset and the rest is
                // appended; with 100 MB of a 300 MB asset present, copying starts at byte 100 MB.
                if (file.exists())
                {
                    zipfilelen = file.length();
                    
                    Log.e(TAG, "the had file  size:" + zipfilelen); 
                    if (((int) zipfilelen) >= fileLength)
                    {
                        is.close();
                        return 1;
                    }
                    else
                    {
                        is.skip(zipfilelen);
                    }
                }
                
                // The max is the full asset size, so progress that resumes part way starts near
                // the right spot.
                CopyDatatoMain = mMainHandler.obtainMessage();
                CopyDatatoMain.obj = "SetCopyMax";
                CopyDatatoMain.arg1 = fileLength;
                mMainHandler.sendMessage(CopyDatatoMain);
                
                Log.e(TAG, "fileLenth is" + fileLength);
                
                // append to a partially copied file
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file, true);
                
                byte[] temp = new byte[1024 * 1024 * 4]; // 4MB buffer
                int i = 0;
                // Starts at the existing length so progress reports count the whole file, not just
                // this run.
                int total = (int) zipfilelen; // the exist file length

                // Reads in chunks of up to 4 MB and posts the running total after each write.
                while ((i = is.read(temp)) > 0)
                {
                    fos.write(temp, 0, i);
                    total += i;
                    
                    CopyDatatoMain = mMainHandler.obtainMessage();
                    CopyDatatoMain.obj = "SetCopyProess";
                    CopyDatatoMain.arg1 = total;
                    mMainHandler.sendMessage(CopyDatatoMain);

                }
                
                fos.close();
                is.close();
                
                bRet = 1;
                
                // The copy dialog closes as soon as the copy ends without waiting for the handler.
                if (dialogCopyData != null)
                    dialogCopyData.cancel();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bRet;
    }
    
    /**
     * Waits 200 ms and then posts strobj to mMainHandler unless bThreadStoragePathCheck is set;
     * strobj must be set before start, since handleMessage calls equals on it.
     */
    class ThreadStoragePathCheck extends Thread
    {
        String strobj;
        
        public void run()
        {
            try
            {
                if (bThreadStoragePathCheck == false)
                {
                    Thread.sleep(200);
                    Message toMain = mMainHandler.obtainMessage();
                    toMain.obj = strobj;
                    mMainHandler.sendMessage(toMain);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns free megabytes minus a 500 MB reserve, where the reserve is reduced by whatever part
     * of the data archive is already cached under its final name or with ".tmp". With 800 MB free
     * and nothing cached it returns 300; with 400 MB free and 200 MB cached it returns 100; with
     * 300 MB free and nothing cached it returns -200.
     */
    public long GetSpaceSize(String path)
    {
        long tmp_files_size = 0;
        
        StatFs sf = new StatFs(path);
        long availCount = sf.getAvailableBlocks();
        long blockSize = sf.getBlockSize();
        
        // The archive name comes from native version info, so native launch parameters must
        // already be set.
        String str = path + File.separator + XUtility.GamePathCache + File.separator + nativeGetVersionInfo(Tag_Version_ResourceFile);
        File zipfile = new File(str);
        
        if (zipfile.exists())
        {
            tmp_files_size = zipfile.length();
        }
        else
        {
            str += ".tmp";
            zipfile = new File(str);
            if (zipfile.exists())
            {
                tmp_files_size = zipfile.length();
            }
        }
        long size = 500 * 1024 * 1024 - tmp_files_size;
        
        long returnsize = availCount * blockSize - size;
        
        long freesize = availCount * blockSize - (308 * 1024 * 1024 - tmp_files_size);
        
        Log.e("x++updata", "size :" + str + "/" + availCount * blockSize + "//" + size + "//" + returnsize + "//" + freesize);
        
        // Integer division drops partial megabytes toward zero, so a deficit of 0.5 MB reports 0
        // and is treated as enough space.
        return returnsize / (1024 * 1024);
    }
    
    /**
     * Returns the package's versionName, or an empty string when it is missing, empty or the
     * lookup fails.
     */
    public String GetVersionNum()
    {
        String pName = "";
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String sn = pi.versionName;
            
            if (sn == null || sn.length() <= 0)
            {
                pName = "";
            }
            else
            {
                pName = sn;
            }
            
        }
        catch (Exception e)
        {
            Log.e("x++Launch", "get versionNum fail!");
        }
        return pName;
    }
    
    public native int nativeInit();
    
    public native int nativeRender();
    
    public native void nativeResize(int x, int y, int width, int height);
    
    /**
     * Receives accelerometer values after OpenJia translation from the sensor listener.
     */
    private static native void nativeOnSensorChanged(float x, float y, float z);
    
    private static native void nativeOnJoystickMotionEventChanged(float x, float y, float z);
    
    public native void nativeGetControllerServiceInfo(String phoneIP, int iServiceState); // iServiceState - 0-disconnect, 1-connect
    
    /**
     * Takes the launch-mode string, the full game data folder, the device identity and the app's
     * private files folder.
     */
    public native int nativeSetLaunchParams(String strLaunchParams, String strPath, String strDeviceInfo, String strAndroidDir);
    
    public native void nativeTouchEvent(int action, float x, float y);
    
    public native void nativeSetCDNAddress(String address);
    
    public native void nativeSetSystemInfo(XSystemInfo sysInfo);
    
    /**
     * These flags steer native start-up: wait for an update choice, wait for data, start the data
     * download, or start loading the game.
     */
    public native void nativeSetIsWaitingUpdateProgram();
    
    public native void nativeSetIsWaitingDownloadingGamesData();
    
    public native void nativeSetCanStartDownloadingGamesData();
    
    public native void nativeSetCanStartLoadingGame();
    
    /**
     * Returns a version field chosen by one of the Tag_Version_ constants.
     */
    public native String nativeGetVersionInfo(int tag);

    public native void nativeSetCPUandGPUInfo(String cpu, String gpu);
    
    private static native void nativeKeyDown(int keyCode);
    
    private static native void nativeKeyUp(int keyCode);
    
    // read cpu info
    public String GetCUPInfo()
    {
        // Starts with the CPU ABI line and appends every line of /proc/cpuinfo when that file
        // exists; a read failure keeps whatever was collected so far.
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        
        File file = new File("/proc/cpuinfo");
        if (file.exists())
        {
            
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                
                while ((line = br.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Log.e("x++Launch", "cpu info:" + sb.toString());
        
        return sb.toString();
        
    }
    
    // Get GPU Info Functions
    public String GetGPUInfo()
    {
        return mGPUInfo;
    }
    
    // Get maxCpu Freq Function
    public String getMaxCpuFreq()
    {
        // Reads cpu0's maximum frequency through a cat process in 24-byte chunks and trims the
        // result; an IOException from starting or reading the process gives "N/A".
        String result = "";
        ProcessBuilder cmd;
        try
        {
            String[] args =
            { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1)
            {
                result = result + new String(re);
            }
            in.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }
    
    // Get Core Num
    private int getNumCores()
    {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter
        {
            @Override
            public boolean accept(File pathname)
            {
                // Check if filename is "cpu", followed by a single digit
                // number
                if (Pattern.matches("cpu[0-9]", pathname.getName()))
                {
                    return true;
                }
                return false;
            }
        }
        
        try
        {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            Log.d(TAG, "CPU Count: " + files.length);
            
            return files.length;
        }
        catch (Exception e)
        {
            Log.d(TAG, "CPU Count: Failed.");
            return 1;
        }
    }
    
    // sensor listener
    private SensorEventListener listener = new SensorEventListener()
                                         {
                                             // Counts accelerometer events from 0 to 40 and back
                                             // to 0, so the debug log fires once every 41 events,
                                             // when the count is 30.
                                             private int times;
                                             
                                             // 当传感器精度改变时被调用
                                             // 当前的sensor对象，和新的精度
                                             public void onAccuracyChanged(Sensor sensor, int accuracy)
                                             {
                                             }
                                             
                                             // 当传感器数值改变时被调用
                                             // 当前变化的事件对象
                                             public void onSensorChanged(SensorEvent event)
                                             {
                                                 float x = event.values[0];
                                                 float y = event.values[1];
                                                 float z = event.values[2];
                                                 
                                                 // 指定event传感器
                                                 switch (event.sensor.getType())
                                                 {
                                                     case Sensor.TYPE_ACCELEROMETER:
                                                         
                                                         if (times == 40)
                                                         {
                                                             times = 0;
                                                         }
                                                         else
                                                         {
                                                             times++;
                                                         }
                                                         
                                                         // Accelerometer data goes to native code only after
                                                         // OpenJia translation, so nothing is sent while
                                                         // OpenJia is disabled.
                                                         if (XOpenJia.IsOpenJiaEnabled() == true)
                                                         {
                                                             float[] outSensor = XOpenJia.TransferGSensorAxisData(x, y, z);
                                                             
                                                             if (times == 30)
                                                             {
                                                                 Log.e(TAG, "Accelerometer Sensor: " + x + ", " + y + ", " + z);
                                                                 Log.e("OpenJia", "Transfered Sensor : " + outSensor[0] + "," + outSensor[1]
                                                                         + "," + outSensor[2]);
                                                             }
                                                             
                                                             XLaunch.nativeOnSensorChanged(outSensor[0], outSensor[1], outSensor[2]);
                                                         }
                                                         
                                                         break;
                                                     
                                                 }
                                                 
                                             }
                                         };
                                         
    /**
     * When the secure-pay component is missing, starts AlixPay with Install set to true; returns
     * whether it was already present.
     */
    public boolean DetectAliPayInstalled()
    {
        
        boolean bExist = mspHelper.isMobile_spExist();
        
        
        if (!bExist)
        {
            Intent intent = new Intent(this,AlixPay.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            Bundle bundle = new Bundle();
            bundle.putBoolean("Install", true);
            
            intent.putExtras(bundle);
            
        
            startActivity(intent);
        }
    
        
        return bExist;
    }
    
    /**
     * Created at field initialisation with this activity as its context and shared by both check
     * methods.
     */
    MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
    
    /**
     * Only reports whether the secure-pay component is present, without starting anything.
     */
    public boolean AliPayInstalled()
    {
        boolean bExist = mspHelper.isMobile_spExist();
        
        return bExist;
    }
    
    /**
     * Replaces the three known plan tokens with localized names and passes any other subject
     * unchanged, then hands the order fields to AlixPay in a new task.
     */
    public void StartAliPay(String strOrderID, String strCents, String strSubject, String strBody, String strPayIP)
    {
        
        if (strSubject.equals("90Days"))
        {
            strSubject = getString(R.string.ThreeMonth);
        }
       else if (strSubject.equals("30Days"))
       {
           strSubject = getString(R.string.OneMonth);
       }
       else if (strSubject.equals("365Days"))
       {
           strSubject = getString(R.string.OneYear);
       }
    
        Log.e(TAG, "info start alipay suject" + strSubject + "strbody" + strBody );

        Intent intent = new Intent(this,AlixPay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Bundle bundle = new Bundle();
        bundle.putString("OrderID", strOrderID);
        bundle.putString("Cents", strCents);
        bundle.putString("Subject", strSubject);
        bundle.putString("Body", strBody);
        bundle.putString("IP", strPayIP);
    
        
        intent.putExtras(bundle);
        
    
        startActivity(intent);
    }
}
