package com.app.xjiajia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

// tells which Freetop app is running, by the running-task rule of FreetopClient.IsFreetopRunning
public class XCheckFreetop
{
    public static boolean Is2XRunning(Activity activity)
    {
        return IsRunning(activity, "com.gardetia.aquarium");
    }
    
    public static boolean Is1XRunning(Activity activity)
    {
        return IsRunning(activity, "com.gardetia.freetop.onex");
    }
    
    // true when a task of the package has exactly one running activity
    private static boolean IsRunning(Activity activity, String packageName)
    {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are looked at.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        
        for (ActivityManager.RunningTaskInfo info : tasks)
        {
            // Either the top or the base activity may match, but only a task with exactly one
            // running activity counts.
            if ((info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName))
                    && info.numRunning == 1)
            {
                return true;
            }
        }
        return false;
    }
}
