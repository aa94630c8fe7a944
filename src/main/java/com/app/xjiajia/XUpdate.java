/*
 * Decides whether the app should run, install or download a newer companion package, and checks,
 * copies and records the game data on external storage. CheckNewAPK tries three paths in order:
 * launch the installed package, install a finished local download, or probe the download URL on a
 * background thread. After a successful probe, DownloadNewAPK streams the file into a ".tmp" file
 * and renames it when every byte has arrived. m_LastDownloadSize is shared by these steps:
 * CheckApkExist sets it from the partial file, the probe turns it into an HTTP Range offset, and
 * the download seeks to it. Results are not returned to callers; they reach the launcher as
 * messages on its main handler.
 */
package com.app.xjiajia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class XUpdate {
	
	/**
	 * Status codes returned by CheckNewAPK. It returns 0 when it starts the network probe, because
	 * the probe's outcome only arrives later as a message.
	 */
	public static final int NEWVERSION_ISURLINVALID = 0;
	public static final int NEWVERSION_ISURLVALID = 1;
	public static final int NEWVERSION_ISDOWNLOADED = 2;
	public static final int NEWVERSION_ISINSTALLED = 3;

	public static XSystemInfo mSystemInfo = new XSystemInfo();
	
	private XLaunch m_LaunchApp;
	private String VersionClient;
	private String VersionResource;
	private String VersionBase;
	private String VersionResourceFile;
	private String VersionDownloadLogFile;
	private String GardetiaApkName;
	private String GardetiaApkURL;
	private String GardetiaPackageName;
	private String GardetiaActivityName;
	private String GardetiaTempFile;
	/**
	 * Resume offset in bytes. It is the length of an existing ".tmp" file, or 0 when the server
	 * answers with a full 200 response.
	 */
	private long m_LastDownloadSize;
	private String m_LocalApkName;
	private String m_DownloadCachePath;
	private String m_DownloadCacheText;
	private URL m_ApkUrl;
	/**
	 * Opened and connected by ThreadConnectUrl, then read and disconnected by ThreadDownloadApk,
	 * so the download must not start before the probe succeeds.
	 */
	private HttpURLConnection m_ApkUrlconnect;
	private ThreadDownloadApk m_ThreadDownloadApk;
	private ThreadConnectUrl m_ThreadConnectUrl;
	/**
	 * Volatile because the probe thread writes it while the main-thread watchdog and
	 * DownloadNewAPK read it.
	 */
	private volatile boolean m_bUrlConnectOK;
	
	public XUpdate(XLaunch launch)
	{
		m_LaunchApp = launch;
		
		VersionClient = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_Client);
		VersionResource = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_ResourceNum);
		VersionBase = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_Base);
		VersionResourceFile = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_ResourceFile);
		VersionDownloadLogFile = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_DownloadLog);

		// The name embeds the client version, so each version has its own local file and URL; for
		// example "1.2" gives "gardetia_live_1.2.apk".
		GardetiaApkName = "gardetia_live_" + VersionClient + ".apk";
		GardetiaApkURL = "https://cdn.vendor.example/download/apk/" + GardetiaApkName;
		GardetiaPackageName = "com.gardetia.live";
		GardetiaActivityName = "com.gardetia.live.XUpdate";
		GardetiaTempFile = "TempFile.txt";
		m_LastDownloadSize = 0;
		
		m_ThreadDownloadApk = new ThreadDownloadApk(this);
		m_ThreadConnectUrl = new ThreadConnectUrl(this);
		m_bUrlConnectOK = false;
		
		// The download goes to the app's internal files directory; the same path with ".tmp"
		// appended holds the partial data.
		m_LocalApkName = m_LaunchApp.getFilesDir().toString() + File.separator+ GardetiaApkName;
		m_DownloadCachePath = "www.gardetia.tv" + File.separator + "cache" + File.separator + VersionBase + File.separator;
		// For example client "1.2" and resource "7" give "1.2.7". CheckGamesData compares this
		// with the log file's text, and CreateDownloadGamesDataLog writes it there.
		m_DownloadCacheText = VersionClient + "." + VersionResource; 
	}
	
	/**
	 * The string names the event and the two ints carry extra numbers. obtainMessage takes the
	 * Message from the handler's pool.
	 */
	public void SendMessageToLaunch(String strMessage,int arg1,int arg2)
	{
		Message msgMessage = m_LaunchApp.mMainHandler.obtainMessage();
		msgMessage.obj = strMessage;
		msgMessage.arg1 = arg1;
		msgMessage.arg2 = arg2;
		m_LaunchApp.mMainHandler.sendMessage(msgMessage);	
	}
	
	/**
	 * The flag is only checked between reads, so the loop ends after the current chunk. The short
	 * total then sends the download to the fail path, while the ".tmp" data stays on disk for a
	 * later resume.
	 */
	public void SetUpdateStop()
	{
		m_ThreadDownloadApk._bContinue = false;
	}
	
	/**
	 * The installed check comes first, then a finished file, then the network. CheckApkExist must
	 * run before CheckApkUrlValid because it sets the resume offset that the probe puts in its
	 * Range header.
	 */
	public int CheckNewAPK()
	{
		int nRequest = 0;
		
		if(CheckApkInstalled())
		{
			//already installed
			SendMessageToLaunch("Run New Apk", 0, 0);
			nRequest = NEWVERSION_ISINSTALLED;
		}else if(CheckApkExist())
		{
			//need install this
			SendMessageToLaunch("Install New Apk", 0, 0);
			nRequest = NEWVERSION_ISDOWNLOADED;
		}else
		{
			CheckApkUrlValid();
		}
		
		return nRequest;
	}
	
	boolean CheckApkInstalled()
	{
		boolean bInstalled = true;
		
		try {
			// The only way to reach false is the NameNotFoundException thrown when the package
			// name is unknown.
			m_LaunchApp.getPackageManager().getApplicationInfo(GardetiaPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			Log.e("XUpdate","CheckApkInstalled true");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("XUpdate","CheckApkInstalled false");
			bInstalled = false;
		}
		
		return bInstalled;
	}
	
	public boolean CheckApkExist()
	{
		boolean bExist = false;
		
		// This side effect records the partial size even when the finished file also exists; in
		// that case the value is not used further.
		File fApk = new File(m_LocalApkName + ".tmp");
		if(fApk.exists()&&fApk.isFile())
		{
			Log.e("XUpdate","CheckTmpApkExist true :"+m_LocalApkName + ".tmp");
			m_LastDownloadSize = fApk.length();
		}
		
		File fApk2 = new File(m_LocalApkName);
		if(fApk2.exists()&&fApk2.isFile())
		{
			Log.e("XUpdate","CheckApkExist true :"+m_LocalApkName);
			bExist = true;
		}else
		{
			Log.e("XUpdate","CheckApkExist false :"+m_LocalApkName);
		}
		
		return bExist;
	}
	
	public boolean CheckApkUrlValid()
	{
		boolean bValid = false;
		
		Log.e("XUpdate","CheckApkUrlValid :"+GardetiaApkURL);
		
		// Thread.start throws IllegalThreadStateException on a second call, so the probe can run
		// only once per XUpdate instance.
		m_ThreadConnectUrl.start();
		
        // Watchdog: if the probe has not succeeded within 3 seconds, the native side is told it
        // may start loading the game. The connect timeout is 4000 ms, so a slow probe can still
        // succeed after this fires, and then both paths happen.
        m_LaunchApp.mMainHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
               try{
            	   if(!m_bUrlConnectOK)
            	   {
            		   Log.e("XUpdate","CheckApkUrlValid TimeOut");
            		   m_LaunchApp.nativeSetCanStartLoadingGame();
            	   }
               }catch(Exception e){
                   e.printStackTrace();
               }
            }
         }, 3000);
		
		return bValid;
	}
	
	public void  DownloadNewAPK()
	{
		// Without a successful probe m_ApkUrlconnect is not usable, so nothing starts.
		if(m_bUrlConnectOK)
		{
			m_ThreadDownloadApk.start();
		}
	}
	
	public void RunNewAPK()
	{
		Intent intent = new Intent();    
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        // The package and activity are named explicitly, so this launch depends on that exact
        // component existing in the installed package.
        intent.setComponent(new ComponentName(GardetiaPackageName,GardetiaActivityName));    
        m_LaunchApp.startActivity(intent);
	}
	
	public void InstallNewAPK()
	{
		try{
			Log.e("XUpdate","InstallNewAPK :"+m_LocalApkName);
			
			File file = new File(m_LocalApkName);   
			if(file.exists()&&file.isFile())
			{
		        // finish is queued before the installer is started but runs 1 second later, so the
		        // installer activity launches first.
		        m_LaunchApp.mMainHandler.postDelayed(new Runnable(){
		            @Override
		            public void run() {
		            	m_LaunchApp.finish();
		            }
		         }, 1000);
		        
				Intent intent = new Intent(Intent.ACTION_VIEW);      
				// The file URI points into private app storage; the installer can read it only
				// because OnDownloadFinish reopened the file with MODE_WORLD_READABLE.
				intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");   
				m_LaunchApp.startActivity(intent);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private class ThreadConnectUrl extends Thread
	{
		private XUpdate _Owner;
		ThreadConnectUrl(XUpdate Owner)
		{
			_Owner = Owner;
		}
		
		@Override
		public void run()
		{
			try
			{
				m_ApkUrl = new URL(GardetiaApkURL);
				m_ApkUrlconnect = (HttpURLConnection) m_ApkUrl.openConnection();
				Log.e("XUpdate","openConnection ok");
				// resume after the already downloaded part
				String sProperty = "bytes=" + m_LastDownloadSize + "-";
				m_ApkUrlconnect.setRequestProperty("Range", sProperty);
				m_ApkUrlconnect.setRequestMethod("GET");
				m_ApkUrlconnect.setConnectTimeout(4000);
				m_ApkUrlconnect.connect();
				
				// This call sends the request and reads the status: 206 means partial content from
				// the offset, and any code other than 200 or 206 falls into the catch.
				int nCode = m_ApkUrlconnect.getResponseCode();
				if(nCode != 200 && nCode !=206)
					throw new Exception();
				// 200: the server ignored the Range and sends the whole file from its start
				if(nCode == 200)
					m_LastDownloadSize = 0;
				
				m_bUrlConnectOK = true;
				// The launcher is only told the download can begin after the flag is set, so a
				// DownloadNewAPK triggered by this message finds it true.
				SendMessageToLaunch("Download New Apk", 0, 0);
				Log.e("XUpdate","ApkUrl is ok :" + GardetiaApkURL);
				Log.e("XUpdate","Am_LastDownloadSize " + m_LastDownloadSize + " sProperty " + sProperty);
				
			}catch(Exception e)
			{
				m_bUrlConnectOK = false;
				Log.e("XUpdate","ApkUrl is bad :" + GardetiaApkURL);
				e.printStackTrace();
			}
		}
	}
	
	private class ThreadDownloadApk extends Thread
	{
		private XUpdate _Owner;
		public volatile boolean _bContinue;
		ThreadDownloadApk(XUpdate Owner)
		{
			_Owner = Owner;
			_bContinue = true;
		}
		
		@Override
		public void run()
		{
			RandomAccessFile randomAccessFile = null;
			try
			{
				// With a 206 response the body starts at the resume offset; after a 200 response
				// the offset was reset to 0, so it starts at byte 0.
				InputStream is = m_ApkUrlconnect.getInputStream();
				// This is the length of the remaining body, not of the whole file; -1 (unknown
				// length) is rejected below.
				int filesize = m_ApkUrlconnect.getContentLength();
				
				Log.e("XUpdate",_bContinue+"get file size " + filesize);
				if(filesize<0)
					throw new Exception();
				
				// Turns it into the full expected size; for example 1500 bytes on disk plus 8500
				// remaining makes 10000.
				filesize += m_LastDownloadSize;
				
				byte[] bs = new byte[2048];
				int len = 0;
				long totalLen = m_LastDownloadSize;
				String localtmpfilename = m_LocalApkName + ".tmp";
				File localTmpFile = new File(localtmpfilename);
				
				randomAccessFile = new RandomAccessFile(localTmpFile,"rwd");
				// setLength cuts the file back to the offset, so after a 200 response it is
				// emptied. Mode "rwd" writes each chunk's content straight to storage, so an
				// interruption keeps what was written.
				randomAccessFile.setLength(m_LastDownloadSize);
				randomAccessFile.seek(m_LastDownloadSize);
				Log.e("XUpdate","seek file to " + m_LastDownloadSize);
				

				while(_bContinue)
				{
					len = is.read(bs);
					if(len==-1)
						break;
					randomAccessFile.write(bs,0,len);
					totalLen += len;
				}

				randomAccessFile.close();
				is.close();
				m_ApkUrlconnect.disconnect();
				// The totals only match when the stream delivered every byte. A stop request or a
				// short stream leaves the ".tmp" file, whose length becomes the next resume
				// offset.
				if(totalLen==filesize)
				{
					OnDownloadFinish();
				}else
				{
					OnDownloadFail();
				}
			}catch(Exception e)
			{
				// disconnect also closes the connection's input stream
				try {
					if(randomAccessFile != null)
						randomAccessFile.close();
				} catch (IOException ce) {
				}
				m_ApkUrlconnect.disconnect();
				OnDownloadFail();
				Log.e("XUpdate","Download file error:"+e.getMessage());
				e.printStackTrace();
			}
		}
		
		
		
		
		public void oldrun()
		{
			try
			{
				InputStream is = m_ApkUrlconnect.getInputStream();
				int filesize = m_ApkUrlconnect.getContentLength();
				
				Log.e("XUpdate",_bContinue+"get file size " + filesize);
				if(filesize<=0)
					throw new Exception();
				 
				SendMessageToLaunch("SetProgressMaxValue", filesize / 1000, 0);
				
				byte[] bs = new byte[1024];
				int len = 0;
				int totalLen = 0;
				String localtmpfilename = m_LocalApkName + ".tmp";
				File localTmpFile = new File(localtmpfilename);
				
				if(localTmpFile.exists())
				{
					localTmpFile.delete();
				}
				
				FileOutputStream os = m_LaunchApp.openFileOutput(GardetiaApkName + ".tmp",
			   												     Context.MODE_WORLD_WRITEABLE |
																 Context.MODE_WORLD_READABLE);
				while(_bContinue)
				{
					len = is.read(bs);
					if(len==-1)
						break;
					os.write(bs,0,len);
					totalLen += len;
					Log.e("XUpdate","download file size " + len + " totolsize " + totalLen);
					SendMessageToLaunch("SetProgressNowValue", totalLen / 1000, 0);
				}
				os.close();
				is.close();
				if(totalLen==filesize)
				{
					OnDownloadFinish();
				}
				
			}catch(Exception e)
			{
				OnDownloadFail();
				Log.e("XUpdate","Download file error");
				e.printStackTrace();
			}
		}
	}
	
	private void OnDownloadFinish()
	{
		Log.e("XUpdate","OnDownloadFinish");
		
		try{
			//rename apk.tmp to apk
			File oldFile = new File(m_LocalApkName);
			if(oldFile.exists())
	        {
				oldFile.delete();
	        }
			
			String localtmpfilename = m_LocalApkName + ".tmp";
			File localTmpFile = new File(localtmpfilename);
			if(localTmpFile.exists()&&localTmpFile.isFile())
	        {
				localTmpFile.renameTo(new File(m_LocalApkName));
				//reopen the apk file in append mode to make it world-readable
				FileOutputStream os = m_LaunchApp.openFileOutput(GardetiaApkName,
						   														Context.MODE_APPEND |
						   														Context.MODE_WORLD_READABLE);
				os.close();
	        }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void OnDownloadFail()
	{
		
	}
	
    /**
     * Reads the first 4 bytes, written by SaveTipTime, as a big-endian int. A missing or
     * unreadable file ends in the catch and gives 0.
     */
    public int ReadTipTime()
    {
    	int nTime = 0;
		try
		{		
			FileInputStream is = m_LaunchApp.openFileInput(GardetiaTempFile);

			byte[] buffer = new byte[100];
			is.read(buffer);
			is.close();
			
			ByteArrayInputStream binput = new ByteArrayInputStream(buffer);
			DataInputStream dinput = new DataInputStream(binput);
			nTime = dinput.readInt();
				
			Log.e("XUpdate","Read time " + nTime);
		} catch (Exception e) {	
			e.printStackTrace();
			nTime = 0;
		} 
		
    	return nTime;    	
    }
    
    /**
     * The returned value is the day of the year (1 to 366) from the default calendar, or 0 if that
     * lookup throws.
     */
    public int GetNowTime()
    {
    	int nTime = 0;
    	try{
    		Calendar ca = Calendar.getInstance();
    		int nHour = ca.get(Calendar.HOUR_OF_DAY);
    		int nMinute = ca.get(Calendar.MINUTE);
    		nTime = nHour * 60 + nMinute;
    		nTime = ca.get(Calendar.DAY_OF_YEAR);
    	}catch(Exception e)
    	{
    		nTime = 0;
    	}
    	return nTime;
    }
    
    /**
     * Overwrites the file with the current day as a 4-byte big-endian int, which ReadTipTime
     * decodes.
     */
    public void SaveTipTime()
    {
    	int nTime = GetNowTime();
    	ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		DataOutputStream doutput = new DataOutputStream(boutput);		
		try {
			doutput.writeInt(nTime);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] buf =  boutput.toByteArray();
		
        try {
			FileOutputStream os = m_LaunchApp.openFileOutput(GardetiaTempFile,
																	Context.MODE_PRIVATE |
																	Context.MODE_WORLD_WRITEABLE |
																	Context.MODE_WORLD_READABLE);
			
			os.write(buf);
			os.close();
			Log.e("XUpdate","Save time " + nTime);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
	private final boolean DownGameData = true;
	/**
	 * Set by CheckGamesData and used by StartCopyData, so CheckGamesData must run first or the
	 * copy gets null.
	 */
	private String sZipFileName = null;

	/**
	 * Returns -2 for a storage problem, 0 when the data zip is present for extraction, 1 when the
	 * engine file exists and the log matches, and -1 otherwise. For example, a log containing
	 * "1.2.7" with m_DownloadCacheText "1.2.7" gives 1.
	 */
	public  int CheckGamesData() {
		String sdCardPath = m_LaunchApp.mSystemInfo.getExternalStoragePath();
		String CachePath = sdCardPath + File.separator + XUtility.GamePathCache;
		try{
			File cachefile = new File(CachePath);
			if(!cachefile.exists()||cachefile.isFile())
				cachefile.mkdirs();
		}catch(Exception e)
		{
			e.printStackTrace();
			return -2;
		}

		sZipFileName = CachePath + File.separator + VersionResourceFile;
		Log.e("XUpdate","check gamedatazip " + sZipFileName);
		
		File fZip = new File(sZipFileName);
		
		// A present zip takes priority over any engine or log check, so extraction is chosen even
		// if the data already exists.
		boolean IsfZipExists = fZip.exists();
		//check gamedata
		String sFileName = sdCardPath + File.separator + XUtility.GamePathRoot + 
				"/GamesData/Engine/Engine.xup";   
		File fXup = new File(sFileName);
		if(sdCardPath == null)
		{
			SendMessageToLaunch("ExtrenalStorageError", 0, 0);
			return -2;
		}else if(IsfZipExists)
		{
			SendMessageToLaunch("Ready to Extract", 0, 0);
			Log.e("XUpdate","Extract gamedata");
			return 0;			
		}else if(!fXup.exists())
		{
			SendMessageToLaunch("StoragePathCheck", 0, 0);
			Log.e("XUpdate","download gamedata");
			return -1;
		}else if(fXup.exists())
		{
			String logname = sdCardPath + File.separator + m_DownloadCachePath + VersionDownloadLogFile;
			Log.e("XUpdate","log name "+logname);
			try{
				File logfile = new File(logname);
				if(logfile.exists()&&logfile.isFile())
				{
					FileInputStream is = new FileInputStream(logfile);
					// The whole log is read in one call, sized by available(), which suits a small
					// local file.
					int len = is.available();
					byte buff[] = new byte[len];
					is.read(buff);
					is.close();
					String text = EncodingUtils.getAsciiString(buff);
					Log.e("XUpdate","log text " + text +" gamedata " + m_DownloadCacheText);
					// The comparison ignores case but needs the exact text, so a stale version or
					// a missing log sends the "StoragePathCheck" request and returns -1.
					if(text.equalsIgnoreCase(m_DownloadCacheText))
					{
						return 1;
					}
				}

				SendMessageToLaunch("StoragePathCheck", 0, 0);
				return -1;
				
			}catch(Exception e)
			{
				e.printStackTrace();
				SendMessageToLaunch("StoragePathCheck", 0, 0);
				return -1;
			}
		}else
			return -1;
	}

	/**
	 * The first call runs on the caller's thread, and a result of 1 sends "Copy Game Data". The
	 * background call passes true; its 1 leads to extraction, 0 to "StoragePathCheck", and any
	 * other value sends nothing. The method returns 0 whatever happens.
	 */
	public  int StartCopyData() {
		int nRet = m_LaunchApp.CopyGameDataFromAssets(sZipFileName,
				"www.vendor.example.zip", false);
		if (nRet == 1) {
			// copy from assets folder
			SendMessageToLaunch("Copy Game Data", 0, 0);
		}

		new Thread() {
			public void run() {
				try {
					int nRet = m_LaunchApp.CopyGameDataFromAssets(sZipFileName,
							"www.vendor.example.zip", true);
					if (nRet == 1) {
						SendMessageToLaunch("Start Extract After Copy", 0, 0);
					} else if (nRet == 0) {
						SendMessageToLaunch("StoragePathCheck", 0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		return 0;
	}

	/**
	 * Deletes depth first, because a directory can only be deleted once it is empty. A null child
	 * list, as from an unreadable directory, falls through to a direct delete attempt.
	 */
	public void RemoveFile(File file) {
		if (file != null) {
			try {
				if (file.isFile()) {
					file.delete();

				} else if (file.isDirectory()) {
					File[] childFiles = file.listFiles();
					if (childFiles == null || childFiles.length == 0) {
						file.delete();
						return;
					}
					for (int i = 0; i < childFiles.length; i++) {
						RemoveFile(childFiles[i]);
					}
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites the log with m_DownloadCacheText, so the next CheckGamesData with the same
	 * versions returns 1 instead of asking to download again.
	 */
	public  void CreateDownloadGamesDataLog() {
		String sdCardPath = m_LaunchApp.mSystemInfo.getExternalStoragePath();
		String Path = sdCardPath + File.separator + m_DownloadCachePath;
		Log.e("XUpdate","create cache log " + Path + VersionDownloadLogFile);
		try {
			File file = new File(Path);
			// The cache directory must exist before the log file inside it can be opened for
			// writing.
			if (!file.exists() || file.isFile())
				file.mkdirs();
			
			file = new File(Path + VersionDownloadLogFile);
			FileOutputStream os = new FileOutputStream(file);
			byte[] buff = m_DownloadCacheText.getBytes();
			os.write(buff);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
