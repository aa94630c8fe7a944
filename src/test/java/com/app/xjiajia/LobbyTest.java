/*
 * Starts XLaunch with different extras and storage states, then checks the lobby's launch mode,
 * the start of the daemon service, and the dialogs shown for missing, partial or unwritable game
 * data. launchMode reads the mode string from the engine log, and space, write and gameData set up
 * the files XLaunch inspects before it starts. Dialog checks read latestDialog or dialogTexts
 * after the start, so each assertion depends on the state built just before it.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LobbyTest extends AppHarness
{
    /**
     * Returns the text between the prefix and the first | of the last nativeSetLaunchParams call,
     * or null if there was none. For "nativeSetLaunchParams Lobby 4 Lobby.map|..." it gives "Lobby
     * 4 Lobby.map".
     */
    private String launchMode()
    {
        String params = null;
        for (String call : engine())
        {
            if (call.startsWith("nativeSetLaunchParams "))
            {
                params = call.substring("nativeSetLaunchParams ".length(), call.indexOf('|'));
            }
        }
        return params;
    }

    @Test
    public void launchModeFollowsTheExtras() throws Exception
    {
        // launchParams is passed through as given. A TV pay result picks lobby mode 4 on success
        // and 5 on fail, and Install picks 20.
        launch(new Intent().putExtra("launchParams", "Tennis 1 Tennis.map"));
        assertEquals("Tennis 1 Tennis.map", launchMode());
        launch(new Intent().putExtra("TVPayResult", "1").putExtra("PayResult", "success"));
        assertEquals("Lobby 4 Lobby.map", launchMode());
        launch(new Intent().putExtra("TVPayResult", "1").putExtra("PayResult", "fail"));
        assertEquals("Lobby 5 Lobby.map", launchMode());
        launch(new Intent().putExtra("Install", "1"));
        assertEquals("Lobby 20 Lobby.map", launchMode());
        // The hardware name and resolution from the default profile also reach the engine.
        assertTrue(engine().contains("nativeSetSystemInfo Default 720"));
    }

    @Test
    public void currentDataStartsTheDaemonWithTheDataPath() throws Exception
    {
        launch(new Intent());

        // With the data in place, XLaunch starts DeamonService with the data path and flags no
        // wait for a download.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DeamonService.class.getName(), service.getComponent().getClassName());
        assertEquals(files.toString(), service.getStringExtra("GameDataPath"));
        assertFalse(engine().contains("nativeSetIsWaitingDownloadingGamesData"));

        // Running the service with that intent shows it takes the path, and the GardeTiaQuit
        // broadcast then sets mLaunchQuit.
        DeamonService daemon = Robolectric.buildService(DeamonService.class, service).create().startCommand(0, 1).get();
        assertEquals(files.toString(), daemon.mGameDataPath);
        app.sendBroadcast(new Intent("GardeTiaQuit"));
        idle();
        assertTrue(daemon.mLaunchQuit);
    }

    @Test
    public void missingDataClearsTheOldDataAndShowsTheDownload() throws Exception
    {
        // Data under the old root is deleted when the current data is missing.
        File old = write(new File(files, XUtility.OldGamePathRoot + "/GamesData/old.xup"), "old");
        askedToday();
        start(XLaunch.class, new Intent());

        assertFalse(old.exists());
        assertTrue(engine().contains("nativeSetIsWaitingDownloadingGamesData"));
        assertTrue(engine().contains("nativeSetCanStartDownloadingGamesData"));
        // The download dialog names the target path in parentheses.
        assertTrue(dialogTexts().contains(app.getString(R.string.downloadStr) + "(" + files + ")"));
    }

    @Test
    public void tooLittleSpaceShowsHowMuchIsMissing() throws Exception
    {
        // With 100 free the message shows 400M missing, so the space needed here works out at 500,
        // and no download is offered.
        space(files, 100);
        start(XLaunch.class, new Intent());

        assertEquals(app.getString(R.string.lackofspace) + "400M" + app.getString(R.string.lackofspaceadd),
                shadowOf((AlertDialog) latestDialog()).getMessage().toString());
        assertFalse(engine().contains("nativeSetCanStartDownloadingGamesData"));
    }

    @Test
    public void aDownloadedPackageIsReadyToExtract() throws Exception
    {
        // A finished GamesData.zip in the cache brings up the found-package dialog, and accepting
        // it starts extraction instead of a download.
        write(new File(files, XUtility.GamePathCache + "/GamesData.zip"), "zip");
        start(XLaunch.class, new Intent());
        assertEquals(app.getString(R.string.zipfoundtitle), shadowOf((AlertDialog) latestDialog()).getTitle().toString());

        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(engine().contains("nativeSetCanStartDownloadingGamesData"));
        assertTrue(dialogTexts().contains(app.getString(R.string.extractmessage)));
    }

    @Test
    public void noStorageShowsTheNotWriteableDialog() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // A null external storage makes CheckGamesData return -2 and, after idle(), show the
        // not-writeable dialog.
        XLaunch.mSystemInfo.setExternalStorage(null);
        try
        {
            assertEquals(-2, new XUpdate(launch).CheckGamesData());
            idle();
            assertEquals(app.getString(R.string.notwriteabletitle), shadowOf((AlertDialog) latestDialog()).getTitle().toString());
        }
        finally
        {
            // Removes anything created under the relative name "null", even when an assertion has
            // failed.
            XSystemInfo.DeleteFiles("null");
        }
    }
}
