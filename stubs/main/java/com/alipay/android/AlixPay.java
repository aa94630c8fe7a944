// Stand-in for the Alipay billing activity: it takes the order extras (OrderID, Cents, Subject,
// Body, IP) or Install, logs them, pays nothing and finishes: its answer is always unpaid.
package com.alipay.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AlixPay extends Activity
{
    private static final String TAG = "AlixPay";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("Install"))
        {
            Log.i(TAG, "Install: not available here");
        }
        else if (extras != null)
        {
            Log.i(TAG, "order " + extras.getString("OrderID") + " " + extras.getString("Subject") + " "
                    + extras.getString("Cents") + " " + extras.getString("Body") + " " + extras.getString("IP") + ": unpaid");
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
