/*
 * Tests the rules behind XOpenJia's key and axis mapping, XSelectPath's choice of data folder,
 * XSystemInfo's settings and XUnzipActivity.unZipFile. Each test builds the files or settings a
 * rule reads, calls the rule directly and checks the result. It often changes one input at a time,
 * so later assertions depend on the state earlier steps left behind. The path tests fill
 * mSystemInfo's effective list in a fixed order and use space, write and gameData to shape each
 * candidate folder.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

public class RulesTest extends AppHarness
{
    @Test
    public void openJiaMapsKeysByTheLowestKeyIndex()
    {
        // With no settings read yet in this test, key 19 maps to nothing.
        assertEquals(-1, XOpenJia.TransferKeyCode(19));
        // Key 19 is listed under both A and Up, and the Up code 38 wins, which the test name puts
        // down to the lower key index. Spaces around list entries are trimmed.
        XOpenJia.ReadSettings("<S><GSensor Range=\"6\"/><Key A=\"19\"/><Key Up=\" 19 , 29\" Down=\"20\" B=\"4\" Menu=\"82\"/></S>");

        assertEquals(6, XOpenJia.GSensorRange);
        assertEquals(38, XOpenJia.TransferKeyCode(19));
        assertEquals(38, XOpenJia.TransferKeyCode(29));
        // Down gives 40, B gives 8 and Menu gives 18, while an unlisted key such as 21 stays at
        // -1.
        assertEquals(40, XOpenJia.TransferKeyCode(20));
        assertEquals(8, XOpenJia.TransferKeyCode(4));
        assertEquals(18, XOpenJia.TransferKeyCode(82));
        assertEquals(-1, XOpenJia.TransferKeyCode(21));

        // no Range keeps the range; a list with an empty entry leaves its key unmapped
        assertTrue(XOpenJia.ReadSettings("<S><GSensor/><Key Down=\"20, ,21\" A=\"23\"/></S>"));
        // The second read dropped the earlier mappings: 20 was 40 and is now unmapped, while A on
        // 23 gives 13.
        assertEquals(6, XOpenJia.GSensorRange);
        assertEquals(-1, XOpenJia.TransferKeyCode(20));
        assertEquals(13, XOpenJia.TransferKeyCode(23));
    }

    @Test
    public void openJiaRemapsAndNegatesTheGSensorAxes()
    {
        // Before any Axis element is read, the data passes through unchanged.
        assertArrayEquals(new float[] { 1, 2, 3 }, XOpenJia.TransferGSensorAxisData(1, 2, 3), 0f);
        XOpenJia.ReadSettings("<S><Axis Up=\"Y\" Right=\"Z\" Forward=\"-X\"/></S>");
        // The output order is Right, Forward, Up: Right=Z gives 3, Forward=-X gives -1 and Up=Y
        // gives 2.
        assertArrayEquals(new float[] { 3, -1, 2 }, XOpenJia.TransferGSensorAxisData(1, 2, 3), 0f);
        XOpenJia.ReadSettings("<S><Axis Up=\"-Z\" Right=\"-Y\" Forward=\"X\"/></S>");
        // A minus on Up negates it as well, giving Right -2, Forward 1 and Up -3.
        assertArrayEquals(new float[] { -2, 1, -3 }, XOpenJia.TransferGSensorAxisData(1, 2, 3), 0f);
    }

    @Test
    public void pathChoiceFollowsTheDataFound() throws Exception
    {
        XLaunch launch = launch(new Intent());
        XSelectPath select = new XSelectPath(launch);
        // With only the default path listed, the data path is files.
        assertEquals(files.toString(), select.GetGameDataPath());

        File small = new File(files.getParentFile(), "small"), roomy = new File(files.getParentFile(), "roomy");
        space(small, 600);
        space(roomy, 900);
        // GetEffectiveList returns the live list, so editing it sets the candidate folders and
        // their order: small (600), files, then roomy (900).
        ArrayList<String> paths = XLaunch.mSystemInfo.GetEffectiveList();
        paths.clear();
        paths.add(small.toString());
        paths.add(files.toString());
        paths.add(roomy.toString());
        // A download log on its own, with an older version, does not move the choice away from
        // files.
        write(new File(files, "www.gardetia.tv/cache/2/download.log"), "0.9.0.90");
        assertEquals(files.toString(), select.GetGameDataPath());

        // Game data on small makes it the choice, and deleting the saved path file still leaves
        // small, picked from the data alone.
        gameData(small, "1.0.0.100");
        assertEquals(small.toString(), select.GetGameDataPath());
        new File(files, "gardetia_game_data_path.xml").delete();
        assertEquals(small.toString(), select.GetGameDataPath());

        XSystemInfo.DeleteFiles(small.toString());
        XSystemInfo.DeleteFiles(new File(files, "www.gardetia.tv").toString());
        // A partial .tmp download on small keeps small chosen until its space drops to 100, after
        // which roomy is picked.
        write(new File(small, XUtility.GamePathCache + "/GamesData.zip.tmp"), "part");
        assertEquals(small.toString(), select.GetGameDataPath());
        space(small, 100);
        assertEquals(roomy.toString(), select.GetGameDataPath());
        // A complete zip in the cache of files takes priority and picks files.
        write(new File(files, XUtility.GamePathCache + "/GamesData.zip"), "zip");
        assertEquals(files.toString(), select.GetGameDataPath());

        // A saved path pointing at small does not override the complete zip in files, and nothing
        // is created in small.
        select.CreateGameDataPathXmlFile("gardetia_game_data_path.xml", small.toString());
        assertEquals(files.toString(), select.GetGameDataPath());
        assertFalse(new File(small, "www.gardetia.tv").exists());
    }

    @Test
    public void downloadLogMakesThePathCurrent() throws Exception
    {
        XLaunch launch = launch(new Intent());
        File other = new File(files.getParentFile(), "other");
        XSelectPath select = new XSelectPath(launch);
        // A folder that does not exist gives GAMEDATAPATHNOTEXIST, and a data tree with no version
        // plus an empty cache gives GAMEDATANOTFOUND.
        assertEquals(XSelectPath.GAMEDATAPATHNOTEXIST, select.CheckGamesDataPath(other.toString()));
        gameData(other, null);
        new File(other, XUtility.GamePathCache).mkdirs();
        assertEquals(XSelectPath.GAMEDATANOTFOUND, select.CheckGamesDataPath(other.toString()));

        // Writing the download log for the storage of other is enough to make that folder count as
        // existing data.
        XLaunch.mSystemInfo.setExternalStorage(other.toString());
        new XUpdate(launch).CreateDownloadGamesDataLog();
        assertEquals(XSelectPath.GAMEDATAEXIST, select.CheckGamesDataPath(other.toString()));
    }

    @Test
    public void settingsComeFromTheProfileThenTheUserFile() throws Exception
    {
        XSystemInfo info = new XSystemInfo();
        // With no user file and no vendor profile, the defaults are Default, 720 and input type 1.
        info.loadXMLSetting(app.getResources(), app);
        assertEquals("Default", info.getHardwareName());
        assertEquals(720, info.getResolutionState());
        assertArrayEquals(new int[] { 1 }, info.getInputTypeArray());

        // The user file turns MASS on and sets resolution 540, and it is read after the profile.
        write(new File(files, "gardetia_sports_tv_v2/UserData/Lobby/UserSetFile.xml"),
                "<UserSet>\n<Setting Mass=\"true\" Resolution=\"540\"/>\n</UserSet>");
        // The manufacturer and model select the vendor profile, and the hardware name shows as
        // "Vendor TV100".
        ShadowBuild.setManufacturer("VENDOR");
        ShadowBuild.setModel("tv100");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        gameData(sd, "1.0.0.100");
        space(sd, 500);
        askedToday();
        start(XLaunch.class, new Intent());
        info = XLaunch.mSystemInfo;

        String launchParams = "nativeSetLaunchParams Lobby 0 Lobby.map|" + new File(sd, XUtility.GamePathRoot) + "|";
        assertTrue(engine().stream().anyMatch(call -> call.startsWith(launchParams)));
        assertEquals(null, latestDialog());
        assertEquals("Vendor TV100", info.getHardwareName());
        assertArrayEquals(new int[] { 22 }, info.getInputTypeArray());
        assertTrue(info.IsSupportYaoJia2());
        // A path named in the profile but absent is only logged, and the chosen SD path is saved
        // to the path XML file.
        assertTrue(logs("X++Launch").contains("Not found path In Setting: /mnt/usb"));
        assertEquals(sd.getPath(), info.getExternalStoragePath());
        assertEquals(sd.getPath(), info.ReadXmlFile("gardetia_game_data_path.xml"));
        assertTrue(info.getMASSState());
        assertEquals(540, info.getResolutionState());
    }

    @Test
    public void unzipKeepsPathsWithProgressUpToAHundred() throws Exception
    {
        // The flag makes the activity finish at once, which leaves unZipFile callable on its own.
        write(new File(files, XUtility.GamePathRoot + "/flag.f"), "");
        XUnzipActivity unzip = start(XUnzipActivity.class, new Intent());
        File zip = new File(files, "data.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("dir/"));
        out.putNextEntry(new ZipEntry("a/b/zeros.bin"));
        // A 3 MiB entry, whose size the extracted file must match exactly.
        out.write(new byte[3 * 1024 * 1024]);
        out.close();

        // A missing archive returns false rather than throwing.
        assertFalse(unzip.unZipFile(unzip, files + "/out", files + "/missing.zip"));
        assertTrue(unzip.unZipFile(unzip, files + "/out", zip.toString()));
        assertTrue(new File(files, "out/dir").isDirectory());
        assertEquals(3 * 1024 * 1024, Files.size(new File(files, "out/a/b/zeros.bin").toPath()));
        // intCounter holds the progress, which stays within 1 to 100.
        assertTrue(unzip.intCounter > 0 && unzip.intCounter <= 100);

        // an entry that can't be written, or a truncated archive, fails the unpack
        new File(files, "blocked/a/b/zeros.bin").mkdirs();
        // A directory at the entry's file path makes the write fail, and cutting the archive to
        // half its bytes makes the read fail.
        assertFalse(unzip.unZipFile(unzip, files + "/blocked", zip.toString()));
        byte[] whole = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
        assertFalse(unzip.unZipFile(unzip, files + "/cut", zip.toString()));
    }
}
