/*
 * A started, unbound service that records the game data path sent with each start request and sets
 * a flag when the quit broadcast arrives. The receiver is registered in onCreate and removed in
 * onDestroy, so the flag can only change while the service is alive.
 */
package com.app.xjiajia;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

// started by XLaunch with the game data path; hears the launcher's GardeTiaQuit broadcast while it runs
public class DeamonService extends Service
{
    private static final String TAG          = "X++Deamon";
    
    public String               mGameDataPath = null;
    /**
     * Set to true by the receiver and never reset in this class, so one broadcast marks the rest
     * of this instance's life.
     */
    public boolean              mLaunchQuit   = false;
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e(TAG, "recv broadcast GardeTiaQuit");
            mLaunchQuit = true;
        }
    };
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Paired with the unregister in onDestroy; a receiver left registered after the service is
        // destroyed is leaked.
        registerReceiver(mReceiver, new IntentFilter("GardeTiaQuit"));
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent leaves the path as it was, which is null on a freshly created instance.
        if (intent != null)
        {
            mGameDataPath = intent.getStringExtra("GameDataPath");
        }
        Log.e(TAG, "start with game data path " + mGameDataPath);
        // START_STICKY asks the system to recreate the service after it is killed, without the
        // original intent.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy()
    {
        unregisterReceiver(mReceiver);
        Log.e(TAG, "++ ON DESTROY ++");
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
