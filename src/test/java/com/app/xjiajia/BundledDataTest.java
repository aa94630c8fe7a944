/*
 * Tests how the package shipped in the app's assets reaches the game data. One test runs the whole
 * path, where the copy runs off the main thread and an extract dialog follows. The other checks
 * CopyGameDataFromAssets's return codes: 1 for a copy, 0 for an unknown asset, 2 when space is
 * short. It also checks that a partial file is completed and that progress is shown.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BundledDataTest extends AppHarness
{
    private static final String BUNDLE = "www.vendor.example.zip";

    /**
     * Whole asset in memory, the reference for every byte comparison.
     */
    private byte[] bundle() throws Exception
    {
        InputStream in = app.getAssets().open(BUNDLE);
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    @Test
    public void bundledPackageIsCopiedToTheCacheAndExtracted() throws Exception
    {
        askedToday();
        XLaunch launch = start(XLaunch.class, new Intent());
        XUpdate update = new XUpdate(launch);
        update.CheckGamesData();
        update.StartCopyData();
        // The copy runs on another thread, so the main looper is pumped until the extract dialog
        // exists.
        idleUntil(() -> launch.dialogExtractZip != null);
        assertTrue(ShadowDialog.getShownDialogs().contains(launch.dialogCopyData));
        assertTrue(launch.dialogExtractZip.isShowing());
        assertArrayEquals(bundle(), Files.readAllBytes(new File(files, XUtility.GamePathCache + "/GamesData.zip").toPath()));
    }

    @Test
    public void copyChecksResumesAndNeedsSpace() throws Exception
    {
        XLaunch launch = launch(new Intent());
        File zip = new File(files, "copy.zip");
        // 1 for a known asset; an unknown name returns 0 and leaves no file behind.
        assertEquals(1, launch.CopyGameDataFromAssets(zip.toString(), BUNDLE, false));
        assertEquals(0, launch.CopyGameDataFromAssets(zip.toString(), "other.zip", false));
        assertFalse(zip.exists());

        // Creates dialogCopyData, whose progress is read later.
        launch.GameDataDownloadState("Copy Game Data", 0);
        idle();
        Files.write(zip.toPath(), Arrays.copyOf(bundle(), 50));
        // With the flag true and a 50-byte partial file the result matches the full asset, and
        // progress reaches its full length.
        assertEquals(1, launch.CopyGameDataFromAssets(zip.toString(), BUNDLE, true));
        assertArrayEquals(bundle(), Files.readAllBytes(zip.toPath()));
        idle();
        assertEquals(bundle().length, launch.dialogCopyData.getProgress());

        // Zero free MB reported for the target path gives 2 and a dialog whose message opens with
        // the lack-of-space text.
        space(zip, 0);
        assertEquals(2, launch.CopyGameDataFromAssets(zip.toString(), BUNDLE, true));
        idle();
        assertTrue(shadowOf((AlertDialog) latestDialog()).getMessage().toString().startsWith(app.getString(R.string.lackofspace)));
    }
}
