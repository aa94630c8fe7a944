// Stand-in for the FMOD engine's audio device: no sound is played; start and stop are logged under
// the tag "FMODAudioDevice".
package org.fmod;

import android.util.Log;

public class FMODAudioDevice
{
    private static final String TAG = "FMODAudioDevice";

    public void start()
    {
        Log.i(TAG, "start");
    }

    public void stop()
    {
        Log.i(TAG, "stop");
    }
}
