// Stand-in for the native game engine behind XLaunch (listed in robolectric.properties): each
// native method logs its call with its arguments under the tag "Engine"; nativeGetVersionInfo
// answers the versions that the bundled game data's download log was written for.
package com.app.xjiajia;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(XLaunch.class)
public class ShadowXLaunch extends ShadowActivity
{
    static void call(String call)
    {
        Log.i("Engine", call);
    }

    @Implementation
    protected String nativeGetVersionInfo(int tag)
    {
        switch (tag)
        {
            case XLaunch.Tag_Version_Client: return "1.0.0";
            case XLaunch.Tag_Version_ResourceNum: return "100";
            case XLaunch.Tag_Version_Base: return "2";
            case XLaunch.Tag_Version_Num: return "1";
            case XLaunch.Tag_Version_ResourceFile: return "GamesData.zip";
            case XLaunch.Tag_Version_DownloadLog: return "download.log";
            case XLaunch.Tag_Version_DownloadURL: return "http://cdn.vendor.example/download/GamesData.zip";
            default: return "";
        }
    }

    @Implementation
    protected int nativeInit() { call("nativeInit"); return 0; }

    @Implementation
    protected int nativeRender() { call("nativeRender"); return 0; }

    @Implementation
    protected void nativeResize(int x, int y, int width, int height) { call("nativeResize " + x + " " + y + " " + width + " " + height); }

    @Implementation
    protected static void nativeOnSensorChanged(float x, float y, float z) { call("nativeOnSensorChanged " + x + " " + y + " " + z); }

    @Implementation
    protected static void nativeOnJoystickMotionEventChanged(float x, float y, float z) { call("nativeOnJoystickMotionEventChanged " + x + " " + y + " " + z); }

    @Implementation
    protected void nativeGetControllerServiceInfo(String info, int state) { call("nativeGetControllerServiceInfo " + info + " " + state); }

    @Implementation
    protected int nativeSetLaunchParams(String mode, String path, String device, String dir) { call("nativeSetLaunchParams " + mode + "|" + path + "|" + device + "|" + dir); return 0; }

    @Implementation
    protected void nativeTouchEvent(int action, float x, float y) { call("nativeTouchEvent " + action + " " + x + " " + y); }

    @Implementation
    protected void nativeSetCDNAddress(String address) { call("nativeSetCDNAddress " + address); }

    @Implementation
    protected void nativeSetSystemInfo(XSystemInfo info) { call("nativeSetSystemInfo " + info.getHardwareName() + " " + info.getResolutionState()); }

    @Implementation
    protected void nativeSetIsWaitingUpdateProgram() { call("nativeSetIsWaitingUpdateProgram"); }

    @Implementation
    protected void nativeSetIsWaitingDownloadingGamesData() { call("nativeSetIsWaitingDownloadingGamesData"); }

    @Implementation
    protected void nativeSetCanStartDownloadingGamesData() { call("nativeSetCanStartDownloadingGamesData"); }

    @Implementation
    protected void nativeSetCanStartLoadingGame() { call("nativeSetCanStartLoadingGame"); }

    @Implementation
    protected void nativeSetCPUandGPUInfo(String cpu, String gpu) { call("nativeSetCPUandGPUInfo " + gpu); }

    @Implementation
    protected static void nativeKeyDown(int code) { call("nativeKeyDown " + code); }

    @Implementation
    protected static void nativeKeyUp(int code) { call("nativeKeyUp " + code); }
}
