/*
 * Bridges a native game engine and an Android platform service: native code calls apiCall with an
 * integer action and a JSON string, which is parsed and routed by a switch to local helpers,
 * PaymentManager or the static PlatformService. Results go back either as the returned string or
 * later through outputResponse, which either hands a listener the JSONObject or queues the native
 * apiResponseToGame on the Cocos2dx GL thread. setup must run first: it stores the Activity, loads
 * the asset config (checked and turned into XML by native calls 7003 and 7002), starts the tracker
 * SDK and installs the service. All state is static, so every method reads what setup left, and
 * the lifecycle hooks simply forward to platformAPI.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyroza.engine.PTPlatform;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameAPI {

	/**
	 * Carries one response so it can be put on the GL thread's event queue; an Error thrown by the
	 * native call, such as a link error, is printed rather than allowed to leave run.
	 */
	public static class RRunnable implements Runnable {
		public int _actionType;
		public String _dataJSON;

		public RRunnable(int actionType, String dataJSON) {
			_actionType = actionType;
			_dataJSON = dataJSON;
		}

		public void run() {
			try {
				apiResponseToGame(_actionType, _dataJSON);
			} catch (Error e) {
				System.out.println("~~~~~~~~~~~~~~" + e.getMessage());
			}
		}
	};

		public static boolean tuType = false;

	/**
	 * Always queues rather than calling native code directly, so the response reaches the game on
	 * the GL thread whatever thread produced it; the Cocos2dxGLSurfaceView instance must already
	 * exist.
	 */
	public static void apiResponse(int actionType, String dataJSON) {
		RRunnable r = new RRunnable(actionType, dataJSON);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
	}

	/**
	 * Left null when setup is given null; most forwarding methods call it without a check, so they
	 * need setup to have received a real service.
	 */
	public static PlatformService platformAPI;
	private static Activity parent;
	/**
	 * Stays null when the asset is missing, fails the native check or fails to parse;
	 * getConfigData then returns "" for every key.
	 */
	private static Document config;

	/**
	 * The order matters. parent must be set before initConfig and initCyroza, because both read
	 * assets through it. PaymentManager receives the service before platformAPI.setup runs.
	 */
	public static void setup(Activity _parent, PlatformService _platformAPI,
			ActionListener listener) {
		parent = _parent;
		initConfig();
		initCyroza();
		platformAPI = _platformAPI;
		if (platformAPI != null) {
			PaymentManager.instance().platform = platformAPI;
			platformAPI.setup(_parent, listener);
			platformAPI.setUpZhichi(_parent);
		}
	}
	
	/**
	 * True only after the init callback reports code 0; it is false while init is still pending,
	 * when the asset is absent, on any other code, or when init throws.
	 */
	public static boolean isPTrackerInit = false;

	// 初始化pttracker
	private static void initCyroza() {
		AssetManager asset= parent.getAssets();
		try{
			// Opening and closing the asset only proves it exists; PTPlatform reads it itself.
			asset.open("CyroZaSDK.xml").close();
		}catch(Exception e1){
			Log.e("GameAPI","CyroZaSDK.xml");
			isPTrackerInit = false;
			return;
		}
		// Init is posted to the main looper, so it runs on the UI thread and setup returns before
		// it finishes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					PTPlatform.init(parent, new PTPlatform.PlatformInitCompleteCallback() {
						
						@Override
						public void onPlatformInitComplete(int code) {
							switch (code) {
							case 0:
								isPTrackerInit = true;
								Log.d("CYROZA","AnalyticspttrackSDK init success");								
								break;
							default:
								isPTrackerInit = false;
								Log.e("CYROZA","AnalyticspttrackSDK init fail");
								break;
							}
						}
					});
				} catch (Exception e) {
					isPTrackerInit = false;
					Log.w("GameAPI",
						    "CyroZaSDK.xml not found,e:"+e.getMessage());
				}
			}
		});
	}

	/**
	 * Each lifecycle hook forwards straight to platformAPI.
	 */
	public static void onGameResume() {
		System.out.print("GameAPI onGameResume\n");
		platformAPI.onGameResume();
	}

	public static void onGamePause() {
		System.out.print("GameAPI onGamePause\n");
		platformAPI.onGamePause();
	}

	public static void onGameStart() {
		System.out.print("GameAPI onGameStart\n");
		platformAPI.onGameStart();
	}

	public static void onGameRestart() {
		System.out.print("GameAPI onGameRestart\n");
		platformAPI.onGameRestart();
	}

	public static void onGameStop() {
		System.out.print("GameAPI onGameStop\n");
		platformAPI.onGameStop();
	}

	public static void onGameDestory() {
		System.out.print("GameAPI onGameDestory\n");
		platformAPI.destroy();
	}

	public static void onGameNewIntent(Intent intent) {
		platformAPI.onGameNewIntent(intent);
	}

	public static void onSaveInstanceState(Bundle outState) {
		platformAPI.onSaveInstanceState(outState);
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		platformAPI.onWindowFocusChanged(hasFocus);
	}

	public static void setCurrentAcitivity(Activity curActivity) {
		platformAPI.setCurrentActivity(curActivity);
	}

	/**
	 * @Title: apiCall
	 * @Description: 提供给C++调用的接口
	 * @param actionType
	 * @param dataJSON
	 *            调用api时传入的数据（json字符串格式）
	 * @return 如果此调用没有回调，返回值有用，为json字符串，如果有回调返回值无效
	 */
	public static String apiCall(int actionType, String dataJSON, Object listener) {
		// data is null when dataJSON is null or empty, and also when it is malformed (then error 5
		// is reported); cases such as 9011 and 9043 dereference it directly, so they need a
		// non-empty object.
		String platformName = getPlatformName();
		JSONObject data = getObjectFromJSON(dataJSON);
		String result = "";
		ActionListener callback = null;
		// The listener arrives as Object; anything that is not an ActionListener is treated as no
		// callback.
		if (listener != null && listener instanceof ActionListener) {
			callback = (ActionListener) listener;
		}

		// result keeps its initial "" for actions that only start work; unknown numbers are
		// printed and also return "".
		switch (actionType) {
		case 11:
			result = purchase(data, callback);
			break;
		case 12:
			System.out.println("APIDefine.ACTION_TYPE_CONSUMEPURCHASE");
			result = consumePurchase(data);
			break;
		case 13:
			result = login(data, callback);
			break;
		case 14:
			result = onExit(data, callback);
			break;
		case 15:
			result = onToolbar(data);
			break;
		case 16:
			result = checkPay(data, callback);
			break;
		case 18:
			result = enterPlatform(data);
			break;
		// These three numbers are accepted and do nothing, without the default branch's message.
		case 20:
		case 21:
		case 9027:
			break;
		case 23:
			// Posting needs both the Facebook check and one of three exact names; the first two
			// pass the JSON through, the third unpacks fields, where optString yields "" and
			// optInt 0 for missing keys.
			if (checkIfHasFacebookFunction()) {
				if (platformName.equals("memoriki")) {
					GameAPI.platformAPI.postFeed(data, callback);
				}
				if (platformName.equals("efunandroidmemoriki")) {
					GameAPI.platformAPI.postFeed(data, callback);
				}else if(platformName.equals("androidtuerqi")) {
					GameAPI.platformAPI.postFeed(data.optString("name"),data.optString("caption"),
							data.optString("description"),data.optString("link"),
							data.optString("picture"),data.optInt("callbackHandler"));
				}
			}
			break;
		case 24:
			GameAPI.platformAPI.updateUserInfo(data);
			break;
		case 25:
			result = GameAPI.platformAPI.antiAddict(data,callback);
			break;
		case 26:
			// The inner test repeats the two names that checkIfHasVKFunction accepts, so it adds
			// no further restriction; case 29 works the same way.
			if (checkIfHasVKFunction()) {
				if ((platformName.equals("androidzhongshouyouru"))
						|| (platformName.equals("andgamesdealru"))) {
					GameAPI.platformAPI.getFriend(data);
				}
			}
			break;
		case 27:
			GameAPI.platformAPI.logout(data,callback);
			break;
		case 28:
			result = GameAPI.platformAPI.contactGM(data,callback);
			break;
		case 29:
			if (checkIfHasVKFunction()) {
				if ((platformName.equals("androidzhongshouyouru"))
						|| (platformName.equals("andgamesdealru"))) {
					GameAPI.platformAPI.getMyInfo(data);
				}
			}
			break;
		case 30:
			result = login(data,callback);
			break;
		case 31:
			GameAPI.platformAPI.loginWithMultiChannel(data, callback);
			break;
		case 32:
			GameAPI.platformAPI.onServerLoginReturn(data);
			break;
		case 33:
			GameAPI.platformAPI.googleLogin(data, callback);
			break;
		case 34:
			GameAPI.platformAPI.sendAchievement(data,callback);
			break;
		case 35:
			GameAPI.platformAPI.doRequestPlayerRealNameAuthInfor();
			break;
		case 2005:
			if (checkIfHasFacebookFunction()) {
				if(platformName.equals("memoriki")){
					GameAPI.platformAPI.inviteFriend(data, callback);
				}
			}
			break;
		case 9011:
			// Reads a manifest meta-data value; valuetype is passed through to RayMetaUtil
			// unchanged.
			String key = data.optString("key");
			String valuetype = data.optString("valuetype");
			result = RayMetaUtil
					.getMetaValue(parent, key, valuetype);
			break;
		case 9021:
			result = getAndroidID();
			break;
		case 9012:
			GameAPI.platformAPI.setLanguage(data, callback);
			break;
		case 9014:
			result = GameAPI.platformAPI.getLanguage();
			break;
		case 9001:
			result = platformName;
			break;
		case 9002:
			result = GameAPI.platformAPI.getLocaleName();
			break;
		case 9006:
			// Re-enables onExit handling; nothing in this class sets the flag to false.
			checkIfCanClickRet = true;
			break;
		case 9019:
			result = GameAPI.platformAPI.getChannelID();
			break;
		case 9007:
			result = getUserMobileInfo();
			break;
		case 9008:
			result = getTestUserMobileInfo();
			break;
		case 9009:
			result = GameAPI.platformAPI.openURLWithBrowser(data, callback);
			break;
		case 9023:
			result = getLoadPath(data);
			break;
		case 9030:
			result = isEncryptRequest();
			break;
		case 9025:
			result = GameAPI.platformAPI.getCVersion();
			break;
		case 9018:
			GameAPI.platformAPI.removeWebView();
			break;
		case 9024:
			result = gameLoginCallback(data);
			break;
		case 9026:
			result = getRayUserLvUp(data);
			break;
		case 9028:
			result = getRayNoviceGuideStart();
			break;
		case 9029:
			result = getRayNoviceGuideEnd();
			break;
		case 9043:
		case 9044:
			Log.d("GameAPI", data.toString());
			result = GameAPI.platformAPI.customAction(data,callback);
			break;
		case 9041:
			result = GameAPI.platformAPI.customAction(data,callback);
			break;
		case 9560:
			result = getDeviceID();
			break;
		case 9079:
			result = GameAPI.platformAPI.getAndroidOSVersion(data,callback);
			break;
		case 9022:
			GameAPI.platformAPI.showFloatBall(data);
			break;
		case 9036:
			GameAPI.platformAPI.showOfferWall(data,callback);
			break;
		case 9037:
			GameAPI.platformAPI.showCustomPanel(data,callback);
			break;
		case 9038:
			GameAPI.platformAPI.showLine(data,callback);
			break;
		case 9040:
			GameAPI.platformAPI.showForum(data,callback);
			break;
		case 22:
			// Platforms in the Facebook list get "" with no bind; the others return bindAccount's
			// result, while 9035 binds for every platform and discards the result.
			if (checkIfHasFacebookFunction()) {
				break;
			}
			result = GameAPI.platformAPI.bindAccount(data,callback);
			break;
		case 9035:
			GameAPI.platformAPI.bindAccount(data,callback);
			break;
		case 9031:
			GameAPI.platformAPI.showLoginCallback(data);
			break;
		case 9033:
			GameAPI.platformAPI.facebookLoginCallback(data);
			break;
		case 9034:
			GameAPI.platformAPI.quickLogin(data,callback);
			break;
		case 9032:
			GameAPI.platformAPI.quickLoginCallback(data);
			break;
		case 9997:
			GameAPI.platformAPI.forceUpdateApp(data,callback);
			break;
		case 9020:
			result = GameAPI.platformAPI.openUrlInApp(data,callback);
			break;
		case 9100:
			result = GameAPI.platformAPI.isHasSwitchAccount();
			break;
		case 9511:
			GameAPI.platformAPI.onSettingWindowOpen();
			break;
		case 9512:
			GameAPI.platformAPI.onSettingWindowClose();
			break;
		case 9082:
			result = GameAPI.platformAPI.getLoadEnd(data);
			break;
		case 9999:
			// 相当于closeapp关闭游戏
			if (GameAPI.platformAPI != null) {
				GameAPI.platformAPI.destroy();
			}
			// Same shutdown sequence as killGame: destroy the service, finish the Activity, then
			// end the process.
			parent.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
		case 9081:
			result = GameAPI.platformAPI.filterEmoji(data);
			break;
		case 9500:
			System.out.println("apicall : ACTION_TYPE_BDPUSH_BIND");
			BPushStart();
			break;
		case 9501:
			BPushStop();
			System.out.println("apicall : ACTION_TYPE_BDPUSH_UNBIND");
			break;
		default:
			System.out.println("error,no this action type :"
					+ String.valueOf(actionType));
			break;
		}
		return result;
	}

	public static boolean checkIfCanClickRet = true;

	public static void initCustomFunctions(Bundle savedInstanceState,
			Activity activity) {
		getPlatformName();
		checkIfHasFacebookFunction();
	}

	public static String BDPushKeyName = "BDPush_api_key";
	public static String BDPushPower = "BDPushPower";

	/**
	 * Only the exact, case-sensitive value "On" enables it; a missing value gives false.
	 */
	public static boolean checkIfHasBDPushFunction() {
		String metaValue = RayMetaUtil.getMetaValue(parent, BDPushPower,
				"string");
		if (metaValue == null) {
			return false;
		} else {
			return metaValue.equals("On");
		}
	}

	/**
	 * Only checks that the BDPush_api_key meta-data value is present and non-empty, logging an
	 * error otherwise.
	 */
	public static void BPushStart() {
		String BDPushApiKeyString = RayMetaUtil.getMetaValue(parent,
				BDPushKeyName, "string");
		if (BDPushApiKeyString == null || "".equals(BDPushApiKeyString)) {
			Log.e("GameApi",
					"BDPush_api_key is empty,please add BDPush_api_key in your androidmanifest");
			return;
		}
	}

	public static void BPushStop() {

	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (platformAPI != null) {
			System.out.println("platformAPI onActivityResult");
		}

		platformAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With a listener the callback runs at once on the calling thread with the JSONObject itself;
	 * without one the data is serialized and queued, and null becomes "" so native code never gets
	 * null.
	 */
	public static void outputResponse(int actionType, JSONObject data,
			ActionListener listener) {
		if (listener != null) {
			listener.callback(actionType, data);
		} else {
			if (data != null) {
				apiResponse(actionType, data.toString());
			} else {
				apiResponse(actionType, "");
			}
		}
	}

	/**
	 * Same null-to-empty rule as the overload above, but always queued.
	 */
	public static void outputResponse(int actionType, String data) {
		if (data != null) {
			apiResponse(actionType, data);
		} else {
			apiResponse(actionType, "");
		}
	}

	/**
	 * Blocking call into native code; a null parameter string is replaced by "" before crossing.
	 */
	public static String sendSynRequestToServer(int requestType, String url,
			String requestParmStr) {
		if (requestParmStr == null) {
			requestParmStr = "";
		}
		return apiSendRequestToGame(requestType, url, requestParmStr);
	}

	/**
	 * A null object becomes "" and the String overload is called; openConfigFile uses this for
	 * actions 7003 and 7002.
	 */
	public static String callApiWithRetToGame(int actionType, JSONObject data) {
		String str;
		if (data == null) {
			str = "";
		} else {
			str = data.toString();
		}

		String ret = callApiWithRetToGame(actionType, str);
		return ret;
	}

	/**
	 * Builds {"code": errorCode, "message": msg} and sends it as action 10 with no listener, so
	 * errors always reach the game through the queued path; putOpt skips a null msg, leaving only
	 * code.
	 */
	public static void errorHandler(int errorCode, String msg) {
		JSONObject error = new JSONObject();
		try {
			error.putOpt("code", errorCode);
			error.putOpt("message", msg);

		} catch (JSONException e2) {

		}
		GameAPI.outputResponse(10, error, null);
	}

	/**
	 * data is left out when it is null or an empty string: formatCppData(0, "") gives {"code":0},
	 * formatCppData(1, "x") gives {"code":1,"data":"x"}.
	 */
	public static JSONObject formatCppData(int code, Object data) {
		JSONObject result = new JSONObject();
		try {
			result.putOpt("code", code);
			if (data != null && !(data instanceof String && "".equals(data))) {
				result.putOpt("data", data);
			}
		} catch (JSONException e) {
			errorHandler(5,
					"Format json data error!");
		}
		return result;
	}

	// 读取配置项，配置未读到时返回空串
	public static String getConfigData(String key) {
		// Takes the first element with that tag anywhere in the document and reads its first
		// child's value, so each key's element must hold text.
		if (config == null) {
			return "";
		}
		NodeList list = config.getElementsByTagName(key);

		if (list.getLength() <= 0) {
			return "";
		}

		Node n = list.item(0).getFirstChild();
		String result = n.getNodeValue();

		// Strips one leading quote, then one trailing quote only if the first remaining quote is
		// the last character: "\"abc\"" becomes "abc", but "x\"y\"" keeps its quotes.
		if (result.indexOf("\"") == 0) {
			result = result.substring(1, result.length());
		}

		if (result.indexOf("\"") == result.length() - 1) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static PlatformService getPlatformService() {
		return platformAPI;
	}

	/**
	 * PaymentManager already holds the platform service that setup gave it.
	 */
	private static String purchase(JSONObject data, ActionListener listener) {
		StoreItem item = new StoreItem(data);
		return PaymentManager.instance().purchase(item, listener);
	}

	private static String login(JSONObject data, ActionListener listener) {
		return platformAPI.login(data, listener);
	}
	
	private static String gameLoginCallback(JSONObject data) {
		return platformAPI.gameLoginCallback(data);
	}

	private static String consumePurchase(JSONObject data) {
		return platformAPI.consumePurchase(data);
	}

	private static String onExit(JSONObject data, final ActionListener callback) {
		// 游戏退出
		if (!checkIfCanClickRet) {
			return "";
		}

		// When PaymentManager claims the exit, the callback gets code 201 as action 14 and the
		// platform's own onExit is skipped.
		if (PaymentManager.instance().onExit()) {
			if (callback != null) {
				JSONObject result = new JSONObject();
				try {
					result.put("code", 201);
				} catch (JSONException e) {
				}
				callback.callback(14, result);
			}
			return "";
		}

		return platformAPI.onExit(data, callback);
	}

	private static String onToolbar(JSONObject data) {
		return platformAPI.onOperateToolbar(data);
	}

	private static String checkPay(JSONObject data, ActionListener listener) {

		return platformAPI.checkPay(data, listener);
	}

	private static String enterPlatform(JSONObject data) {
		return platformAPI.enterPlatform(data);
	}

	/**
	 * A null or empty string gives null silently; malformed JSON also gives null but reports error
	 * 5 with an empty message.
	 */
	private static JSONObject getObjectFromJSON(String jsonStr) {
		JSONObject result = null;
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				result = new JSONObject(jsonStr);
			} catch (JSONException e) {
				errorHandler(5, "");
			}
		}
		return result;
	}

	// 初始化读取xml数据
	private static void initConfig() {
		// openConfigFile returns null for a missing or empty asset, a failed check or any
		// exception; a parse failure is printed and leaves config null too.
		InputStream fileData = openConfigFile(parent,
				"rjoyconfig.xml");
		if (fileData == null) {
			return;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			try {
				config = builder.parse(fileData);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取移动设备信息
	 * 
	 * @return 用户当前设备信息
	 */
	private static String getUserMobileInfo() {
		// Fields are joined with ";!;", so brand "Ab", model "X1" and release "9" give
		// "Ab;!;X1;!;9"; any Exception or Error gives "Unknown".
		try {
			String brand = Build.BRAND;
			String mobile = Build.MODEL;
			String osVersionName = Build.VERSION.RELEASE;

			return (brand + ";!;" + mobile + ";!;" + osVersionName);
		} catch (Exception e) {
			return "Unknown";
		} catch (Error e) {
			return "Unknown";
		}

	}

	/**
	 * 获取AndroidID
	 * 
	 * @return AndroidID
	 */
	private static String getAndroidID() {
		// On failure a fixed message is returned instead of an id, so callers cannot tell it from
		// a value by type alone.
		try {
			return Settings.Secure.getString(parent.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return "Not get AndroidID";
		} catch (Error e) {
			return "Not get AndroidID";
		}

	}
	
	/**
	 * iftest 0 reads rayloadpath and 1 reads rayloadpathtest; any other number, or a missing key
	 * (getInt throws), gives "".
	 */
	private static String getLoadPath(JSONObject data){
		int iftest;
		try {
			iftest = data.getInt("iftest");
			if (iftest == 0){
				return getConfigData("rayloadpath"); 
			}else if (iftest == 1){
				return getConfigData("rayloadpathtest"); 				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * A missing config or key gives "0"; otherwise the raw config text is returned.
	 */
	private static String isEncryptRequest(){
		String isEncrypt = getConfigData("rayencrypt"); 
		if (isEncrypt == null || isEncrypt.equals("")){
			return "0";
		}
		return isEncrypt;
	}
		
	private static String getRayUserLvUp(JSONObject data) {
		return platformAPI.getRayUserLvUp(data);
	}

	private static String getRayNoviceGuideStart() {
		return platformAPI.getRayNoviceGuideStart();
	}

	private static String getRayNoviceGuideEnd() {
		return platformAPI.getRayNoviceGuideEnd();
	}

	/**
	 * 获取移动设备信息
	 * 
	 * @return 用户当前设备信息
	 */
	private static String getTestUserMobileInfo() {
		// Keeps only major.minor of the release and removes all spaces: brand "Ab", model "X 1",
		// release "8.1.0" give "Ab__X1__8.1", while release "9" stays "9".
		try {
			String brand = Build.BRAND;
			String mobile = Build.MODEL;
			String osVersion = Build.VERSION.RELEASE;
			String[] tmp = osVersion.split("\\.");
			String osVersionName = null;
			if (tmp != null && tmp.length > 1) {
				osVersionName = tmp[0] + "." + tmp[1];
			} else {
				osVersionName = osVersion;
			}

			return (brand + "__" + mobile + "__" + osVersionName)
					.replace(" ", "");
		} catch (Exception e) {
			return "Unknown";
		} catch (Error e) {
			return "Unknown";
		}

	}

	/**
	 * Exact match of the configured platform name against a fixed list; with no config the name is
	 * "" and the result is false. Each call reads the document again through getConfigData.
	 */
	public static boolean checkIfHasFacebookFunction() {
		String platformName = getPlatformName();
		return (platformName.equals("googleplay") || platformName
				.equals("memoriki"))
				|| (platformName.equals("efunandroidtw"))
				|| (platformName.equals("efunandroiddny"))
				|| (platformName.equals("androidsevenga"))
				|| (platformName.equals("androidkunlun"))
				|| (platformName.equals("androidlongzhong"))
				|| (platformName.equals("androidlongzhong2"))
				|| (platformName.equals("efunandroidmemoriki"))
				|| (platformName.equals("efunandroid360"))
				|| (platformName.equals("efunandroidnm"))
				|| (platformName.equals("efunandroidnmopera"))
				|| (platformName.equals("androidzhongshouyouko"))
				|| (platformName.equals("andgamesdealko"))
				|| (platformName.equals("android360ausgoogle"))
				|| (platformName.equals("androidkunlun1mobile"))
				|| (platformName.equals("androidarab"))
				|| (platformName.equals("androidfeiliutw"))
				|| (platformName.equals("androidfltwmycard"))
				|| (platformName.equals("androidom2"))  
				|| (platformName.equals("androidkunlunz")) 
				|| (platformName.equals("androidzhenhaowan")) 
				|| (platformName.equals("androidnpko")) 
				|| (platformName.equals("androidfeiliude"))
				|| (platformName.equals("androidzhwxingma"))
				|| (platformName.equals("androidfeiliutw3"))
				|| (platformName.equals("androidtuerqi"))
				|| (platformName.equals("efunandroidhuashuo"))
				|| (platformName.equals("androidyuenan"))
				|| (platformName.equals("androidyuenan2"))
				|| (platformName.equals("androidklfy"));
	}

	/**
	 * True only for two exact platform names.
	 */
	public static boolean checkIfHasVKFunction() {
		String platformName = getPlatformName();
		return (platformName.equals("androidzhongshouyouru"))
				|| (platformName.equals("andgamesdealru"));
	}

    /**
     * Prefers sdk_name and falls back to platform; gives "" when neither is set.
     */
    public static String getSDKName(){
        String sdkName = GameAPI.getConfigData("sdk_name");
        if(sdkName == null || sdkName.equals("")){
            return GameAPI.getConfigData("platform");
        }
        return sdkName;
    }

	public static String getPlatformName() {
		return getConfigData("platform");
	}

	public static String getDeviceID() {
		// This one platform always gets "" without querying the device.
		if (getPlatformName().equals("androidkunlunz")) {
			return "";
		} else {
			try {
				// Any exception, for example a SecurityException when the phone-state permission
				// is absent, is printed and gives "".
				TelephonyManager tm = (TelephonyManager) parent
						.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

		}
	}

	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Logged at error level for every call; forwarding happens only when a service is
		// installed.
		Log.e("GameAPI onRequestPermissionsResult",requestCode+"-----"+Arrays.toString(permissions));
		if (platformAPI != null) {
			platformAPI.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * Implemented in the game's native library; apiResponse makes sure this one runs on the GL
	 * thread.
	 */
	public static native void apiResponseToGame(int actionType, String dataJSON);

	public static native String apiSendRequestToGame(int requestType, String url, String requestParmStr);

	public static native String callApiWithRetToGame(int actionType, String dataJSON);
	

	/**
	 * Reads the asset as text and joins lines with no separator, so line breaks are dropped.
	 * Non-empty text is wrapped as {"encryptstr": text}; action 7003's answer must equal the
	 * manifest meta-data "rjoyconfig", or the game is killed, and action 7002's answer is returned
	 * as a byte stream in the default charset.
	 */
	public static InputStream openConfigFile(Context context, String fileName) {

		String fileContent = "";
		try {
			StringBuilder sb = new StringBuilder();
			InputStreamReader inputStreamReader = null;
			inputStreamReader = new InputStreamReader(context.getAssets()
					.open(fileName));

			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line;
			try {
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			fileContent = sb.toString();
			// An empty asset skips the check and falls through to return null.
			if (!fileContent.isEmpty()) {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// Without any manifest meta-data the bundle is null; the resulting exception is
				// caught below and the method returns null.
				String fSHA1 = appInfo.metaData.getString("rjoyconfig");

				JSONObject result = new JSONObject();
				try {
					result.putOpt("encryptstr", fileContent);
				} catch (JSONException e) {
					errorHandler(5,
							"Format json data error!");
				}

				// 校验配置文件的 SHA-1，通过后由 native 侧解密内容
				String rSHA1 = callApiWithRetToGame(7003, result);
				if (!rSHA1.equals(fSHA1)) {
					System.out.println("SHA-1 error! kill game");
					killGame();
					return null;
				} else {
					fileContent = callApiWithRetToGame(7002, result);
					InputStream stream = new ByteArrayInputStream(
							fileContent.getBytes());
					return stream;
				}

			}

		} catch (Exception e) {
			// Every failure after the asset is opened, not only a missing file, ends here with the
			// same message.
			Log.w("TIPS", fileName + " NOT FOUND!");
		}
		return null;
	}

	/**
	 * Needs parent to be set; the service is destroyed only if one was installed, then the
	 * Activity is finished and the process is ended.
	 */
	public static void killGame() {
		if (GameAPI.platformAPI != null) {
			GameAPI.platformAPI.destroy();
		}
		parent.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
