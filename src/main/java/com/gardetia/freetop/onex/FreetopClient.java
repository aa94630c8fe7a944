/*
 * Binds to the settings service in com.gardetia.freetop.onex with the same flow as the
 * Freetop1XClient class. On connection, the fetched settings reach XOpenJia.ReadSettings only when
 * IsFreetopRunning also finds a task of that package. BindService stores the activity.
 * UnbindService and the running-task check both use that stored activity. After an unbind clears
 * it, the check always returns false.
 */
package com.gardetia.freetop.onex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.app.xjiajia.XOpenJia;

import java.util.List;

public class FreetopClient
{
	private Activity				mContext;
	private IFreetopService			mRemoteService;
	private ServiceConnection		mRemoteConnection= new ServiceConnection()
														{
															public void onServiceConnected(ComponentName className, IBinder service)
															{
																mRemoteService = IFreetopService.Stub.asInterface(service);
																mIsConnected = true;

																Log.e(TAG, "-- onServiceConnected");

																String sSettings = GetControllerSettings();
																// Two gates apply here. A null result from the
																// service skips everything. Non-null settings are
																// still dropped when IsFreetopRunning returns false,
																// for example after UnbindService has cleared
																// mContext.
																if ( sSettings != null )
																	if (IsFreetopRunning())
																		XOpenJia.ReadSettings(sSettings);
															}

															public void onServiceDisconnected(ComponentName className)
															{
																mRemoteService = null;
																mIsConnected = false;

																Log.e(TAG, "-- onServiceDisconnected");
															}
														};
	private boolean					mIsConnected = false;

	public void BindService(Activity context)
	{
		mContext = context;
		context.bindService(new Intent("com.gardetia.freetop.onex.FreetopService").setPackage("com.gardetia.freetop.onex"), mRemoteConnection, Context.BIND_AUTO_CREATE);
		Log.e(TAG, "-- BindService");
	}

	public void UnbindService()
	{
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
	
	// True when a task of the Freetop app has exactly one running activity
	boolean IsFreetopRunning() {
		boolean isInstanceExist = false;
		// mContext is null before BindService and after UnbindService, so the method returns false
		// in those states without querying ActivityManager.
		if (mContext != null) {
			final ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			// At most 100 running tasks are returned, so a matching task beyond that count is not
			// seen.
			final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager
					.getRunningTasks(100);
			final String MY_PKG_NAME = "com.gardetia.freetop.onex";

			for (ActivityManager.RunningTaskInfo info : recentTasks) {

				// A task counts as the app's when either its top or its base activity belongs to
				// the package.
				if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
						|| info.baseActivity.getPackageName()
								.equals(MY_PKG_NAME)) {

					// A matching task with numRunning of 2 is skipped and the loop moves on. The
					// first matching task with numRunning of 1 sets the result and ends the loop.
					if (info.numRunning == 1) {
						isInstanceExist = true;
						Log.i("FreetopClient", info.topActivity
								.getPackageName()
								+ " info.baseActivity.getPackageName()="
								+ info.baseActivity.getPackageName()
								+ info.numRunning);
						break;
					}
				}
			}
		}
		return isInstanceExist;
	}

	private static final String TAG = "FreetopClient";
	private static final boolean D = false;
}
