/*
 * Picks the storage root for game data by probing each candidate root for extracted data, a
 * downloaded zip, or the zip's partial ".tmp" download. The constructor fetches version strings
 * once from the launcher's native side and derives from them the download-log path and the log
 * contents that mark data as current. CheckGamesDataPath classifies one root against those values.
 * checkPaths and ExistZiporTmpfile rank every root in the available list, and GetGameDataPath
 * combines the stored choice with that ranking. CreateGameDataPathXmlFile writes a chosen root
 * into a small XML file in app-private storage.
 */
package com.app.xjiajia;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlSerializer;

// this class is used to check and select available path to store game data
public class XSelectPath
{
 	/**
 	 * Result codes of CheckGamesDataPath; GAMEDATAOTHER means an exception was thrown while
 	 * probing.
 	 */
 	public final static int GAMEDATAEXIST = 4;
 	public final static int GAMEDATAZIPEXIST = 5;
 	public final static int GAMEDATAZIPTMPFILEEXIST = 6;
 	public final static int GAMEDATAOTHER = 7;
 	public final static int GAMEDATANOTFOUND = 8;
 	public final static int GAMEDATAPATHNOTEXIST = 9;
 	public final static int GAMEDATAOLD = 10;
 	
    private XLaunch m_LaunchApp;
    private String VersionClient;	// The client version 
    private String VersionResource; // The resource version
    private String VersionBase;		// The base game data version
    private String VersionResourceFile;
    private String VersionDownloadLogFile;	// The download log file
    private String sZipFileName;
    private String m_DownloadCachePath;
    private String m_DownloadCacheText;
    
    public XSelectPath(XLaunch launch)
    {
    	m_LaunchApp = launch;
    	VersionClient = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_Client);
    	VersionResource = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_ResourceNum);
    	VersionBase = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_Base);
    	VersionResourceFile = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_ResourceFile);
    	VersionDownloadLogFile = m_LaunchApp.nativeGetVersionInfo(XLaunch.Tag_Version_DownloadLog);
    	// Relative to a storage root; the trailing separator lets CheckGamesDataPath append the
    	// log file name directly.
    	m_DownloadCachePath = "www.gardetia.tv" + File.separator + "cache" + File.separator + VersionBase + File.separator;
    	// Log content that marks data as current; for example, client "2.1" and resource "5" give
    	// "2.1.5".
    	m_DownloadCacheText = VersionClient + "." + VersionResource; 
    }
    
    /**
     * Returns null only when no storage root is available; otherwise some root is returned, at
     * worst the last entry of the available list.
     */
    public String GetGameDataPath()
    {
    	// 先从xml中读取game data存放路径
    	String strPath = XLaunch.mSystemInfo.ReadXmlFile("gardetia_game_data_path.xml");
    	// 取得已有可用存放空间的路径,包括内部存储器，SDcard和USB存储器
    	ArrayList<String> pathlist = XLaunch.mSystemInfo.GetEffectiveList();
    	
    	// 如果存储空间都不可用, 则返回空
    	if(pathlist.size() == 0)
    	{
    		return null;
    	}
    	else
    	{
    		//如果xml不存在，则先检测可用路径是否已有游戏资源，否则查看zip包或者tmp
    		if(strPath == null)
    		{
	    		strPath = checkPaths();
    		}
    		else
    		{
    			// A GAMEDATAOTHER result matches no branch below, so the stored path is kept and
    			// returned unchanged.
    			int CheckResult = CheckGamesDataPath(strPath);
				Log.e("x++Launch", "check game data path result:"+ CheckResult);
    			if(CheckResult == GAMEDATAEXIST)
     			 {
     				 return strPath;
     			 }
    			 else if(CheckResult == GAMEDATAZIPEXIST || CheckResult == GAMEDATAZIPTMPFILEEXIST)
    			 {
    				 // A zip or partial download is reused only where GetSpaceSize reports more
    				 // than zero; otherwise that root's data folder is deleted and all roots are
    				 // searched again.
    				 if(m_LaunchApp.GetSpaceSize(strPath) > 0 && CheckResult != GAMEDATAOLD)
    				 {
    					 return strPath;
    				 }
    				 else	//空间不足时删除该路径下的游戏数据目录后重新搜索路径
     				 {
     					 String path = strPath + File.separator + "www.gardetia.tv";
     					 XSystemInfo.DeleteFiles(path);
        	    		 strPath = checkPaths();
     				 }
    			 }
    			 else if(CheckResult == GAMEDATAOLD)
    			 {
    				 // Outdated data is kept only if no other root has current data, a zip or a
    				 // usable .tmp file, and this root still reports space; otherwise the search
    				 // result replaces it, and a null result falls back below.
    				 String found = checkPaths();
    				 if(found == null && m_LaunchApp.GetSpaceSize(strPath) > 0)
    				 {
    					 return strPath;
    				 }
    				 else
    				 {
        				 strPath = found;
    				 }
    			 }
    			 else if(CheckResult == GAMEDATAPATHNOTEXIST)	//xml对应的路径不存在cache，取可用路径中最后一个
    			 {
     				 strPath = pathlist.get(pathlist.size()-1);
     			 }
    			 //如果xml中读取的路径下没有合适的game data和zip包，则重新选预安置的路径
    			 else if(CheckResult == GAMEDATANOTFOUND)
    			 {
    		    	 strPath = checkPaths();
    			 }
    		}
    		
    		//预安置的路径也没有则返回可用路径中最后一个
    		 if(strPath == null)
		     {
		    	 strPath = pathlist.get(pathlist.size()-1);
		     }
    	}
    	
      	return strPath;
    }
    
    // check the available paths for existing game data,
    // otherwise look for a zip package or tmp file
    public String checkPaths()
    {
    	// Roots are scanned from last to first, so later entries in the list win; a root holding
    	// only outdated data (GAMEDATAOLD) is never picked here.
    	ArrayList<String> pathlist = XLaunch.mSystemInfo.GetEffectiveList();
    	for(int i = pathlist.size()-1; i >= 0; i--) 
    	{
  		 	int result = CheckGamesDataPath(pathlist.get(i));   			
 			 //优先选择有完整游戏资源的路径
 			 if(result == GAMEDATAEXIST)
 			 {
 				 return  pathlist.get(i);
 			 }
    	}
    	//否则查找有zip包或者.tmp文件的路径
	    return ExistZiporTmpfile(pathlist);
    }
    
    // a path with a zip package wins; otherwise the first path with a .tmp file and free space
    public String ExistZiporTmpfile(ArrayList<String> pathlist )
    {
      ArrayList<String> TmpPaths = new ArrayList<String>();
      Log.e("x++luanch-update", "pathlist :i " + pathlist.size());
      for(int i = pathlist.size()-1; i >= 0; i--) 
      {
	      		Log.e("x++luanch-update", "pathlist :i " +pathlist.get(i));

    			 // This local shadows the field of the same name, so this method leaves the field
    			 // untouched.
    			 String sZipFileName = pathlist.get(i)+File.separator + XUtility.GamePathCache+File.separator
   						 +VersionResourceFile;

   			  File fZip = new File(sZipFileName);
   			  // A complete zip is accepted at once, with no space check.
   			  if(fZip.exists())
   			  {
   				return   pathlist.get(i);
   			 }
    	 
   			 sZipFileName = sZipFileName+".tmp";     			 
   			  fZip = new File(sZipFileName);
   			  if(fZip.exists())
	 			  {
	 				  TmpPaths.add(pathlist.get(i));
	 			  }
      }
      for(int i = 0; i < TmpPaths.size(); i++)
      {
    	  // Example: with roots [A, B] both holding .tmp files, B is checked first; if B reports
    	  // no space, A is returned if it does, else null.
    	  if(m_LaunchApp.GetSpaceSize(TmpPaths.get(i)) > 0)
    	  {
    		  return TmpPaths.get(i);
    	  }
      }
      return null;
    }
    
    //检测路径下游戏资源的版本和路径类
		public int CheckGamesDataPath(String Path)
 	 {
		 	//检查路径下缓存文件夹或缓存下属文件夹和文件
    		String CachePath;
    	    // A missing cache folder, or a plain file with that name, ends the check before any
    	    // data or zip is looked for.
    	    CachePath = Path + File.separator + XUtility.GamePathCache;
    		File cachefile;
    		
    		try
    		{
    		    cachefile = new File(CachePath);
			  		if(!cachefile.exists() || cachefile.isFile())
    				{
	 					return GAMEDATAPATHNOTEXIST;
	    			}
    		} 
    		catch (Exception e) 
			{
    			e.printStackTrace();
    			return GAMEDATAOTHER;
    		}
    		    		
    	  // Engine.xup under the game root counts as extracted data; the zip and .tmp checks run
    	  // only when it is absent.
    	  String sFileName = Path + File.separator + XUtility.GamePathRoot+"/GamesData/Engine/Engine.xup";
			    File fXup = new File(sFileName);
			    
			    if(fXup.exists()){

    					// 如果有用游戏资源文件
			    			String Logname = Path + File.separator+ m_DownloadCachePath + VersionDownloadLogFile; 
    						Log.e("XUpdate", "log name " + Logname);
			    		  try {
				    					  File logfile = new File(Logname);
				    					  // If the data exists but the log file does not, nothing
				    					  // is returned here and the method ends with
				    					  // GAMEDATANOTFOUND.
				    					  if(logfile.exists() && logfile.isFile())
				    					  {
				    						  FileInputStream is = new FileInputStream(logfile);
				    						  int len = is.available();
				    						  byte[] buff = new byte[len];
				    						  is.read(buff);
				    						  is.close();
				    						  String text = EncodingUtils.getAsciiString(buff);
				    						  Log.e("XUpdate", "log text "+text+" gamedata "+ m_DownloadCacheText);
				    						  // The whole log, read as ASCII, must equal the
				    						  // client.resource text apart from case; any other
				    						  // content, including trailing whitespace, marks the
				    						  // data as outdated.
				    						  if(text.equalsIgnoreCase(m_DownloadCacheText))
				    						  {
				    							  return GAMEDATAEXIST;
				    						  }
				    						  else
				    						  {
				    							  return GAMEDATAOLD;
				    						  }
				    					  }
				    					  	    					  				    					  
				    				} catch (Exception e) {
				    						e.printStackTrace();
				    						return GAMEDATAOTHER;
				    				}
			    }
			    else
			    {	//检测Engine.xup文件失败，则查看是否有可用的zip包
 			    	
			    	// Sets the sZipFileName field, not a local variable.
			    	sZipFileName = CachePath+ File.separator +VersionResourceFile;
        		    File fZip = new File(sZipFileName);
        		    // A complete zip is reported in preference to a .tmp file of the same name.
        		    if(fZip.exists())
            		{
            			return GAMEDATAZIPEXIST;
            		}
        		    else
				    {
				    			sZipFileName = sZipFileName+".tmp";
		        		    	File ftmpfile = new File(sZipFileName);
				    		    if(ftmpfile.exists())
		    					{
				    		    	return GAMEDATAZIPTMPFILEEXIST;
		    					}
				    }
			    }
			
			return GAMEDATANOTFOUND;
	}
    
	public void CreateGameDataPathXmlFile(String filename, String gamedatapath)
	{
		// Serialized in memory first, giving
		// <GameData><GameDataRootPath>path</GameDataRootPath></GameData>, so the file is written
		// only after the whole document is built.
		final XmlSerializer serializer = Xml.newSerializer();   
	    StringWriter writer = new StringWriter();		//将xml文档内容写到内存中
	    
	    try 
	    {     
				
			  serializer.setOutput(writer);  
			  serializer.startDocument("UTF-8", true);   
			  serializer.startTag("", "GameData");   
			  serializer.startTag("", "GameDataRootPath");   
			  serializer.text(gamedatapath);   
			  serializer.endTag("", "GameDataRootPath");   
			  serializer.endTag("", "GameData");   
			  serializer.endDocument();   
			
		  // MODE_PRIVATE replaces any existing file of that name in the app's private storage.
		  OutputStream os = m_LaunchApp.openFileOutput(filename, Context.MODE_PRIVATE);
		  OutputStreamWriter osw = new OutputStreamWriter(os);
		  osw.write(writer.toString());
		  osw.close();
		  os.close();
	  } 
  	catch (Exception e) 
	{
    	// Failures are only logged; the caller gets no signal that the file was not written.
    	Log.e("x++Launch-update", "create xml file fail");
	}
	}
    
}
