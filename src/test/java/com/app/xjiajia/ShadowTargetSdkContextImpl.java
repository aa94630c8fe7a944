package com.app.xjiajia;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

// The host as the device is: an action-only service intent is refused only from targetSdkVersion 21 on
// (Robolectric refuses it always). Listed in robolectric.properties.
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl
{
    @Override
    protected void validateServiceIntent(Intent service)
    {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            super.validateServiceIntent(service);
        }
    }
}
