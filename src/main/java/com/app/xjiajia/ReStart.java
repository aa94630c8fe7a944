package com.app.xjiajia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// started after the game data is extracted: brings XLaunch back with the same launch mode
public class ReStart extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = new Intent(this, XLaunch.class);
        // The mode comes in as restartlaunch and goes out as launchParams, the extra XLaunch
        // reads.
        intent.putExtra("launchParams", getIntent().getStringExtra("restartlaunch"));
        startActivity(intent);
        finish();
    }
}
