/*
 * Loads launcher device settings from the packaged systeminfo XML resource: hardware attributes,
 * input types with their mutex values, and storage paths. loadXMLSetting is the entry point. It
 * first scans for a Hardware element whose name matches the device's manufacturer and model, then
 * loads either that element or the DefaultSetting element. Afterwards a user settings file may
 * override MASS and resolution. Collected storage paths are filtered to writable directories and
 * sorted by free space into the effective list, which ChangeAnotherPath uses to move to a roomier
 * path. The context must be supplied through loadXMLSetting before any loader runs, because the
 * loaders call getFilesDir on it.
 */
package com.app.xjiajia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class XSystemInfo {

	/**
	 * Candidate storage directories gathered from the XML, with the app files directory appended.
	 * It is never cleared, so repeated loads keep adding to it.
	 */
	private Vector<String>	storagePath = new Vector<String>();
	private String mVersionNum = null;
	private String mHardwareName = null;
	/**
	 * Taken from the HardwareFLag attribute. IsLenovoHardware tests it against 1 and IsCVTHardware
	 * against 14.
	 */
	private int mHardwareFlag = 0;
	private boolean mMASS = false;
	private int mResolution = 0;
	private boolean mGpuSkinning = false;
	private String mExternalStorage = null;
	
	/**
	 * Count and two parallel arrays: index i of the type array and of the mutex array come from
	 * the same input element. Both arrays stay null until a loader reaches END_DOCUMENT.
	 */
	private int mInputTypeNum = 0;
	private int [] mInputTypeArray = null;
	private int [] mInputMutexArray = null;
	private Context mcontext = null;
	/**
	 * The writable subset of storagePath, sorted by ascending free space by SequencePathArray,
	 * which appends to it without clearing.
	 */
	private ArrayList<String> mEffectiveList = new ArrayList<String>();

	public void loadXMLSetting(Resources r, Context context)
	{
	    // A null argument keeps any earlier context, and the loaders dereference mcontext, so the
	    // first call must pass one.
	    if(context!=null)
    		mcontext = context;
		// The match test is a separate full pass over the resource, so the choice of loader is
		// made before any attribute is read. In the default branch, mExternalStorage is set only
		// by ReadXmlFile.
		if(checkHardwareMatch(r))
		{
		    Log.e("X++Launch", "loadHarewareSetting");	    
		    loadHardwareSetting(r);
		} else {
		    Log.e("X++Launch", "loadDefaultSetting");	    			
		    loadDefaultSetting(r);
		    //更新游戏数据路径
		    ReadXmlFile("gardetia_game_data_path.xml");
		}
		// An IOException from opening or closing the user file is swallowed, so launch continues
		// with the XML values.
		try {
		    loadUserSetting(r);
		} catch (IOException e) {
		}
		
	}
	/**
	 * Reads only the first Hardware element whose name equals "MANUFACTURER MODEL"
	 * (ignoring case, as checkHardwareMatch does). Its depth-3 children supply input types and
	 * storage paths.
	 */
	private void loadHardwareSetting(Resources r)
	{
		XmlResourceParser xrp = r.getXml(R.xml.systeminfo);
		// bFound turns true on the matching Hardware element. Its depth-3 children are taken only
		// while bFound is true and bQuit is false.
		boolean	bFound = false;
		try 
		{
			boolean		bQuit = false;
			Vector<Integer>	inputTypes = new Vector<Integer>();
			Vector<Integer>	inputMutexs = new Vector<Integer>();
			while (true)
			{
				int	eventType = xrp.next();
				if(eventType == XmlResourceParser.START_TAG)
				{
					switch (xrp.getDepth()) 
					{
					case 2:
					{
						if(xrp.getName().compareToIgnoreCase("Hardware") == 0)
						{
							// A second Hardware element after the match sets bQuit, so its
							// children are skipped. Parsing still runs to END_DOCUMENT, where the
							// path selection happens.
							if(bFound == true)
							{
								bQuit = true;		//已经找到第一个符合条件的
								break;
							}
							
							String hardwarename = xrp.getAttributeValue(null, "name");
							if(hardwarename != null)
							{
								String currentdevice = Build.MANUFACTURER+" "+Build.MODEL;
								// Only the device string is trimmed. For example, manufacturer
								// "Acme" and model "X1" give "Acme X1", which matches name="acme
								// x1" but not " acme x1".
								if(currentdevice.trim().compareToIgnoreCase(hardwarename) != 0)
								{
									bFound = false;
									break;
								}
								bFound = true;

								String	stringvalue;
								stringvalue = xrp.getAttributeValue(null, "name");
								if(stringvalue != null)
									mHardwareName = stringvalue;
								stringvalue = xrp.getAttributeValue(null, "MASS");
								if(stringvalue != null)
									mMASS = Boolean.parseBoolean(stringvalue);
								stringvalue = xrp.getAttributeValue(null, "Resolution");
								if(stringvalue != null)
									mResolution = Integer.parseInt(stringvalue);
								stringvalue = xrp.getAttributeValue(null, "GpuSkinning");
								if(stringvalue != null)
									mGpuSkinning = Boolean.parseBoolean(stringvalue);
								stringvalue = xrp.getAttributeValue(null, "HardwareFLag");
								if(stringvalue != null)
									mHardwareFlag = Integer.parseInt(stringvalue);
							}
							break;
						}
					}
					break;
					case 3:	// HarwareInput or StoragePath
					{
						if(xrp.getName().compareToIgnoreCase("HarwareInput") == 0)
						{
							if ((bFound == true) && (bQuit == false)) 
							{
								//当前机型
								int	inputType = Integer.parseInt(xrp.getAttributeValue(null, "type"));
								inputTypes.add(inputType);
								
								int	inputMutex = Integer.parseInt(xrp.getAttributeValue(null, "mutex"));
								inputMutexs.add(inputMutex);
							}
						}
						else if(xrp.getName().compareToIgnoreCase("StoragePath") == 0)
						{
							if ((bFound == true) && (bQuit == false))
							{
								//当前机型
								String strPath = xrp.getAttributeValue(null, "path");
								Log.e("X++Launch", "get path : " + strPath + " , hardware : " + mHardwareName);
								storagePath.add(strPath);
							}
						}
					}
					break;
			       default:
						break;
					}
				}
				else if(eventType == XmlResourceParser.END_DOCUMENT)
				{
					/*	查找可以写入的目录
					 *  首先在xml配置的目录中查找
					 *  如果路径下有游戏根目录或cache目录，则为可用路径
					 *	如果xml中配置的目录不可用，则从系统接口查询sdcard的路径
					 *	如果都不可用
					 *	遍历配置的路径，尝试创建游戏根目录
					 *	如果都没有成功，则从系统接口查询sd卡路径并创建
					 */
					boolean bPathFound = false;
					// Selection order: a configured path that already holds game data, then the SD
					// path holding game data, then the first configured path where the game root
					// can be created, then creation on the SD path.
					for (int i = 0; i < storagePath.size(); i++) 
					{
						if (CheckStoragePath(storagePath.get(i)))
						{
							mExternalStorage = storagePath.get(i);
							bPathFound = true;
							Log.e("X++Launch","found path In Setting: " + storagePath.get(i));
							break;
						}
						Log.e("X++Launch","Not found path In Setting: " + storagePath.get(i));
					}
					if(bPathFound == false) 
					{
						String sdCardPath = XUtility.getSDPath();
						Log.e("X++Launch", "Get XUtility.getSDPath: " + sdCardPath);
			            if (sdCardPath == null) {
			            	mExternalStorage = null;
			            } else {
			            	if (CheckStoragePath(sdCardPath))
								mExternalStorage = sdCardPath;
							else
								mExternalStorage = null;	// 无外置存储空间
			            }
					}
					// When the SD check succeeded, bPathFound is still false but mExternalStorage
					// is set, so this creation stage is skipped.
					if (mExternalStorage == null) 
					{
						for (int i = 0; i < storagePath.size(); i++) 
						{
							if (CreateStoragePath(storagePath.get(i))) 
							{
								mExternalStorage = storagePath.get(i);
								bPathFound = true;
								Log.e("X++Launch","create path In Setting: " + storagePath.get(i));
								break;
							}
							Log.e("X++Launch","Not create path In Setting: " + storagePath.get(i));
						}
						if (bPathFound == false) 
						{
				            String sdCardPath = XUtility.getSDPath();
							Log.e("X++Launch", "Get XUtility.getSDPath: " + sdCardPath);
				            if (sdCardPath == null) {
				            	mExternalStorage = null;
				            } else {
				            	if (CreateStoragePath(sdCardPath))
				            		mExternalStorage = sdCardPath;
				            	else
				            		mExternalStorage = null;	// 已经是无外置存储空间
				            }
						}
					}
					// The effective list is filled as loadDefaultSetting fills it: the path found
					// above, then the app's private files directory last.
					if (mExternalStorage != null && !storagePath.contains(mExternalStorage))
						storagePath.add(mExternalStorage);
					storagePath.add(mcontext.getFilesDir().getPath());
					SequencePathArray();
					
					// Both vectors get one entry per accepted HarwareInput element, so their sizes
					// are equal and indexing inputMutexs by i stays in range.
					mInputTypeNum = inputTypes.size();
					mInputTypeArray = new int[mInputTypeNum];
					mInputMutexArray = new int[mInputTypeNum];
					for(int i = 0; i< mInputTypeNum; i++)
					{
						mInputTypeArray[i] = inputTypes.get(i).intValue();
						mInputMutexArray[i] = inputMutexs.get(i).intValue();
					}					
					return;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally
		{
			// The parser is closed on both the normal return and the exception path.
			xrp.close();
		}
	}
	
	/**
	 * Returns true on the first Hardware element whose name matches the device, using the same
	 * comparison as loadHardwareSetting so the two agree. It returns false if no element matches
	 * or if parsing throws, which sends loadXMLSetting to the defaults.
	 */
	private boolean checkHardwareMatch(Resources r)
	{
		XmlResourceParser xrp = r.getXml(R.xml.systeminfo);
		try 
		{
			while(true)
			{
				int	eventType = xrp.next();
				if(eventType == XmlResourceParser.START_TAG)
				{
					switch (xrp.getDepth()) 
					{
					case 2:
					{
						if(xrp.getName().compareToIgnoreCase("Hardware") == 0)
						{
							String hardwarename = xrp.getAttributeValue(null, "name");
							if(hardwarename != null)
							{
								String currentdevice = Build.MANUFACTURER+" "+Build.MODEL;
								if(currentdevice.trim().compareToIgnoreCase(hardwarename) == 0)
								{
									return true;
								}
							}
						}
					}	
					break;
					}
				}
				else if(eventType == XmlResourceParser.END_DOCUMENT)
				{
					break;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally
		{
			xrp.close();
		}
		return false;
	}
	
	/**
	 * Every DefaultSetting element at depth 2 is applied, so the last one wins. Every DefaultInput
	 * and DefaultStoragePath at depth 3 is collected, whatever its parent.
	 */
	private void loadDefaultSetting(Resources r)
	{
		XmlResourceParser xrp = r.getXml(R.xml.systeminfo);
		try 
		{
			Vector<Integer>	inputTypes = new Vector<Integer>();
			Vector<Integer>	inputMutexs = new Vector<Integer>();
			while (true)
			{
				int	eventType = xrp.next();
				if(eventType == XmlResourceParser.START_TAG)
				{
					switch (xrp.getDepth()) 
					{
					case 2:
					{
						if(xrp.getName().compareToIgnoreCase("DefaultSetting") == 0)
						{
							mHardwareName = xrp.getAttributeValue(null, "name");
							// A missing MASS or GpuSkinning attribute parses as false. A missing
							// Resolution or HardwareFLag makes parseInt throw, which ends the load
							// before the END_DOCUMENT block.
							mMASS = Boolean.parseBoolean(xrp.getAttributeValue(null, "MASS"));
							mResolution = Integer.parseInt(xrp.getAttributeValue(null, "Resolution"));
							mGpuSkinning = Boolean.parseBoolean(xrp.getAttributeValue(null, "GpuSkinning"));
							mHardwareFlag = Integer.parseInt(xrp.getAttributeValue(null, "HardwareFLag"));
						}
					}
					break;
					case 3:	// DefaultInput or DefaultStoragePath
					{
						if(xrp.getName().compareToIgnoreCase("DefaultInput") == 0)
						{
							//默认输入设备
							int	inputType = Integer.parseInt(xrp.getAttributeValue(null, "type"));
							inputTypes.add(inputType);
							int	inputMutex = Integer.parseInt(xrp.getAttributeValue(null, "mutex"));
							inputMutexs.add(inputMutex);
						}
						else if (xrp.getName().compareToIgnoreCase("DefaultStoragePath") == 0) 
						{
							//默认存储路径
							String strPath = xrp.getAttributeValue(null, "path");
							storagePath.add(strPath);
						}
					}
					break;
					}
				}
				else if(eventType == XmlResourceParser.END_DOCUMENT)
				{
					// The files directory is always appended last, so at least this path is
					// offered to SequencePathArray.
					String str = mcontext.getFilesDir().getPath();//data/data/packagename/files
					storagePath.add(str);
					SequencePathArray();
					mInputTypeNum = inputTypes.size();
					mInputTypeArray = new int[mInputTypeNum];
					mInputMutexArray = new int[mInputTypeNum];
					for(int i = 0; i< mInputTypeNum; i++)
					{
						mInputTypeArray[i] = inputTypes.get(i).intValue();
						mInputMutexArray[i] = inputMutexs.get(i).intValue();
					}
					return;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/********************************************************************
	 * method to sequence the storage path								
	 ********************************************************************
	 */
	public void SequencePathArray()
	{
		//遍历路径  将有读写权限的路径放入列表
		for (int i = 0; i < storagePath.size(); i++) 
		{
			// Only existing, writable directories enter the effective list.
			if (CheckPathsCanWrite(storagePath.get(i)))
			{
				mEffectiveList.add(storagePath.get(i));
				Log.e("X++Launch","create path In Setting: " + storagePath.get(i));
			}
		}
		//对有读写权限的路径按照可用空间进行排序 从小到大
		if(mEffectiveList.size()>0){
			// Bubble sort ascending by free space, so the roomiest path ends up last. Example:
			// spaces 5, 2, 9 become 2, 5, 9 after one swap in the first pass, and the second pass
			// swaps nothing. GetSpace queries the file system on every comparison, so values are
			// read live.
			for(int i =1 ;i < mEffectiveList.size();i++)
			{//冒泡排序
	        	for(int j=0;j<mEffectiveList.size()-i;j++)
	        	{
	        		if(GetSpace(mEffectiveList.get(j))>GetSpace(mEffectiveList.get(j+1)))
	        		{
	        		   String val = mEffectiveList.get(j);
	        		   mEffectiveList.set(j, mEffectiveList.get(j+1));
	        		   mEffectiveList.set(j+1, val);
	        		}
	        	}
	        }
		}
	}
	
	/********************************************************************
	 * method to delete a file or a directory recursively				*
	 ********************************************************************
	 */
	public static void DeleteFiles(String fileName){
		 	File file = new File(fileName);
		    if(file.isFile()){
		        file.delete();
		    }else if(file.isDirectory()){
		        File files[] = file.listFiles();
		        // listFiles gives null for a directory that cannot be listed. The directory is
		        // then deleted directly without recursing.
		        if(files==null||files.length==0){
		        	file.delete();
		        	return;
		        }
		        for(int i=0;i<files.length;i++){
		            DeleteFiles(files[i].getPath());
		        }
		        file.delete();
		    }
	}
	/********************************************************************
	 * method to change to a path in the EffectiveList with more free	*
	 * space, deleting the game directory at the old path				*
	 ********************************************************************
	 */
	public void ChangeAnotherPath(){
		for(int i=mEffectiveList.size()-1;i>=0;i--)
		{
			 if(GetSpace(mExternalStorage)<GetSpace(mEffectiveList.get(i))){
				 String path = mExternalStorage + File.separator + "www.gardetia.tv";
				 DeleteFiles(path);
				 mExternalStorage = mEffectiveList.get(i);
				 break;
			 }
		}
		// Runs even when no switch happened. mkdirs returns false for a game root that already
		// exists, and the result is ignored.
		CreateStoragePath(mExternalStorage);
	 }
	
    private void loadUserSetting(Resources r) throws IOException
    {
        String SetFilepath = XUtility.UsetDataDir + File.separator + "gardetia_sports_tv_v2" +
        File.separator + "UserData/Lobby/UserSetFile.xml";
        Log.e("X++Launch", "User setting data :" + SetFilepath);        	
        File xmlfile = new File(SetFilepath);
        if(xmlfile.exists())
        {
            DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
            // Entity references are not expanded while the user file is parsed.
            domfac.setExpandEntityReferences(false);
            InputStream file = new FileInputStream(xmlfile);
            try
            {
                DocumentBuilder dombuilder=domfac.newDocumentBuilder();
                Document doc = dombuilder.parse(file);
                Element rootNode = doc.getDocumentElement();
                Log.e("x++launch" ,"the set file rootnode:"+rootNode.getTagName());
                NodeList childNodes = rootNode.getChildNodes();
                // Child index 1 is used; with a whitespace text node at index 0, that is the first
                // element. A missing attribute makes getNamedItem return null, which throws, so
                // the catch leaves MASS and resolution unchanged.
                String massString = childNodes.item(1).getAttributes().getNamedItem("Mass").getNodeValue();
                String ResolutionString = childNodes.item(1).getAttributes().getNamedItem("Resolution").getNodeValue();
                if(massString != null)
                {
                    mMASS = Boolean.parseBoolean(massString);
                    Log.e("x++launch" ,"Useter set MASS:" + mMASS);
                }

                if(ResolutionString != null)
                {
                    mResolution = Integer.parseInt(ResolutionString);
                    Log.e("x++launch" ,"Useter set Resolution:" + mResolution);
                }
            }
            catch (Exception e)
            {
                Log.e("x++updata", "UserSeting not found");
            }
            finally 
            {
            	 // Read and write permission is set on the file whether or not parsing succeeded.
            	 // An IOException from close propagates to loadXMLSetting.
            	 xmlfile.setReadable(true);
                 xmlfile.setWritable(true);
                 file.close();
            }
        }	
    }
	
	/**
	 * Returns true if the game root exists as a directory under path, or if the game cache entry
	 * exists there as any kind of file.
	 */
	public boolean CheckStoragePath(String path) 
	{
        String strPath = path + File.separator + XUtility.GamePathRoot;
        File file = new File(strPath);
    	if (file.exists() && file.isDirectory())
    		return true;
    	String GameCachePath = path + File.separator + XUtility.GamePathCache;
	    File pathfile = new File(GameCachePath);
	    if (pathfile.exists())
	    	return true;
	    return false;
	}
	
	/**
	 * Returns false when the game root already exists, because mkdirs only reports directories it
	 * actually created.
	 */
	public boolean CreateStoragePath(String path) {
		String strPath = path + File.separator + XUtility.GamePathRoot;
        File file = new File(strPath);
		return file.mkdirs();
	}
	
	public boolean CheckPathsCanWrite(String path)
	{
		File file = new File(path);
		if (file.exists() && file.isDirectory() && file.canWrite())
			return true;
		return false;
	}
	
	/**
	 * Reads the named file from the app files directory and returns the text of the last
	 * GameDataRootPath element, or null when the file is missing.
	 */
	public String ReadXmlFile(String filename)
	{
	    String gamepath = null;
	    String xmlpath = mcontext.getFilesDir().getPath()+File.separator+filename;
	    File file = new File(xmlpath);
	    if(!file.exists()){
	        return gamepath;
	    }else{
	        InputStream xml = null;
	        try{
	            XmlPullParser pullParser = Xml.newPullParser();
	            xml = mcontext.openFileInput(filename);
	            pullParser.setInput(xml, "UTF-8");
	            int event = pullParser.getEventType();
	            while(event!=XmlPullParser.END_DOCUMENT)
	            {
	                switch(event)
	                {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                
	                // nextText leaves the parser on the element's own END_TAG, which next() then
	                // passes over. Example: in
	                // <Root><GameDataRootPath>/x</GameDataRootPath></Root>, only Root's END_TAG
	                // assigns "/x" to mExternalStorage.
	                case XmlPullParser.START_TAG:
	                    if("GameDataRootPath".equals(pullParser.getName())){
	                        gamepath = pullParser.nextText();
	                        Log.e("x++launch-update", "get game data path from xml"+gamepath);
	                    }
	                    break;
	                    
	                // Any END_TAG reached before a GameDataRootPath element assigns null to
	                // mExternalStorage.
	                case XmlPullParser.END_TAG:
	                    mExternalStorage = gamepath;
	                    break;
	                }
	                event = pullParser.next();
	                
	            }
	        }catch(Exception e){
	            Log.e("x++launch-update", "update xml fail");
	        }finally{
	            try{
	                if(xml != null)
	                    xml.close();
	            }catch(IOException e){
	            }
	        }
	    }
	    return gamepath;
	}
	public String getHardwareName()
	{
		return mHardwareName;
	}

	public boolean getMASSState()
	{
		return mMASS;
	}
	
	public int getResolutionState()
	{
		return mResolution;
	}
	
	public void setResolutionState(int res)
	{
		mResolution = res;
	}
	
	public boolean getGpuSkinningState()
	{
		return mGpuSkinning;
	}
	//外置存储路径
	public String getExternalStoragePath()
	{
		return mExternalStorage;
	}
	
	public int getInputTypeNum()
	{
		return mInputTypeNum;
	}
	
	/**
	 * Returns the internal array itself, which stays null until a loader has run to END_DOCUMENT.
	 */
	public int[] getInputTypeArray()
	{
		return mInputTypeArray;
	}
	
	public int[] getInputMutexArray()
	{
		return mInputMutexArray;
	}
	
	public boolean IsLenovoHardware()
	{
		return mHardwareFlag == 1;
	}
	
	public boolean IsCVTHardware()
	{
	    return mHardwareFlag == 14;
	}

	//判断对遥加2的支持
	public boolean IsSupportYaoJia2()
	{
	    // True when any configured input type equals 22. The loop is bounded by mInputTypeNum, so
	    // it returns false before loading.
	    boolean	bSupport = false;
	    for(int i = 0; i < mInputTypeNum; i++)
	    {
		if(mInputTypeArray[i] == 22)
		{
		    bSupport = true;
		    break;
		}
	    }
	    return bSupport;
	}

	public void setExternalStorage(String strExternalStorage){
		mExternalStorage = strExternalStorage;
	}
	
	/********************************************************************
	 * method to detect the free space of the path						*
	 ********************************************************************
	 */
	public long GetSpace(String path){
		 StatFs sf = new StatFs(path);  
	     long availCount = sf.getAvailableBlocks();
	     long blockSize = sf.getBlockSize();
	     Log.e("x++updata", "size :"+path+"/"+availCount*blockSize);
	     return availCount*blockSize;       
	}
	
	/**
	 * Returns the live list, so the caller sees later appends and reordering.
	 */
	public ArrayList<String> GetEffectiveList()
	{
		return mEffectiveList;
	}
	
	public void SetVersionNum(String num){
	    mVersionNum = num;
	}
}
