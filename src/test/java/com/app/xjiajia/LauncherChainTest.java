/*
 * Walks the first-run chain from XUnzipActivity to XLaunch on the files tree. A failed copy and a
 * successful unpack both end the unpack screen and start XLaunch, but only the successful one
 * leaves flag.f, and with flag.f in place later starts go straight to the lobby. The intent from
 * the successful run is then started, to check the launch parameters the engine receives.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;

public class LauncherChainTest extends AppHarness
{
    @Test
    public void firstRunUnpacksTheDataAndStartsTheLobby() throws Exception
    {
        File flag = new File(files, XUtility.GamePathRoot + "/flag.f");
        // a copy that fails still ends the unpack screen, with no flag
        new File(files, "www.studio.example.zip").mkdirs();
        XUnzipActivity failed = start(XUnzipActivity.class, new Intent());
        idleUntil(() -> failed.isFinishing());
        assertTrue(failed.isFinishing());
        assertFalse(flag.exists());
        assertEquals(XLaunch.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        XUnzipActivity unzip = start(XUnzipActivity.class, new Intent());
        idleUntil(() -> unzip.isFinishing());

        // flag.f marks the unpack as complete, and the copied zip is removed afterwards.
        assertTrue(flag.exists());
        assertTrue(new File(files, XUtility.GamePathRoot + "/GamesData/Engine/Engine.xup").exists());
        assertFalse(new File(files, "www.studio.example.zip").exists());
        assertEquals(app.getString(R.string.process_name), shadowOf(latestDialog()).getTitle().toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(XLaunch.class.getName(), next.getComponent().getClassName());
        assertEquals(files.toString(), next.getStringExtra("GameDataPath"));

        askedToday();
        start(XLaunch.class, next);
        // The launch parameters are joined by |: the mode, the root path, the device identity (the
        // sixteen X characters followed by the two MAC strings XUtility returns), and the data
        // path.
        assertTrue(engine().contains("nativeSetLaunchParams Lobby 0 Lobby.map|" + files + "/" + XUtility.GamePathRoot + "|"
                + "XXXXXXXXXXXXXXXX" + XUtility.getMacAddr(app) + XUtility.getEthMacAddress() + "|" + files));
    }

    @Test
    public void unpackedDataGoesStraightToTheLobby() throws Exception
    {
        // With the flag already written, XUnzipActivity finishes during start without unpacking
        // and without creating the cache folder.
        write(new File(files, XUtility.GamePathRoot + "/flag.f"), "");
        XUnzipActivity unzip = start(XUnzipActivity.class, new Intent());

        assertTrue(unzip.isFinishing());
        assertEquals(XLaunch.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(files, "www.gardetia.tv/cache").exists());
    }
}
