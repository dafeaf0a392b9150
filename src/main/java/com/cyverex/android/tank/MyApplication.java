/*
 * Registers this application with Huawei Mobile Services after the base class setup.
 */
package com.cyverex.android.tank;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.cyverex.gameapi.Application;

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        HuaweiMobileServicesUtil.setApplication(this);
    }
}
