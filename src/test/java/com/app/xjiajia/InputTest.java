/*
 * Drives the XLaunch activity and the XOpenJia settings with simulated input under Robolectric,
 * then checks the calls the engine records. Keys, accelerometer events, generic motion and
 * controller broadcasts are fed in, and engine() is read back as the ordered list of native calls.
 * Several tests first check behaviour with no controller settings and then load SETTINGS, either
 * through XOpenJia.ReadSettings or a bound service, so the order of steps inside each test
 * matters. The freetop helper makes a package look like the running top task and answers binds to
 * its service action with a given binder.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gardetia.aquarium.Freetop2XClient;
import com.gardetia.aquarium.IFreetop2XService;
import com.gardetia.freetop.onex.FreetopClient;
import com.gardetia.freetop.onex.IFreetopService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class InputTest extends AppHarness
{
    /**
     * Settings template: %d becomes the GSensor Range, the Axis element maps the sensor axes, and
     * the Key element lists Android key codes 29 and 30 under Up and 31 under A.
     */
    private static final String SETTINGS = "<Settings><GSensor Range=\"%d\"/><Axis Up=\"Z\" Right=\"-Y\" Forward=\"X\"/>"
            + "<Key Up=\"29, 30\" A=\"31\"/></Settings>";

    /**
     * Builds only an ACTION_DOWN event, which the tests also pass to onKeyUp, so the result
     * depends on which handler is called, not on the event's action.
     */
    private static KeyEvent key(int code)
    {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    // the Freetop app of the package runs and its service answers with the settings
    private void freetop(String pkg, String action, IBinder service)
    {
        // Both the top and the base activity point at pkg.Main, so the package shows as running
        // whichever field the running-task check reads.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(pkg, pkg + ".Main");
        task.numRunning = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Binding an intent with this action, limited to pkg, connects to the given binder.
        // Without the running task set above, FreetopClient ignores the connection, as a later
        // test shows.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(pkg), new ComponentName(pkg, pkg + ".FreetopService"), service);
    }

    private static IBinder settings1X(int range)
    {
        // 1X service stub whose only answer is the settings with the given range.
        return new IFreetopService.Stub()
        {
            public String GetControllerSettings()
            {
                return String.format(SETTINGS, range);
            }
        };
    }

    @Test
    public void keysReachTheEngineAndUnmappedKeysTheSystem() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // DPAD_UP is handled even before any settings are read and gives nativeKeyDown 38, and the
        // BACK key-up gives nativeKeyUp 8.
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, key(KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(launch.onKeyUp(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
        // KEYCODE_A (29) is not mapped yet, so onKeyDown returns false to pass the key to the
        // system and records nothing.
        assertFalse(launch.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
        // The 38 key-down is second from the end, with only the BACK key-up after it, which proves
        // the unmapped A added no call.
        assertEquals(2, engine().size() - engine().indexOf("nativeKeyDown 38"));
        assertTrue(engine().contains("nativeKeyUp 8"));

        // Once SETTINGS is loaded, code 29 is in the Up list, so A now gives the same engine code
        // 38 as DPAD_UP.
        XOpenJia.ReadSettings(String.format(SETTINGS, 4));
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
        assertEquals("nativeKeyDown 38", engine().get(engine().size() - 1));
    }

    @Test
    public void runningFreetopHandsItsControllerSettingsOver() throws Exception
    {
        // The 2X service answers with range 8, so launching while it is the running task enables
        // OpenJia and sets GSensorRange to 8.
        freetop("com.gardetia.aquarium", "com.gardetia.aquarium.FreetopService", new IFreetop2XService.Stub()
        {
            public String GetControllerSettings()
            {
                return String.format(SETTINGS, 8);
            }
        });
        XLaunch lobby = launch(new Intent());
        assertTrue(XOpenJia.IsOpenJiaEnabled());
        assertEquals(8, XOpenJia.GSensorRange);

        // unbinding twice unbinds once and leaves the client disconnected
        Freetop2XClient client = new Freetop2XClient();
        // The bind completes only after the main looper runs, which is why idle() comes before the
        // connection check.
        client.BindService(lobby);
        idle();
        assertTrue(client.IsServiceConnected());
        client.UnbindService();
        client.UnbindService();
        assertFalse(client.IsServiceConnected());
        // Robolectric records one unbound connection, so the second UnbindService did not unbind
        // again.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // After the running task switches to the 1X package, a relaunch reads its range of 6
        // instead.
        freetop("com.gardetia.freetop.onex", "com.gardetia.freetop.onex.FreetopService", settings1X(6));
        launch(new Intent());
        assertEquals(6, XOpenJia.GSensorRange);
    }

    @Test
    public void freetopClientTakesSettingsOnlyWhileFreetopRuns() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // The service can be bound but no task is marked as running, so the bind delivers no
        // settings and OpenJia stays disabled.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.gardetia.freetop.onex.FreetopService").setPackage("com.gardetia.freetop.onex"),
                new ComponentName("com.gardetia.freetop.onex", "Service"), settings1X(5));
        new FreetopClient().BindService(launch);
        idle();
        assertFalse(XOpenJia.IsOpenJiaEnabled());

        // Once the package is the running task, the same bind gives range 5.
        freetop("com.gardetia.freetop.onex", "com.gardetia.freetop.onex.FreetopService", settings1X(5));
        new FreetopClient().BindService(launch);
        idle();
        assertEquals(5, XOpenJia.GSensorRange);
    }

    @Test
    public void gSensorGoesToTheEngineOnceSettingsAreLoaded() throws Exception
    {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        launch(new Intent());
        // A sensor event sent before any settings are loaded reaches nothing in the engine.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 1, 2, 3 }).build());
        assertFalse(engine().toString().contains("nativeOnSensorChanged"));

        XOpenJia.ReadSettings(String.format(SETTINGS, 4));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 1, 2, 3 }).build());
        // The axis rule Up=Z, Right=-Y, Forward=X turns (1, 2, 3) into Right -2, Forward 1 and Up
        // 3, logged in that order.
        assertTrue(engine().contains("nativeOnSensorChanged -2.0 1.0 3.0"));
    }

    @Test
    public void joystickAxesAreKeptButNotTheMouse() throws Exception
    {
        XLaunch launch = launch(new Intent());
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Y, -0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Z, 1f);
        // mJoystickDataArray is private, so the test uses reflection to read the stored axis
        // values directly.
        Field kept = XLaunch.class.getDeclaredField("mJoystickDataArray");
        kept.setAccessible(true);

        // A move event from SOURCE_MOUSE with the same coordinates leaves every axis in the array
        // at -200.
        launch.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        assertArrayEquals(new float[] { -200f, -200f, -200f }, (float[]) kept.get(launch), 0f);
        // The same event from SOURCE_JOYSTICK stores X, Y and Z exactly as given.
        launch.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
        assertArrayEquals(new float[] { 0.5f, -0.5f, 1f }, (float[]) kept.get(launch), 0f);
    }

    @Test
    public void phoneControllerReachesTheEngine() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // Connect and disconnect broadcasts carrying phoneIp report the address with 1 and 0, and
        // idle() lets the receivers run before the checks.
        app.sendBroadcast(new Intent("jiajiaphoneconnect").putExtra("phoneIp", "phone-a"));
        app.sendBroadcast(new Intent("jiajiaphonedisconnect").putExtra("phoneIp", "phone-a"));
        idle();
        assertTrue(engine().contains("nativeGetControllerServiceInfo phone-a 1"));
        assertTrue(engine().contains("nativeGetControllerServiceInfo phone-a 0"));

        // With no controller-service package installed, the check reports CheckService 0.
        launch.JavaCheckControllerService();
        assertTrue(engine().contains("nativeGetControllerServiceInfo CheckService 0"));
        PackageInfo service = new PackageInfo();
        service.packageName = "com.app.controllerservice";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        // dataDir points to a folder next to the app's own data, so the createPackageContext call
        // below can hold that package's preferences.
        service.applicationInfo.dataDir = new File(files.getParentFile().getParentFile(), "controllerservice").getPath();
        shadowOf(app.getPackageManager()).installPackage(service);
        launch.JavaCheckControllerService();
        assertTrue(engine().contains("nativeGetControllerServiceInfo CheckService 1"));

        // Writing mobileIp1 into the other package's myclover preferences gives
        // JavaGetControllerServiceInfo an address to report.
        app.createPackageContext("com.app.controllerservice", 0).getSharedPreferences("myclover", 0).edit()
                .putString("mobileIp1", "phone-b").commit();
        launch.JavaGetControllerServiceInfo();
        assertTrue(engine().contains("nativeGetControllerServiceInfo phone-b 1"));
        // The two spaces mean an entry with an empty address is also reported, with 1.
        assertTrue(engine().contains("nativeGetControllerServiceInfo  1"));
    }
}
