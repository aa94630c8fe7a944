// Stand-in for the native game engine behind XGame (listed in robolectric.properties): each
// native method logs its call with its arguments under the tag "Engine".
package com.app.xjiajia;

import static com.app.xjiajia.ShadowXLaunch.call;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(XGame.class)
public class ShadowXGame extends ShadowActivity
{
    @Implementation
    protected int nativeInit() { call("nativeInit"); return 0; }

    @Implementation
    protected void nativeResize(int w, int h, int joystickCount, int openJiaEnabled) { call("nativeResize " + w + " " + h + " " + joystickCount + " " + openJiaEnabled); }

    @Implementation
    protected int nativeSetLaunchParams(String params, String path, String device, String dir) { call("nativeSetLaunchParams " + params + "|" + path + "|" + device + "|" + dir); return 0; }

    @Implementation
    protected void nativeSetSystemInfo(XSystemInfo info) { call("nativeSetSystemInfo " + info.getHardwareName() + " " + info.getResolutionState()); }

    @Implementation
    protected int nativeRender() { call("nativeRender"); return 0; }

    @Implementation
    protected void nativeTouchEvent(int action, float x, float y) { call("nativeTouchEvent " + action + " " + x + " " + y); }

    @Implementation
    protected void nativeGetControllerServiceInfo(String phoneIp, int state) { call("nativeGetControllerServiceInfo " + phoneIp + " " + state); }

    @Implementation
    protected static void nativeKeyDown(int code) { call("nativeKeyDown " + code); }

    @Implementation
    protected static void nativeKeyUp(int code) { call("nativeKeyUp " + code); }

    @Implementation
    protected static void nativeOnSensorChanged(float x, float y, float z) { call("nativeOnSensorChanged " + x + " " + y + " " + z); }

    @Implementation
    protected static void nativeOnJoystickMotionEventChanged(float x, float y, float z) { call("nativeOnJoystickMotionEventChanged " + x + " " + y + " " + z); }
}
