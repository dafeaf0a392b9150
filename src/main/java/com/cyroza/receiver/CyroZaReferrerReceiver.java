/*
 * Handles the install referrer broadcast. It URL-decodes the referrer extra and reports it as an
 * install_referrer action through the controller's statistics manager, and it stores the value in
 * private shared preferences only if that report throws. It then hands the same intent, with the
 * application context, to a second receiver class loaded by name, so that class is optional at run
 * time.
 */
package com.cyroza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyroza.engine.controller.PTController;
import com.cyroza.utils.Debug;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 接受Play市场的Referrer
 */
public class CyroZaReferrerReceiver extends BroadcastReceiver {

    public static final String SP_KEY = "CyroZaReferrer";
    public static final String REFERRER_KEY = "Referrer";
    public static final int REFERRER_SP_MODE = Context.MODE_PRIVATE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.i("CyroZaReferrerReceiver", "Receive Intent : "+intent.getAction());
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            String referrerS = referrer;
            try {
                // URLDecoder also turns '+' into a space, so "a%3Db+c" becomes "a=b c".
                referrerS = referrer == null ? null : URLDecoder.decode(referrer);
            } catch (IllegalArgumentException e) {
                // A malformed escape leaves the referrer as it came.
                Debug.w(e);
            }
            Context contextRefer = context.getApplicationContext() == null ? context
                    : context.getApplicationContext();

            // A missing or empty referrer is only logged, and it is still sent as a null or empty
            // map value.
            if (referrerS == null || referrerS.length() == 0) {
                Debug.i("CyroZaReferrerReceiver", "Have No Referrer.");

            } else {
                Debug.i("CyroZaReferrerReceiver", "Referrer:" + referrerS);
            }

            // 发送至服务器
            try{
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("referrer", referrerS);

                PTController.getInstance().getStatisticManager().sendActionInfo("install_referrer", paramMap, false);
            } catch(Exception e){
                Debug.w("CyroZaReferrerReceiver", "Send Referrer throw Exceptions.Try save it.");
                Debug.w(e);
                // commit writes the value under REFERRER_KEY synchronously, before onReceive
                // returns.
                SharedPreferences sp = contextRefer.getSharedPreferences(
                        SP_KEY, REFERRER_SP_MODE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(REFERRER_KEY, referrerS);
                edit.commit();
            }
            try {
                // Because the class is loaded by reflection, a missing class only throws
                // ClassNotFoundException, which the catch below logs. The class needs a public
                // no-argument constructor and its own declared onReceive(Context, Intent).
                Class<?> adjustReceiver = Class
                        .forName("com.adjust.sdk.ReferrerReceiver");
                Object adjustInstance = adjustReceiver.newInstance();

                Method m = adjustReceiver.getDeclaredMethod("onReceive",
                        Context.class, Intent.class);
                m.invoke(adjustInstance, contextRefer, intent);
            } catch (Exception e) {
                Debug.w("Error when calling adjust's ReferrerReceiver");
                Debug.w(e);
            }

        }

    }
}
