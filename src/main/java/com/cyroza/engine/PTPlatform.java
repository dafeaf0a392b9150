package com.cyroza.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.network.Response;
import com.cyroza.receiver.CyroZaReferrerReceiver;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The tracking SDK's entry point.
 */
public class PTPlatform {

	public interface PlatformInitCompleteCallback {
		/**
		 * 0 when the server took the open pingback, else the failing code.
		 */
		public void onPlatformInitComplete(int code);
	}

	private static PTPlatform instance;

	private final AnalyticsManager analyticsManager = new AnalyticsManager();

	public static synchronized PTPlatform getInstance() {
		if (instance == null) {
			instance = new PTPlatform();
		}
		return instance;
	}

	public AnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}

	/**
	 * Reads the app id and the server's address from assets/CyroZaSDK.xml, posts the open
	 * pingback and sends a referrer that CyroZaReferrerReceiver saved. Throws when the file is
	 * missing or lacks a setting.
	 */
	public static void init(Context context, final PlatformInitCompleteCallback callback)
			throws Exception {
		InputStream in = context.getAssets().open("CyroZaSDK.xml");
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		Context appContext = context.getApplicationContext();
		PTController.getInstance().init(appContext,
				doc.getElementsByTagName("appId").item(0).getTextContent(),
				doc.getElementsByTagName("serverAddress").item(0).getTextContent());

		PTController.getInstance().send("api/pingback/open", new HashMap<String, String>(),
				new Response() {
					@Override
					public void onResponse(Result result) {
						callback.onPlatformInitComplete(result.code);
					}
				});

		SharedPreferences sp = appContext.getSharedPreferences(CyroZaReferrerReceiver.SP_KEY,
				CyroZaReferrerReceiver.REFERRER_SP_MODE);
		if (sp.contains(CyroZaReferrerReceiver.REFERRER_KEY)) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("referrer", sp.getString(CyroZaReferrerReceiver.REFERRER_KEY, null));
			PTController.getInstance().getStatisticManager().sendActionInfo("install_referrer",
					paramMap, false);
			sp.edit().remove(CyroZaReferrerReceiver.REFERRER_KEY).commit();
		}
	}
}
