package com.gardetia.aquarium;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.app.xjiajia.XOpenJia;

/**
 * Binds to a remote settings service by action string in the Freetop 2X package and, once
 * connected, pushes the controller settings into XOpenJia. The connection state lives only in
 * mIsConnected and mRemoteService.
 */
public class Freetop2XClient
{
	private Activity				mContext;
	private IFreetop2XService		mRemoteService;
	private ServiceConnection		mRemoteConnection	= new ServiceConnection()
														{
															public void onServiceConnected(
																	ComponentName className,
																	IBinder service)
															{
																mRemoteService = IFreetop2XService.Stub.asInterface(service);
																mIsConnected = true;

																Log.e(TAG, "-- onServiceConnected");

																// Runs on the main thread as soon as the binder
																// arrives, so settings are read and applied once per
																// connection, and again after every reconnect.
																String sSettings = GetControllerSettings();
																if ( sSettings != null )
																{
																	XOpenJia.ReadSettings(sSettings);
																}
															}

															public void onServiceDisconnected(ComponentName className)
															{
																mRemoteService = null;
																mIsConnected = false;

																Log.e(TAG, "-- onServiceDisconnected");
															}
														};
	private boolean					mIsConnected		= false;

	public void BindService(Activity context)
	{
		mContext = context;
		// Binding is asynchronous; until onServiceConnected fires, IsServiceConnected is false and
		// GetControllerSettings returns null.
		context.bindService(new Intent("com.gardetia.aquarium.FreetopService").setPackage("com.gardetia.aquarium"), mRemoteConnection, Context.BIND_AUTO_CREATE);
		Log.e(TAG, "-- BindService");
	}

	public void UnbindService()
	{
		// Calling this before BindService does nothing; mContext is cleared afterwards, so a
		// second call does nothing either.
		if ( mContext != null )
		{
			mContext.unbindService(mRemoteConnection);
			mContext = null;
			mRemoteService = null;
			mIsConnected = false;
		}
		Log.e(TAG, "-- UnbindService");
	}

	public boolean IsServiceConnected()
	{
		return mIsConnected;
	}

	/**
	 * Returns null when not connected, when the service returns null, or when the remote call
	 * throws.
	 */
	public String GetControllerSettings()
	{
		String sSettings = null;

		if ( mIsConnected == true )
		{
			try
			{
				if ( mRemoteService != null )
				{
					sSettings = mRemoteService.GetControllerSettings();
				}
			}
			catch ( RemoteException e )
			{
				e.printStackTrace();
			}
		}

		return sSettings;
	}

	private static final String	TAG	= "Freetop2XClient";
	private static final boolean	D = false;
}
