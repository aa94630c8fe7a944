package com.app.xjiajia;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Remaps raw accelerometer axes and controller key codes into the values the game core expects,
 * driven by an XML settings string; all state is static and shared.
 */
public class XOpenJia
{
	public final static int X_DIRECTION = 0;			// X axis, to right of the device
	public final static int Y_DIRECTION = 1;			// Y axis, to front of the device
	public final static int Z_DIRECTION = 2;			// Z axis, to up of the device
	public final static int NEGATIVE_X_DIRECTION = 3;			// -X axis, to left of the device
	public final static int NEGATIVE_Y_DIRECTION = 4;			// -Y axis, to back of the device
	public final static int NEGATIVE_Z_DIRECTION = 5;			// -Z axis, to down of the device
	
	/**
	 * Each of XAxisDir, YAxisDir and ZAxisDir holds one of the six direction constants, which also
	 * index AxisDescription; defaults give an identity mapping.
	 */
	public static int XAxisDir = X_DIRECTION;
	public static int YAxisDir = Y_DIRECTION;
	public static int ZAxisDir = Z_DIRECTION;
	
	private final static String[] AxisDescription = {
		"X",
		"Y",
		"Z",
		"-X",
		"-Y",
		"-Z"
	};
	
	public static float[] GSensorData = new float[3];		// The output GSensor data to the game core
	
	public final static int IndexKeyUp = 0;				// Index to the Up key
	public final static int IndexKeyDown = 1;			// Index to the down key
	public final static int IndexKeyLeft = 2;			// Index to the left key
	public final static int IndexKeyRight = 3;			// Index to the right key
	public final static int IndexKeyA = 4;				// Index to the A key
	public final static int IndexKeyB = 5;				// Index to the B key
	public final static int IndexKeyMenu = 6;			// Index to the Menu key
	public final static int IndexKeyMax = 7;			// Index Max
	
	// Names of the keys, from location IndexKeyUp
	// to location IndexKeyMenu
	private final static String[] KeyDescription = {
		"Key_Up",
		"Key_Down",
		"Key_Left",
		"Key_Right",
		"Key_A",
		"Key_B",
		"Key_Menu"
	};
	
	/**
	 * Overwritten only when a GSensor tag carries a Range attribute; a missing attribute keeps the
	 * value.
	 */
	public static int GSensorRange = 4;
	
	private static boolean mbGetSettings = false;	// If get the xml, true means worked, not get the xml, false means not worked
	private static boolean mbShowControllerPromotion = false;	// If show promotion of game controller
	
	/**
	 * Holds IndexKeyMax slots, one per key index; a slot stays null when the XML gives no codes
	 * for that key.
	 */
	public static Vector<Integer[]> CodeKeys;	// Set up by ReadSettings
	
	// Check if OpenJia is enabled
	public static boolean IsOpenJiaEnabled()
	{
		return mbGetSettings;
	}
	
	/**
	 * Returns false only when UTF-8 encoding fails; a parse or IO error still marks settings as
	 * read and returns true, keeping whatever was set before the error.
	 */
	public static boolean ReadSettings(String xmlSettings)
	{
		// Init the key data
		CodeKeys = new Vector<Integer[]>();
		// Sizing fills every slot with null so SetKeyCode can use setElementAt and TransferKeyCode
		// can skip unmapped keys.
		CodeKeys.setSize(IndexKeyMax);		
		Log.e("OpenJia", " -- -- xmlSettings=" + xmlSettings);
    	InputStream instream = null;
		try {
			instream = new ByteArrayInputStream(xmlSettings.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		}
    	XmlPullParser parser = Xml.newPullParser();
    	try {
    		parser.setInput(instream, "utf-8");
    		String tempStr = "";
    		int eventType = parser.getEventType();
    		while (eventType != XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:
    				tempStr = parser.getName();
    				if (tempStr.compareToIgnoreCase("GSensor") == 0)
    				{
    					// Attribute lookup is case sensitive even though tag names are matched
    					// ignoring case.
    					String Range = parser.getAttributeValue(null, "Range");
    					if (Range != null)
    					{
    						GSensorRange = Integer.parseInt(Range);
    					}
    					Log.e("OpenJia", " -- Read GSensorRange=" + GSensorRange);
    				}
    				else if (tempStr.compareToIgnoreCase("Axis") == 0)
    				{
    					// Read controller mapping to the device front
    					String Up, Right, Forward;
    					Up = parser.getAttributeValue(null, "Up");
    					Right = parser.getAttributeValue(null, "Right");
    					Forward = parser.getAttributeValue(null, "Forward");
    					// An unrecognised value leaves the previous direction in place, so the log
    					// shows the old axis.
    					if (Right != null)
    					{
    						if (Right.compareToIgnoreCase("X") == 0)
    						{
    							XAxisDir = X_DIRECTION;
    						}
    						else if (Right.compareToIgnoreCase("-X") == 0)
    						{
    							XAxisDir = NEGATIVE_X_DIRECTION;
    						}
    						else if (Right.compareToIgnoreCase("Y") == 0)
    						{
    							XAxisDir = Y_DIRECTION;
    						}
    						else if (Right.compareToIgnoreCase("-Y") == 0)
    						{
    							XAxisDir = NEGATIVE_Y_DIRECTION;
    						}
    						else if (Right.compareToIgnoreCase("Z") == 0)
    						{
    							XAxisDir = Z_DIRECTION;
    						}
    						else if (Right.compareToIgnoreCase("-Z") == 0)
    						{
    							XAxisDir = NEGATIVE_Z_DIRECTION;
    						}
    						
        					Log.e("OpenJia", "OpenJia -- Read XAxisDir=" + AxisDescription[XAxisDir]);
    					}

    					if (Forward != null)
    					{
    						if (Forward.compareToIgnoreCase("X") == 0)
    						{
    							YAxisDir = X_DIRECTION;
    						}
    						else if (Forward.compareToIgnoreCase("-X") == 0)
    						{
    							YAxisDir = NEGATIVE_X_DIRECTION;
    						}
    						else if (Forward.compareToIgnoreCase("Y") == 0)
    						{
    							YAxisDir = Y_DIRECTION;
    						}
    						else if (Forward.compareToIgnoreCase("-Y") == 0)
    						{
    							YAxisDir = NEGATIVE_Y_DIRECTION;
    						}
    						else if (Forward.compareToIgnoreCase("Z") == 0)
    						{
    							YAxisDir = Z_DIRECTION;
    						}
    						else if (Forward.compareToIgnoreCase("-Z") == 0)
    						{
    							YAxisDir = NEGATIVE_Z_DIRECTION;
    						}

        					Log.e("OpenJia", "OpenJia -- Read YAxisDir=" + AxisDescription[YAxisDir]);
    					}
    					
    					if (Up != null)
    					{
    						if (Up.compareToIgnoreCase("X") == 0)
    						{
    							ZAxisDir = X_DIRECTION;
    						}
    						else if (Up.compareToIgnoreCase("-X") == 0)
    						{
    							ZAxisDir = NEGATIVE_X_DIRECTION;
    						}
    						else if (Up.compareToIgnoreCase("Y") == 0)
    						{
    							ZAxisDir = Y_DIRECTION;
    						}
    						else if (Up.compareToIgnoreCase("-Y") == 0)
    						{
    							ZAxisDir = NEGATIVE_Y_DIRECTION;
    						}
    						else if (Up.compareToIgnoreCase("Z") == 0)
    						{
    							ZAxisDir = Z_DIRECTION;
    						}
    						else if (Up.compareToIgnoreCase("-Z") == 0)
    						{
    							ZAxisDir = NEGATIVE_Z_DIRECTION;
    						}
    						
        					Log.e("OpenJia", "OpenJia -- Read ZAxisDir=" + AxisDescription[ZAxisDir]);
    					}
    				}
    				else if (tempStr.compareToIgnoreCase("Key") == 0)
    				{
    					// Each attribute is a comma separated list of device key codes for one
    					// game key.
    					String KeyString;

    					KeyString = parser.getAttributeValue(null, "Up");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read KeyUp String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyUp);
    					}
    					
    					KeyString = parser.getAttributeValue(null, "Down");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read KeyDown String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyDown);
    					}
    					
    					KeyString = parser.getAttributeValue(null, "Left");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read keyLeft String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyLeft);
    					}
    					
    					KeyString = parser.getAttributeValue(null, "Right");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read keyRight String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyRight);
    					}
    					
    					KeyString = parser.getAttributeValue(null, "A");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read KeyA String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyA);
    					}
    					
    					KeyString = parser.getAttributeValue(null, "B");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read keyB String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyB);
    					}
    					
    					KeyString = parser.getAttributeValue(null, "Menu");
    					if (KeyString != null)
    					{
        					Log.e("OpenJia", "OpenJia -- Read keyMenu String=" + KeyString);
    						SetKeyCode(KeyString, IndexKeyMenu);
    					}
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				break;
    			}
    			eventType = parser.next();
    		}
    	} catch (XmlPullParserException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	// Set even after a caught parse error, so the transforms below switch on with partial
    	// settings.
    	mbGetSettings = true;
		return true;
	}

	/**
	 * Replaces the whole code list for IndexKey; with a non-numeric or empty entry such as "12,a"
	 * the slot keeps its old value.
	 */
	public static void SetKeyCode(String KeyString, int IndexKey)
	{
		String[] TempKeyString = null;

		if (KeyString == null)
		{
			return;
		}
		
		// Spaces around entries are trimmed below, so "19, 20" gives codes 19 and 20.
		TempKeyString = KeyString.split(",");
		if (TempKeyString == null)
		{
			return;
		}
		
		Integer[] TempNewCodes;
		
		TempNewCodes = new Integer[TempKeyString.length];
		
		for (int i=0; i < TempKeyString.length; i++)
		{
			try
			{
				TempNewCodes[i] = Integer.valueOf(TempKeyString[i].trim());
			}
			catch (NumberFormatException e)
			{
				return;
			}
		}
		
		CodeKeys.setElementAt(TempNewCodes, IndexKey);
	}
	
	/**
	 * Returns the shared GSensorData array, so the caller sees it change on the next call.
	 * Example: with XAxisDir = NEGATIVE_Y_DIRECTION, input (1, 2, 3) puts -2 into slot 0.
	 */
	public static float[] TransferGSensorAxisData(float inX, float inY, float inZ)
	{
		// If they don't get the xml data, send the GSensor data directly
		if (mbGetSettings == true)
		{
	       	if (XAxisDir == X_DIRECTION)
	        {
	        	GSensorData[0] = inX;
	        }
	        else if (XAxisDir == NEGATIVE_X_DIRECTION)
	        {
	        	GSensorData[0] = -inX;
	        }
	        else if (XAxisDir == Y_DIRECTION)
	        {
	        	GSensorData[0] = inY;
	        }
	        else if (XAxisDir == NEGATIVE_Y_DIRECTION)
	        {
	        	GSensorData[0] = -inY;
	        }
	        else if (XAxisDir == Z_DIRECTION)
	        {
	        	GSensorData[0] = inZ;
	        }
	        else if (XAxisDir == NEGATIVE_Z_DIRECTION)
	        {
	        	GSensorData[0] = -inZ;
	        }
	        else
	        {
	        	GSensorData[0] = inX;
	        }
	        
	       	if (YAxisDir == X_DIRECTION)
	        {
	        	GSensorData[1] = inX;
	        }
	        else if (YAxisDir == NEGATIVE_X_DIRECTION)
	        {
	        	GSensorData[1] = -inX;
	        }
	        else if (YAxisDir == Y_DIRECTION)
	        {
	        	GSensorData[1] = inY;
	        }
	        else if (YAxisDir == NEGATIVE_Y_DIRECTION)
	        {
	        	GSensorData[1] = -inY;
	        }
	        else if (YAxisDir == Z_DIRECTION)
	        {
	        	GSensorData[1] = inZ;
	        }
	        else if (YAxisDir == NEGATIVE_Z_DIRECTION)
	        {
	        	GSensorData[1] = -inZ;
	        }
	        else
	        {
	        	GSensorData[1] = inY;
	        }
	        
	       	if (ZAxisDir == X_DIRECTION)
	        {
	        	GSensorData[2] = inX;
	        }
	        else if (ZAxisDir == NEGATIVE_X_DIRECTION)
	        {
	        	GSensorData[2] = -inX;
	        }
	        else if (ZAxisDir == Y_DIRECTION)
	        {
	        	GSensorData[2] = inY;
	        }
	        else if (ZAxisDir == NEGATIVE_Y_DIRECTION)
	        {
	        	GSensorData[2] = -inY;
	        }
	        else if (ZAxisDir == Z_DIRECTION)
	        {
	        	GSensorData[2] = inZ;
	        }
	        else if (ZAxisDir == NEGATIVE_Z_DIRECTION)
	        {
	        	GSensorData[2] = -inZ;
	        }
	        else
	        {
	        	GSensorData[2] = inZ;
	        }
		}
		else
		{
        	GSensorData[0] = inX;
        	GSensorData[1] = inY;
        	GSensorData[2] = inZ;
		}
		
		return GSensorData;
	}
	
	/**
	 * Returns -1 when settings are unread, CodeKeys is empty, or no list holds the code; when a
	 * code appears in several lists the lowest key index wins.
	 */
	public static int TransferKeyCode(int inKeycode)
	{
		int newKeycode = -1; // -1 means invalid

		// If they don't get the xml data, return the invalid keycode
		if (mbGetSettings == false)
		{
			return newKeycode;
		}
		
		if (CodeKeys == null)
		{
			return newKeycode;
		}
		
		Integer[] TempCompareCodes;
		int TempCompareCode;
		int NewInnerCode = -1;	// The new inner code that correspond to the input KeyCode
		
		for (int i=0; i<IndexKeyMax; i++)
		{
			TempCompareCodes = CodeKeys.get(i);
			if (TempCompareCodes == null)
			{
				continue;
			}
			
			for (int j=0; j < TempCompareCodes.length; j++)
			{
				TempCompareCode = TempCompareCodes[j];

				if (inKeycode == TempCompareCode)
				{
					NewInnerCode = i;
					break;
				}
			}
			
			if (NewInnerCode != -1)
			{
				break;
			}
		}
		
		if (NewInnerCode != -1)
		{
			// The new keycode values used in the game core
			// (up, down, left, right, enter, backspace, alt)
			if (NewInnerCode == IndexKeyUp)
			{
				// Output codes per the comment above: 38 up, 40 down, 37 left, 39 right, 13 enter,
				// 8 backspace, 18 alt.
				newKeycode = 38;
			}
			else if (NewInnerCode == IndexKeyDown)
			{
				newKeycode = 40;
			}
			else if (NewInnerCode == IndexKeyLeft)
			{
				newKeycode = 37;
			}
			else if (NewInnerCode == IndexKeyRight)
			{
				newKeycode = 39;
			}
			else if (NewInnerCode == IndexKeyA)
			{
				newKeycode = 13;
			}
			else if (NewInnerCode == IndexKeyB)
			{
				newKeycode = 8;
			}
			else if (NewInnerCode == IndexKeyMenu)
			{
				newKeycode = 18;
			}
			
			if (NewInnerCode >= 0 && NewInnerCode < IndexKeyMax)
			{
				Log.e("OpenJia", "OpenJia -- Transfer Keycode from " + inKeycode + " to inner code " + KeyDescription[NewInnerCode]);
			}
		}

		return newKeycode;
	}
}
