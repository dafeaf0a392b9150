/*
 * Starts a store purchase through either the platform or a new Gate2PlayModule, chosen by the
 * item's payment type, and keeps the item for when the result comes back. onPurchaseResult tags
 * the reply with that payment type, forwards it or retries it, and then tears down the module.
 * `platform` must be assigned before purchase, and purchase must run before onPurchaseResult.
 */
package com.cyverex.gameapi;

import com.cyverex.gameapi.module.Gate2PlayModule;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {

    private static PaymentManager _instance;
    public static PaymentManager instance()
    {
        if ( _instance == null)
            _instance = new PaymentManager();

        return _instance;
    }


    public PlatformService platform;

    private Gate2PlayModule gate2play;

    private StoreItem currentItem;
    /**
     * A null or empty payment type goes straight to the platform. "gate2play" destroys any earlier
     * module and builds a fresh one. Any other type starts nothing and returns "".
     */
    public String purchase(final StoreItem item, ActionListener purchaseListener)
    {
        currentItem = item;
        String paymentType = item.getPaymentType();
        if ( paymentType == null || paymentType.isEmpty() )
        {
            return platform.purchase(item, purchaseListener);
        }
        else if ( paymentType.equals("gate2play"))
        {
            // Stored on the platform so that the code 103 retry in onPurchaseResult can pass the
            // same listener back.
            platform.purchaseListener = purchaseListener;

            if (null != gate2play) {
                gate2play.destroy();
            }

            gate2play = new Gate2PlayModule();
            return gate2play.purchase(item, platform.getPaymentURL(), platform.getUID(), platform);
        }

        return "";
    }

    public void onPurchaseResult(int resultCode, JSONObject jso)
    {
        JSONObject resultJSO = new JSONObject();
        try {
            resultJSO.put("paymenttype", currentItem.getPaymentType());
        } catch (JSONException e) {
        }

        // Codes 0 and 1 reach the platform with the payment-type JSON. Code 103 re-runs the same
        // item through the platform. Any other code sends no callback but still tears down the
        // module below.
        switch( resultCode )
        {
            case 0:
                platform.purchaseCallback(0, resultJSO);
                break;
            case 1:
                platform.purchaseCallback(1, resultJSO);
                break;
            case 103:
                // retry the purchase through the platform
                platform.purchase(currentItem, platform.purchaseListener);
                break;
        }

        if (null != gate2play) {
            gate2play.destroy();
            gate2play = null;
        }
    }

    public boolean onExit()
    {
        // This stays false when no Gate2Play module is live.
        boolean isExit = false;
        if ( gate2play != null )
        {
            isExit |= gate2play.onExit();
        }

        return isExit;
    }
}
