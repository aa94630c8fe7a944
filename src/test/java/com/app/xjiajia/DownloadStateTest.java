/*
 * Drives XLaunch's progress dialogs by calling GameDataDownloadState with named states and values,
 * as the download code would. A full run goes from download progress to extraction, then a restart
 * that carries the lobby launch parameters through ReStart back to XLaunch. Failures show the
 * failure message and delete the cached zip. Copied data goes on to extraction.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadStateTest extends AppHarness
{
    /**
     * The update question is marked as asked, and no game data is written, so XLaunch is left
     * waiting for data.
     */
    private XLaunch downloading() throws Exception
    {
        askedToday();
        return start(XLaunch.class, new Intent());
    }

    @Test
    public void downloadThenExtractThenRestart() throws Exception
    {
        XLaunch launch = downloading();
        // A total of 1000 and progress of 1000 give a full bar and the text 100% with a trailing
        // space.
        launch.GameDataDownloadState("TOTALDOWNLOADSIZE", 1000);
        launch.GameDataDownloadState("PROGRESS", 1000);
        idle();
        ProgressBar bar = launch.dialogDownloadData.findViewById(R.id.progressbar1);
        assertEquals(1000, bar.getProgress());
        assertTrue(dialogTexts().contains("100% "));

        launch.GameDataDownloadState("Download Finish", 0);
        // Starting extraction hides the download dialog and shows the extract message.
        launch.GameDataDownloadState("Start Extract", 0);
        idle();
        assertFalse(launch.dialogDownloadData.isShowing());
        assertTrue(dialogTexts().contains(app.getString(R.string.extractmessage)));
        launch.GameDataDownloadState("Extract Max", 10);
        launch.GameDataDownloadState("Extract Process", 10);
        idle();
        assertEquals(10, launch.dialogExtractZip.getProgress());

        gameData(files, null);
        launch.GameDataDownloadState("Extract Finish", 0);
        idle();
        assertEquals("1.0.0.100", new String(Files.readAllBytes(new File(files, "www.gardetia.tv/cache/2/download.log").toPath())));
        assertEquals(app.getString(R.string.extractedtitle), shadowOf((AlertDialog) latestDialog()).getTitle().toString());
        // The positive button exits with 0 after starting ReStart with the lobby launch string.
        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_POSITIVE)));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ReStart.class.getName(), restart.getComponent().getClassName());
        assertEquals("Lobby 0 Lobby.map", restart.getStringExtra("restartlaunch"));
        assertTrue(launch.isFinishing());

        // ReStart passes restartlaunch on as launchParams to XLaunch and finishes itself.
        assertTrue(start(ReStart.class, restart).isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(XLaunch.class.getName(), again.getComponent().getClassName());
        assertEquals("Lobby 0 Lobby.map", again.getStringExtra("launchParams"));
    }

    @Test
    public void failedDownloadOrExtractShowsTheFailure() throws Exception
    {
        XLaunch launch = downloading();
        launch.GameDataDownloadState("Download Failed", 0);
        idle();
        assertEquals(app.getString(R.string.extractedFailed), shadowOf((AlertDialog) latestDialog()).getMessage().toString());

        // A cached zip present at failure must be deleted.
        File cache = write(new File(files, XUtility.GamePathCache + "/GamesData.zip"), "broken");
        launch.GameDataDownloadState("Extract Failed", 0);
        idle();
        assertFalse(cache.exists());
        assertEquals(app.getString(R.string.extractedFailed), shadowOf((AlertDialog) latestDialog()).getMessage().toString());
    }

    @Test
    public void copiedDataIsExtracted() throws Exception
    {
        XLaunch launch = downloading();
        launch.GameDataDownloadState("Copy Game Data", 0);
        idle();
        // The copy dialog names the target folder: the copy text followed by the files dir path.
        assertTrue(dialogTexts().contains(app.getString(R.string.CopyGameDataStr) + files));

        launch.GameDataDownloadState("Start Extract After Copy", 0);
        idle();
        assertTrue(dialogTexts().contains(app.getString(R.string.extractmessage)));
    }
}
