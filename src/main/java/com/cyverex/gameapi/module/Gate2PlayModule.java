/*
 * Starts a web-based purchase: purchase stores the item, payment URL, user id and caller in
 * fields, creates an order id, then opens an RWebView on the UI thread that loads the payment URL
 * with query parameters built from those fields. Results sent by the web page reach PaymentManager
 * through the view's listener. onExit lets a back press close an open page and report result code
 * 1. purchase must run before onExit or destroy, because both use the stored caller.
 */
package com.cyverex.gameapi.module;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class Gate2PlayModule {
	private StoreItem currentItem;
	private String paymentURL;
	private String uid;
	private String currentOrder;
	private PlatformService caller;
	private RWebView webview;
	
	/**
	 * Returns the order id even when no URL is given; in that case only error code 6 is reported
	 * and no view is created.
	 */
	public String purchase(StoreItem item, String paymentURL, String uid, PlatformService caller) {
		this.currentItem = item;
		this.paymentURL = paymentURL;
		this.uid = uid;
		this.caller = caller;
		
		// The order is created before doPurchase because getPaymentParams reads currentOrder for
		// the orderid parameter.
		currentOrder = createPurchaseOrder();
		if (paymentURL !=null && !paymentURL.isEmpty()) {
			doPurchase();
		} else {
			GameAPI.errorHandler(6, "No payment url!");
		}
		return currentOrder;
	}
	
	public boolean onExit() {
		if (webview!=null && webview.isShown()) {
			destroy();
			PaymentManager.instance().onPurchaseResult(1, null);
			return true;
		}
		return false;
	}
	
	public void destroy() {
		if (webview!=null) {
			if (webview.isShown()) {
				// The view is released on the UI thread, so webview stays non-null until that
				// runnable has run.
				caller.getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webview.destroy();
						webview = null;
					}
				});
			} else {
				webview = null;
			}
		}
	}
	
	private String doPurchase() {
		caller.getCurrentActivity().runOnUiThread(new Runnable(){
			public void run() {
				webview = new RWebView(caller.getCurrentActivity(), new ActionListener() {
					@Override
					public void callback(int actionType, JSONObject data) {
						PaymentManager.instance().onPurchaseResult(actionType, data);						
					}
				});
				String completeURL = paymentURL + getPaymentParams();
				webview.loadUrl(completeURL);
			}
		});
		
		return "";
	}
	
	/**
	 * Builds a query string that starts with '?'. item, name and uid are always added; mid, appid,
	 * orderid, currency and signature are added only when non-empty, and price only when positive.
	 */
	private String getPaymentParams() {
		String info = "?";
		info += "item=" + currentItem.getID();
		info += "&name=" + currentItem.getName();
		info += "&uid=" + uid;
		String str = GameAPI.getConfigData("mid");
		if (!str.isEmpty())
			info += "&mid=" + str;
		str = GameAPI.getConfigData("appId");
		if (!str.isEmpty())
			info += "&appid=" + str;
		if (currentOrder!=null && !currentOrder.isEmpty())
			info += "&orderid=" + currentOrder;
		if (!currentItem.getCurrency().isEmpty()) 
			info += "&currency=" + currentItem.getCurrency();
		if (currentItem.getTotalPrice()>0) 
			info += "&price=" + currentItem.getTotalPrice();
		if (!currentItem.getSignature().isEmpty())
			info += "&signature=" + currentItem.getSignature();
		
		return info;
	}
	
	/**
	 * Relies on uid being set first in purchase. Example: uid u1 at 1700000000000 ms gives
	 * u1_1700000000000.
	 */
	private String createPurchaseOrder() {
		return uid + "_" + System.currentTimeMillis();
	}
}
