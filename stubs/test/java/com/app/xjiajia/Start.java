// The start: runs the app under Robolectric, its host, doing the device's part and no more. It
// gives the app's files dir its real free space, starts the manifest's launcher activity, runs the
// main looper and its delayed messages until the app settles, follows each activity of the app
// that is started, and prints the log and each dialog shown.
// Run: mvn -q test-compile exec:exec@start
package com.app.xjiajia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class Start
{
    public static void main(String[] args)
    {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
        {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception
    {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        // Robolectric's StatFs reports zero blocks for an unregistered path, so the files dir gets
        // the host disk's figures in 4096-byte blocks.
        ShadowStatFs.registerStats(files, (int) (files.getTotalSpace() / 4096), (int) (files.getFreeSpace() / 4096),
                (int) (files.getUsableSpace() / 4096));

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int dialogsShown = 0;
        for (int quiet = 0, tick = 0; quiet < 10 && tick < 300; tick++)
        {
            boolean busy = next != null || !looper.isIdle();
            if (next != null)
            {
                System.out.println("== start " + next.getComponent().getClassName());
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            looper.idle();
            if (!busy && !looper.getNextScheduledTaskTime().isZero())
            {
                looper.runToNextTask();
                busy = true;
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsShown < dialogs.size(); dialogsShown++)
            {
                List<String> texts = new ArrayList<String>();
                collectTexts(dialogs.get(dialogsShown).getWindow().getDecorView(), texts);
                System.out.println("== dialog " + texts);
            }
            next = shadowOf(app).getNextStartedActivity();
            // A device would open another app's activity; here it is only printed.
            if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())))
            {
                System.out.println("== other app's activity " + next);
                next = null;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }

    static void collectTexts(View view, List<String> texts)
    {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
