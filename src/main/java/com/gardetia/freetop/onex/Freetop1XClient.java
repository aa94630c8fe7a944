/*
 * Binds to a settings service in the com.gardetia.freetop.onex package and, once the connection
 * arrives, hands the controller settings it returns to XOpenJia.ReadSettings. BindService starts
 * the asynchronous bind. The anonymous ServiceConnection sets or clears mRemoteService and
 * mIsConnected as the system connects or drops the service. GetControllerSettings can be called at
 * any time and yields null until both are set.
 */
package com.gardetia.freetop.onex;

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
 * Same binding pattern as the aquarium client, but for the action
 * com.gardetia.freetop.onex.FreetopService in the Freetop 1X package and the IFreetopService
 * interface.
 */
public class Freetop1XClient {
    private static final boolean D = false;
    private static final String TAG = "Freetop1XClient";

    private Activity mContext;
    private IFreetopService mRemoteService;
    private boolean mIsConnected = false;
    private ServiceConnection mRemoteConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the binder in the IFreetopService proxy, so GetControllerSettings
            // calls on it go across the process boundary.
            mRemoteService = IFreetopService.Stub.asInterface(service);
            mIsConnected = true;

            Log.e(TAG, "-- onServiceConnected");

            // mIsConnected must already be true here. GetControllerSettings returns null without
            // making the remote call while the flag is false.
            String sSettings = GetControllerSettings();

            if (sSettings != null) {
                XOpenJia.ReadSettings(sSettings);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the proxy together with the flag makes later GetControllerSettings calls
            // return null instead of calling a dead binder.
            mRemoteService = null;
            mIsConnected = false;

            Log.e(TAG, "-- onServiceDisconnected");
        }
    };

    public void BindService(Activity context) {
        mContext = context;
        // Setting the package makes the intent explicit, so only a service in that package can
        // answer this action.
        context.bindService(new Intent("com.gardetia.freetop.onex.FreetopService").setPackage("com.gardetia.freetop.onex"),
                mRemoteConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "-- BindService");
    }

    public void UnbindService() {
        // mContext is set only while bound, so calling this before a bind or a second time does
        // nothing.
        if (mContext != null) {
            mContext.unbindService(mRemoteConnection);
            mContext = null;
            mRemoteService = null;
            mIsConnected = false;
        }
        Log.e(TAG, "-- UnbindService");
    }

    public boolean IsServiceConnected() {
        return mIsConnected;
    }

    public String GetControllerSettings() {
        String sSettings = null;

        // Null comes back in three cases: not connected, no proxy, or a RemoteException from the
        // remote call. The exception is printed and swallowed, so callers see only the null.
        if (mIsConnected == true) {

            try
            {
                if ( mRemoteService != null )
                {
                    sSettings = mRemoteService.GetControllerSettings();
                 }
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return sSettings;
    }
}
