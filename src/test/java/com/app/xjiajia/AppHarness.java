package com.app.xjiajia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

// What the tests share: a fresh process's statics, the device's free space, the game data on disk,
// the engine stand-in's calls, dialogs, and System.exit trapped.
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness
{
    /**
     * Holds the status of a trapped System.exit. It extends SecurityException so that checkExit
     * may throw it.
     */
    static final class ExitException extends SecurityException
    {
        final int status;

        ExitException(int status)
        {
            this.status = status;
        }
    }

    Application app;
    File files;

    @Before
    public void freshProcess() throws Exception
    {
        // Every permission is allowed and only exit is trapped. Code that calls System.exit then
        // throws, and the test JVM keeps running.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new ExitException(status);
            }
        });
        // Statics live on from test to test in one JVM, so each is set back to what a new process
        // starts with.
        XLaunch.mSystemInfo = new XSystemInfo();
        XGame.mSystemInfo = new XSystemInfo();
        // mbGetSettings is private, so reflection resets it and the settings are read again in
        // each test.
        Field settings = XOpenJia.class.getDeclaredField("mbGetSettings");
        settings.setAccessible(true);
        settings.set(null, false);
        XOpenJia.XAxisDir = XOpenJia.X_DIRECTION;
        XOpenJia.YAxisDir = XOpenJia.Y_DIRECTION;
        XOpenJia.ZAxisDir = XOpenJia.Z_DIRECTION;
        app = RuntimeEnvironment.getApplication();
        files = app.getFilesDir();
        // 1000 MB free by default, so space checks pass unless a test lowers it.
        space(files, 1000);
    }

    @After
    public void allowExit()
    {
        // Exit works again after each test, and the next test installs its own manager.
        System.setSecurityManager(null);
    }

    // free space in MB of a storage path, as StatFs reports it
    static void space(File path, long megabytes)
    {
        // The total is twice the free count, and free equals available. With 4096-byte blocks,
        // 1000 MB is 256000 blocks, and 0 MB registers none.
        int blocks = (int) (megabytes * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(path, blocks * 2, blocks, blocks);
    }

    // unpacked game data under root; logText is the download log's text, null for no log
    static void gameData(File root, String logText) throws IOException
    {
        // The engine file alone counts as unpacked data.
        write(new File(root, XUtility.GamePathRoot + "/GamesData/Engine/Engine.xup"), "engine");
        if (logText != null)
        {
            // cache/2/download.log is the log the extract step writes, as DownloadStateTest
            // checks.
            write(new File(root, "www.gardetia.tv/cache/2/download.log"), logText);
        }
    }

    static File write(File file, String text) throws IOException
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    // the client update was already asked today
    void askedToday() throws IOException
    {
        // Today's day of year as a 4-byte big-endian int.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(files, "TempFile.txt")));
        out.writeInt(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        out.close();
    }

    // XLaunch started with current data and the update already asked today
    XLaunch launch(Intent intent) throws IOException
    {
        gameData(files, "1.0.0.100");
        askedToday();
        return start(XLaunch.class, intent);
    }

    <T extends Activity> T start(Class<T> activity, Intent intent)
    {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until the condition holds, while the app's threads work
    static void idleUntil(BooleanSupplier condition) throws InterruptedException
    {
        // At most 100 rounds of 50 ms, about 5 s. It returns quietly when the condition never
        // holds, and the caller's asserts then fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            idle();
        }
    }

    // the engine stand-in's calls with their arguments
    static List<String> engine()
    {
        return logs("Engine");
    }

    static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    // every text of the latest dialog shown: title, message, buttons, views
    static List<String> dialogTexts()
    {
        List<String> texts = new ArrayList<String>();
        Start.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    static void click(int whichButton)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        // Runs whatever the click handler posted to the looper.
        idle();
    }

    // the status that the action exits with, or -1 when it does not exit
    static int exitStatus(Runnable action)
    {
        try
        {
            action.run();
            return -1;
        }
        catch (RuntimeException e)
        {
            // The exit may come wrapped, so the whole cause chain is searched. Any other exception
            // is rethrown.
            for (Throwable t = e; t != null; t = t.getCause())
            {
                if (t instanceof ExitException)
                {
                    return ((ExitException) t).status;
                }
            }
            throw e;
        }
    }

    static Dialog latestDialog()
    {
        return ShadowDialog.getLatestDialog();
    }
}
