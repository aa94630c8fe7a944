// Stand-in for the Umeng analytics service (MobclickAgent): it logs each event that it is given
// under the tag "MobclickAgent" and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent
{
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String event)
    {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onEvent(Context context, String event, String value)
    {
        Log.i(TAG, "onEvent " + event + " " + value);
    }

    public static void onEventBegin(Context context, String event, String value)
    {
        Log.i(TAG, "onEventBegin " + event + " " + value);
    }

    public static void onEventEnd(Context context, String event, String value)
    {
        Log.i(TAG, "onEventEnd " + event + " " + value);
    }

    /**
     * No session is timed between onResume and onPause, unlike Umeng.
     */
    public static void onResume(Context context)
    {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context)
    {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void setAutoLocation(boolean enabled)
    {
        Log.i(TAG, "setAutoLocation " + enabled);
    }
}
