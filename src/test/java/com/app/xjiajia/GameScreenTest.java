/*
 * Tests the two GL screens and what the engine receives from them, read back from the Engine log.
 * XGame builds its launch string from the saved data path and the device identity, maps keys,
 * reacts to the phone-connect broadcast, and forwards renderer and touch calls. Without data it
 * reports the missing data and closes. XLaunch's renderer and device facts are checked, including
 * the language and device config files it writes.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class GameScreenTest extends AppHarness
{
    /**
     * Unchecked cast to whatever the caller assigns; the first child of the content frame is the
     * GL view.
     */
    private static <T> T content(Activity activity)
    {
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gameStartsWithTheSavedDataPath() throws Exception
    {
        // The saved XML names the data root; the launch string is params, then root/GamePathRoot,
        // then Android id plus both MACs, then the files dir, joined by |.
        write(new File(files, "gardetia_game_data_path.xml"), "<GameData><GameDataRootPath>" + files + "</GameDataRootPath></GameData>");
        XGame game = start(XGame.class, new Intent().putExtra("Params", "Tennis 1 Tennis.map"));
        assertTrue(engine().contains("nativeSetLaunchParams Tennis 1 Tennis.map|" + files + "/" + XUtility.GamePathRoot + "|"
                + XUtility.getAndroidId(app) + XUtility.getMacAddr(app) + XUtility.getEthMacAddress() + "|" + files));

        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(engine().contains("nativeKeyDown 37"));
        // The phone-connect broadcast passes its phoneIp on with the value 1.
        app.sendBroadcast(new Intent("jiajiaphoneconnect").putExtra("phoneIp", "phone-a"));
        idle();
        assertTrue(engine().contains("nativeGetControllerServiceInfo phone-a 1"));

        GameGLSurfaceView view = content(game);
        // Renderer callbacks are called directly; XGame's renderer never uses the GL object, so
        // null is accepted.
        view.mRenderer.onSurfaceCreated(null, null);
        view.mRenderer.onSurfaceChanged(null, 1280, 720);
        view.mRenderer.onDrawFrame(null);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        assertEquals("[nativeInit, nativeResize 1280 720 0 0, nativeRender, nativeTouchEvent 0 10.0 20.0]",
                engine().subList(engine().size() - 4, engine().size()).toString());
    }

    @Test
    public void gameWithoutDataSaysSoAndExits() throws Exception
    {
        XGame game = start(XGame.class, new Intent().putExtra("Params", "Tennis 1 Tennis.map"));
        try
        {
            // The storage check runs on another thread, so the looper is pumped until its dialog
            // appears.
            idleUntil(() -> latestDialog() != null);
            assertEquals("Game's Data Not Found!", shadowOf((AlertDialog) latestDialog()).getMessage().toString());
            click(DialogInterface.BUTTON_POSITIVE);
            assertTrue(game.isFinishing());
        }
        finally
        {
            game.bThreadStoragePathCheck = true;
        }
    }

    @Test
    public void lobbyViewDrivesTheEngine() throws Exception
    {
        XLaunch launch = launch(new Intent());
        DemoGLSurfaceView view = content(launch);
        // A proxy GL10 answers glGetString with Test GPU and null for any other call.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> method.getName().equals("glGetString") ? "Test GPU" : null);

        view.mRenderer.onSurfaceCreated(gl, null);
        view.mRenderer.onSurfaceChanged(gl, 1280, 720);
        view.mRenderer.onDrawFrame(gl);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 6f, 0));
        // Order and argument layout are checked: GPU info before init, and resize with origin
        // first, unlike XGame's width-first form.
        assertEquals("[nativeSetCPUandGPUInfo Test GPU, nativeInit, nativeResize 0 0 1280 720, nativeRender, nativeTouchEvent 1 5.0 6.0]",
                engine().subList(engine().size() - 5, engine().size()).toString());
        assertEquals(1280, XLaunch.IWidth);
        assertEquals("Test GPU", launch.GetGPUInfo());
    }

    @Test
    public void deviceFactsForTheEngine() throws Exception
    {
        XLaunch launch = launch(new Intent());
        assertEquals("1.0.0", launch.GetVersionNum());
        assertTrue(launch.GetCUPInfo().startsWith("abi: "));
        assertTrue(launch.getMaxCpuFreq().length() > 0);
        // The identity is a fixed prefix followed by the Wi-Fi and wired MACs.
        assertEquals("XXXXXXXXXXXXXXXX" + XUtility.getMacAddr(app) + XUtility.getEthMacAddress(), launch.mDeviceIndentiy);
        // The default locale under the test runtime gives en.
        assertEquals("en", new String(Files.readAllBytes(new File(files, XUtility.GamePathRoot + "/GamesData/Language.txt").toPath())));

        File config = new File(files, XUtility.GamePathRoot + "/GamesData/DeviceConfig.xml");
        // Deleting the file written during launch shows that checkDeviceConfigXML writes it again.
        assertTrue(config.delete());
        XUtility.checkDeviceConfigXML(files.toString());
        assertTrue(new String(Files.readAllBytes(config.toPath())).contains("name=\"robolectric robolectric\""));
    }
}
