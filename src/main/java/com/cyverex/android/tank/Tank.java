/*
 * Game activity that loads the native cocos2dlua library on class load, then starts GameAPI with
 * the Huawei platform service and a listener that only prints each callback's data.
 */
package com.cyverex.android.tank;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity{
    static {
        System.loadLibrary("cocos2dlua");
    }
	
	@Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try
        {
            GameAPI.setup(this, new AndroidhuaweiService(), new ActionListener() {
                @Override
                public void callback(int actionType, JSONObject data) {
                    System.out.println("listener data : " + data);
                }
            });

            // Blocks the calling thread for one second between GameAPI setup and
            // initCustomFunctions.
            SystemClock.sleep(1000);
            GameAPI.initCustomFunctions(bundle, this);
        }
        catch( Error err )
        {
            // Only Error subclasses are caught and logged; exceptions propagate out of onCreate.
            Log.e( "111", String.valueOf(err.getMessage()), err);
        }
    }
}
