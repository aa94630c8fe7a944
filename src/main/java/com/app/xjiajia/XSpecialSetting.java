/*
 * Three static hooks that each take an Activity and have empty bodies, so calling them does
 * nothing.
 */
package com.app.xjiajia;

import android.app.Activity;

public class XSpecialSetting
{	
    public static void setDefaultMode(Activity context) 
	{
	}
	
	public static void setRcSensorAirMouse(Activity context)
	{
	}
	
	public static void displayCursor(Activity context, boolean bShow) {
	}
}
