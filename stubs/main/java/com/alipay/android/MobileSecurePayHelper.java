// Stand-in for Alipay's secure-pay helper: tells whether the Alipay secure-pay app is installed,
// asked of the PackageManager.
package com.alipay.android;

import android.content.Context;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper
{
    public static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";

    private Context mContext;

    public MobileSecurePayHelper(Context context)
    {
        mContext = context;
    }

    public boolean isMobile_spExist()
    {
        try
        {
            mContext.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
