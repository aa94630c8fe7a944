/*
 * Static helpers used by the activities: storage paths, device identity strings, key translation
 * for the engine, and two small files written into the unpacked game data. Identity helpers return
 * an empty string instead of null on any missing value, so callers can concatenate them directly.
 * The file writers take a storage root and build paths below GamePathRoot.
 */
package com.app.xjiajia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

// shared paths, device identity and key mapping
public class XUtility
{
    private static final String TAG                = "X++Utility";
    
    // the app's files dir, where the user settings live
    public static String        UsetDataDir        = "";
    
    // folders under a storage root: the unpacked data, the downloaded package, the previous version's data
    public static final String  GamePathRoot       = "www.gardetia.tv/gardetia_sports_tv_v2";
    public static final String  GamePathCache      = "www.gardetia.tv/cache";
    public static final String  OldGamePathRoot    = "www.gardetia.tv/gardetia_sports_tv";
    
    // external storage path, null while it is not mounted
    public static String getSDPath()
    {
        // Only a read-write mount counts; a read-only mount also gives null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }
    
    public static String getAndroidId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An absent id becomes "" so concatenated identities never contain the text null.
        return id == null ? "" : id;
    }
    
    // Wi-Fi MAC address
    public static String getMacAddr(Context context)
    {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Each step guards null so a missing Wi-Fi service or connection yields "" rather than an
        // exception.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
    
    // wired MAC address
    public static String getEthMacAddress()
    {
        try
        {
            // Reads the first line of the eth0 address file; a missing interface throws
            // FileNotFoundException, an IOException, and gives "".
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            String mac = reader.readLine();
            reader.close();
            return mac == null ? "" : mac.trim();
        }
        catch (IOException e)
        {
            return "";
        }
    }
    
    // the engine's code for an Android key: up, down, left, right, enter, backspace, alt; -1 for others
    public static int getKeyCodeByKeyEvent(XSystemInfo systemInfo, int keyCode)
    {
        // Example: KEYCODE_DPAD_LEFT returns 37, which the game test sees as nativeKeyDown 37;
        // unmapped keys return -1.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                return 38;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 40;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 37;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 39;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            // Both the centre key and Enter map to the same code, 13.
            case KeyEvent.KEYCODE_ENTER:
                return 13;
            case KeyEvent.KEYCODE_BACK:
                return 8;
            case KeyEvent.KEYCODE_MENU:
                return 18;
            default:
                return -1;
        }
    }
    
    // writes the device config XML of the game data again when it has been deleted
    public static void checkDeviceConfigXML(String root)
    {
        // The file sits at root/GamePathRoot/GamesData/DeviceConfig.xml; an existing file is left
        // as it is, so its content is not refreshed.
        File file = new File(root + File.separator + GamePathRoot + "/GamesData/DeviceConfig.xml");
        if (file.exists())
        {
            return;
        }
        try
        {
            // Creates any missing folders first, since FileOutputStream does not create them.
            file.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "DeviceConfig");
            serializer.startTag("", "Hardware");
            // Manufacturer and model joined by a space and trimmed so an empty part leaves no edge
            // space; under Robolectric this gives robolectric robolectric.
            serializer.attribute("", "name", (Build.MANUFACTURER + " " + Build.MODEL).trim());
            serializer.endTag("", "Hardware");
            serializer.endTag("", "DeviceConfig");
            serializer.endDocument();
            os.close();
        }
        catch (Exception e)
        {
            // Any failure is only logged, and the caller carries on.
            Log.e(TAG, "create device config xml fail");
        }
    }
    
    // writes the system's current language into the game data for the engine
    public static void UpdateLanguageFile(String root)
    {
        File file = new File(root + File.separator + GamePathRoot + "/GamesData/Language.txt");
        // Only writes when the GamesData folder already exists, so the data tree is never created
        // here; with a null root the path text holds null but nothing is written.
        if (root == null || !file.getParentFile().isDirectory())
        {
            return;
        }
        try
        {
            FileWriter writer = new FileWriter(file);
            // Overwrites the file with the bare language code, e.g. en, with no country part.
            writer.write(Locale.getDefault().getLanguage());
            writer.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "update language file fail");
        }
    }
}
