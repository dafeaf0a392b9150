/*
 * Provides the shared base for channel integrations: subclasses must implement setup and purchase,
 * and may override the many hooks here, which by default do nothing and return "" or null. Two
 * activities are kept: parent, which most helpers use directly, and currentAct, which
 * getCurrentActivity prefers when it is set. Optional Sobot customer service is wired through the
 * zhichi_support and zhichi_appkey fields: setUpZhichi fills them, customAction reads them, and
 * destroy tears the channel down, so setUpZhichi has to run first. Helpers also build the JSON and
 * string payloads for login, purchase and analytics data, and hand results back to the game
 * through static GameAPI calls.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.module.ShareSobotReceiver;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService {

	/**
	 * Used by destroy, customAction, openURLWithBrowser and the login toast, and never assigned in
	 * this class; destroy does nothing while it is null.
	 */
	protected Activity parent;

	/**
	 * Listener slots are public so callers can replace them; nothing in this class reads them.
	 */
	public ActionListener initListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;
	public ActionListener exitListener;

	public ActionListener checkPayListener;
	/**
	 * Set by setCurrentActivity; gameLoginCallback posts its toast through this activity, and
	 * getCurrentActivity falls back to parent while it is null.
	 */
	protected Activity currentAct;
	
	/**
	 * True only after setUpZhichi found a non-empty app key; destroy and the two Sobot actions in
	 * customAction check it before touching the SDK.
	 */
	private boolean zhichi_support=false;
	private String zhichi_appkey=null;
	private ShareSobotReceiver sobotReceiver=null;
	/**
	 * Call once per activity. A successful call registers a ShareSobotReceiver, which destroy
	 * unregisters. A missing or empty "zhichi_appkey" meta-data entry leaves the
	 * customer-service features off. A null meta-data bundle throws, which is caught, with the
	 * same result.
	 */
	public void setUpZhichi(Activity activity){
		try {
			PackageManager pm = activity.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// getString returns null for a missing key, and TextUtils.isEmpty treats null and ""
			// alike, so both leave support off.
			zhichi_appkey = info.metaData.getString("zhichi_appkey");
			  if(TextUtils.isEmpty(zhichi_appkey)){
				  System.out.println("zhichi_appkey == null");
				  this.zhichi_support=false;
				  return;
			  }
			  this.zhichi_support=true; 
			  SobotApi.setNotificationFlag(activity, true, R.drawable.zhichi_small_icon, R.drawable.zhichi_icon);
			  SobotApi.initSobotChannel(activity);
			  IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
			  intentFilter.addAction("sobot_unreadCountBrocast");
			  sobotReceiver = new ShareSobotReceiver();
			  activity.registerReceiver(sobotReceiver, intentFilter);
				  
			 }
		catch (Exception e) {
			  e.printStackTrace();
	     } 
	}
	
	/**
	 * Stops the Sobot channel, leaves any open chat and unregisters the receiver, all on parent.
	 * Exceptions are swallowed, so a failed unregister is silent.
	 */
	public void destroy(){
		if(this.parent == null)
			return;
		
       try{
    	    if(!zhichi_support){
    	    	Log.e("PlatformService", "zhichi unsupport");
      	    	return;
    	     }
		  SobotApi.disSobotChannel(this.parent);			  
		  SobotApi.exitSobotChat(this.parent);
		  this.parent.unregisterReceiver(sobotReceiver);
	   }
      catch (Exception e) {
 
       }
	}
	
	 
	public String getPlatformPrefix()
	{
		return "";
	}
	
	public void attachBaseContext(Activity activity)
	{
		
	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent data)
	{
		
	}

	/**
	 * Entry point each subclass must supply; it receives the host activity and the listener to
	 * notify when initialisation ends.
	 */
	public abstract void setup(Activity act, final ActionListener listener);


	public String antiAddict(JSONObject parms, ActionListener listener)
	{
		return "";
	}
	
	public String forceUpdateApp(JSONObject parms, ActionListener listener)
	{
		return "";
	}
	public void onSettingWindowOpen()
	{
	}
	public void onSettingWindowClose()
	{
	}
	public void updateUserInfo(JSONObject parms)
	{
	}
	
	public String purchaseCallback(int ret, JSONObject ext)
	{
		return "";
	}
	public void setLanguage(JSONObject parms, ActionListener listener)
	{
		
	}

	/**
	 * Each subclass must supply its own purchase flow; formatDataCustomInfo and getTotalPrice are
	 * helpers it can use.
	 */
	public abstract String purchase(final StoreItem item, ActionListener listener);
		
	public String quickLogin(JSONObject parms, ActionListener listener)
	{
		return "";
	}
	public String login(JSONObject parms, ActionListener listener)
	{
		return "";
	}	
	public String loginWithMultiChannel(JSONObject parms, ActionListener listener)
	{
		return "";
	}	
	
	public String showLoginCallback(JSONObject parms){
		return "";
	}
	
	public String quickLoginCallback(JSONObject parms){
		return "";
	}
	public String facebookLoginCallback(JSONObject parms){
		return "";
	}
	
	public String onServerLoginReturn(JSONObject parms)
	{
		return "";
	}
	public String consumePurchase(final JSONObject data)
	{
		return "";
	}
	public String onOperateToolbar(final JSONObject data)
	{
		return "";
	}	public String checkPay(final String data)
	{
		return "";
	}
	public String enterPlatform(JSONObject parms)
	{
		return "";
	}	
	
	public String checkPay(JSONObject data, ActionListener listener)
	{
			return "";
	}	
	
	public String getUID()
	{
		return "";
	}
	public String getPaymentURL()
	{
		return "";
	}
	public String bindAccount(JSONObject parms, ActionListener listener)
	{
		return "";
	}
	public String logout(JSONObject parms, ActionListener listener)
	{
		return "";
	}
	public String showFloatBall(JSONObject data){
		return "";
	}
	public String contactGM(JSONObject parms, ActionListener listener)
	{
		return "";
	}


	public String inviteFriend(JSONObject parms, ActionListener listener)
	{
		return "";
	}

	/**
	 * Reads "raycversion" from GameAPI's config; a null or empty value falls back to "1".
	 */
	public String getCVersion(){
		String cversion = GameAPI.getConfigData("raycversion");
		if(cversion == null || cversion.equals("")){
			System.out.println("=============cversion is " + cversion + " ==============");
			cversion = "1";
		}
		return cversion;
	}
	/**
	 * Always returns "". Nothing is sent until GameAPI.isPTrackerInit is true. Fields are read
	 * with optString, so a missing key becomes "", and the mapping is gameid to gameUserId, zoneid
	 * to serverId and pid to userId.
	 */
	public String gameLoginCallback(JSONObject parms){

		try {
			if(GameAPI.isPTrackerInit == false){
				Log.w("GamepApiLoginCallback","isPTrackerInit = false");
				return "";
			}

			String username = parms.optString("username");
			String zoneid = parms.optString("zoneid");
			String gameid = parms.optString("gameid");
			String pid = parms.optString("pid");
			String regdate = parms.optString("regdate");

			AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
			gameUserInfo.gameUserName = username;
			gameUserInfo.gameUserId = gameid;
			gameUserInfo.serverId = zoneid;
			gameUserInfo.userId = pid;
			// An empty regdate leaves registTime unset and posts a warning toast instead; the
			// analytics call still goes ahead.
			if(TextUtils.isEmpty(regdate))
			{
				// currentAct must be set at this point, because a null here throws, the catch
				// below logs the params, and the analytics call is skipped.
				currentAct.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(parent, "请更新libcocos2dlua.so文件", Toast.LENGTH_LONG).show();

					}
				});
			}
			else
			gameUserInfo.registTime = regdate;
			gameUserInfo.channelId = PTController.getInstance().getAppId();//应用渠道　默认的
			PTPlatform.getInstance().getAnalyticsManager().analyticsUser(0, gameUserInfo);
			Log.d("CYROZA",gameUserInfo.toString());
		}catch (Exception e)
		{
			Log.e("CYROZA",parms.toString());
		}
		return "";
	}
	public String getRayUserLvUp(JSONObject parms){return "";}
	public String getLoadEnd(JSONObject parms){return "";}
	public String getRayNoviceGuideStart(){return "";}
	public String getRayNoviceGuideEnd(){return "";}

	/**
	 * Thin instance wrapper, so subclasses can call or override the static GameAPI routine.
	 */
	public String callApiWithRetToGame(int type , JSONObject data)
	{
		return GameAPI.callApiWithRetToGame(type,data);
	}
	public String getChannelID(){
		return "";
	}
	public void inviteFriend(String zoneid, String gameid,
			String pid, String userLv, JSONObject params) {
		
	}
	public void removeWebView()
	{
		
	}

	/**
	 * Default exit hook reports code 9998 to GameAPI with no data and returns null.
	 */
	public String onExit(JSONObject parms, ActionListener listener)
	{
		GameAPI.outputResponse(9998, null, null);
		return null;
	}
	
	/**
	 * org.json's putOpt skips null values, so any null string argument is simply absent from the
	 * result; ifsendtoserver is always present. Returns null if a put throws.
	 */
	public JSONObject formatDataLoginData(String token,String pid,String nickname,String loginTime,String sign, String userType,int ifsendtoserver,String pidPre,String ext1,String ext2,String ext3)
	{
		JSONObject outputData = new JSONObject();
		try {
			outputData.putOpt("token", token);
			outputData.putOpt("pid", pid);
			outputData.putOpt("nickname", nickname);
			outputData.putOpt("loginTime", loginTime);
			outputData.putOpt("sign", sign);
			outputData.putOpt("userType", userType);
			outputData.putOpt("ifsendtoserver", ifsendtoserver);
			outputData.putOpt("pidPre", pidPre);
			outputData.putOpt("ext1", ext1);
			outputData.putOpt("ext2", ext2);
			outputData.putOpt("ext3", ext3);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return outputData;
	}
	
	public  double getTotalPrice(StoreItem item)
	{
		return item.getTotalPrice();
	}
	
	public void postFeed(String name,String caption,String description,String link,String picture,int kCallbackHandler){
		
	}
	
	/**
	 * Joins eleven fields with "_": game id, zone id, bind tag, user level, VIP level, server
	 * timestamp, platform UID, product id, tu flag, total price and channel id. With the default
	 * getChannelID the string ends in "_".
	 */
	public String formatDataCustomInfo(StoreItem item) {
		String  productid = item.itemIndex();
		if(productid.isEmpty()){
			productid = "";
		}else{
			productid = item.itemIndex();
		}
		// An empty itemIndex() makes the branch above assign the literal "", which is the same
		// interned object this reference comparison sees, so the fallback runs exactly in that
		// case.
		if(productid == "")
		{
			// The product id becomes the last "_" segment of the item ID, e.g. "pack_gold_60"
			// gives "60"; an ID with no "_" is used whole.
			String[] parts = item.getID().split("_");
			productid = parts[parts.length-1];
		}

		String bindstr = "and";
		// Third-party payment ("1") is tagged "3th", and everything else is tagged "and".
		if("1".equals(item.getThirdPay()))
		{
			bindstr = "3th";
		}
		String tuFlagString = "0";
		if(GameAPI.tuType == true)
		{
			tuFlagString = "1";
		}
		
				String customInfo =item.getGameID() + "_" +item.getZoneID() + "_" + bindstr+"_" + 
				item.getUserLv() + "_" + item.getUserVIPLv() + "_" + item.getServerTimestamp()+"_"+
				item.getPlatformUID()+"_"+productid+"_"+tuFlagString+"_"+item.getTotalPrice()+"_"+
			getChannelID();
				return customInfo;
	}
	
	 /**
	  * A missing or empty url returns null without starting anything; otherwise an ACTION_VIEW
	  * intent is started from parent. Both paths return null.
	  */
	 public String openURLWithBrowser(JSONObject data , ActionListener listener)
	 {
		 String url = data.optString("url");
		 if(url.isEmpty())
			 return null;
		
		 Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));   
		 parent.startActivity(it);
		 return null;
	}
	public void setCurrentActivity(Activity act)
	{
		currentAct = act;
	};
	/**
	 * Most UI helpers resolve their activity through here, so setting currentAct redirects them
	 * away from parent.
	 */
	public Activity getCurrentActivity()
	{
		if(currentAct != null)
		{
			return currentAct;
		}
		return parent;
	};

	public String onGameResume() {
		
		
		return "";
	}

	public String onGamePause() {
		
		return "";
	}
	
	public String onGameStart() {
		
		return "";
	}

	public String onGameStop() {
		
		return "";
	}
	
	public String onGameRestart() {
		
		return "";
	}

	public String onGameNewIntent(Intent intent) {
		
		return "";
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		
	}

	public String postFeed(JSONObject parms, ActionListener listener) {

		return "";
	}

	public String showCustomPanel(JSONObject parms, ActionListener listener) {
		return "";
	}

	public String showLine(JSONObject parms, ActionListener listener) {
		return "";
	}
	
	public String showForum(JSONObject parms, ActionListener listener) {
		return "";
	}

	public void getFriend(JSONObject data) {
		
	}

	public void getMyInfo(JSONObject data) {
		
	}

	/**
	 * The url and close flag are kept in fields, and each call's own values are read later on the
	 * UI thread.
	 */
	public String openUrlInApp(JSONObject parms, ActionListener callback) {
		
		this.global_openWebviewUrl = parms.optString("url");
		this.global_openWebviewIfShowClose = parms.optInt("showclose") == 1;
		final String url = global_openWebviewUrl;
		final boolean showClose = global_openWebviewIfShowClose;
		// WebView objects must be created and driven on the UI thread, so construction is posted
		// there.
		getCurrentActivity().runOnUiThread(new Runnable() {

			
			@Override
			public void run() {
				// getCurrentActivity is called again when the runnable runs, so a
				// setCurrentActivity in between changes the host activity.
				RWebView wv = new RWebView(getCurrentActivity() , null);
				wv.getSettings().setUseWideViewPort(true);
				wv.getSettings().setLoadWithOverviewMode(true);
				wv.setCloseBtnVisible(showClose);
				wv.loadUrl(url);
			}
		});
		return "";
	}
	
	private String global_openWebviewUrl;
	private boolean global_openWebviewIfShowClose;
	
	/**
	 * Resolves the running app's own package name through PackageManager and returns "" if that
	 * lookup throws NameNotFoundException.
	 */
	public String getPackageName()
	{
		PackageInfo pi = null;
		try {
			pi = getCurrentActivity().getPackageManager().getPackageInfo(
					getCurrentActivity().getPackageName(), 0);
			return pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Builds {"code": code} and adds "data" unless data is null or an empty String, e.g. (0, "")
	 * gives {"code":0}, while a JSONObject is stored as is. On a JSON error GameAPI.errorHandler
	 * is called with 5 and the object built so far is returned.
	 */
	public JSONObject formatCppData(int code, Object data) {
		JSONObject cppData = new JSONObject();
		try {
			cppData.putOpt("code", code);
			if (data!=null) {
				if (data instanceof String) {
					String str = (String) data;
					if (str.isEmpty() == false) {
						cppData.putOpt("data", data);
					}
				}else {
					cppData.putOpt("data", data);
				}
			}
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}
		return cppData;
	}

	/**
	 * Joins language and country, e.g. "en_US"; a locale with no country gives "en_".
	 */
	public String getLocaleName(){
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}
	public String getLanguage(){
		// Matching is on Locale.toString(). A bare language with no country, e.g. "zh", fails the
		// "zh_" check and falls through to "en". zh_TW, zh_HK and the Hant script (a "_#Hant"
		// suffix) map to "zh-Hant"; every other zh_ locale maps to "zh-Hans".
		String local = Locale.getDefault().toString();
		if(local.startsWith("zh_")){
			if(local.startsWith("zh_TW") || local.startsWith("zh_HK") || local.endsWith("#Hant")){
				return "zh-Hant";
			}
			return "zh-Hans";
		}
		// Indonesian shows up under the legacy language code "in"; only the exact string in_ID
		// matches, so a form with a script or variant falls through to "en".
		if(local.equals("in_ID")){
			return "id";
		}
		if(local.startsWith("th_")){
			return "th";
		}
		if(local.startsWith("en_")){
			return "en";
		}
		if(local.startsWith("de_")){
			return "de";
		}
		if(local.startsWith("ru_")){
			return "ru";
		}
		if(local.startsWith("ko_")){
			return "ko";
		}
		if(local.startsWith("es_")){
			return "es";
		}
		if(local.startsWith("tr_")){
			return "tr";
		}
		if(local.startsWith("pt_")){
			return "pt";
		}
		if(local.startsWith("fr_")){
			return "fr";
		}
		return "en";
	}
	
	public String sendAchievement(JSONObject parms, ActionListener listener)
	{
		return "";
	}

	public String showOfferWall(JSONObject parms, ActionListener listener)
	{
		return "";
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
	}
	
	    public void kocustomAction()
	    {
	    }

	public String googleLogin(JSONObject parms,ActionListener listener)
	{
		return "";
	}

	/**
	 * Dispatches on the top-level "action" and reads the nested "parms" object. That object is
	 * read before any dispatch, so without it optJSONObject returns null, the next call throws,
	 * and the outer catch returns "".
	 */
	public String customAction(final JSONObject parms, ActionListener listener)
	{
		Log.w("PlatformService", "customAction data:"+parms);
		try{
			String action = parms.optString("action");
			String value = parms.optJSONObject("parms").optString("value");
			Log.w("PlatformService", "value:"+parms);
				
			if("customAction".equals(action))
			{
				// Model and OS release joined with "_" and with all spaces removed, e.g. model
				// "Pixel 7" with release "14" gives "Pixel7_14".
				if ("getDeviceType".equals(value)) {
					String model = android.os.Build.MODEL;
					String osVersion = android.os.Build.VERSION.RELEASE;
					String deviceType = model + "_" + osVersion;
					deviceType = deviceType.replace(" ", "");
					return deviceType;
				} else if ("helpshift".equals(value)) {
					// The helpshift branch reads its meta-data key, but it returns "" whether or
					// not the key is set.
					PackageManager pm = parent.getPackageManager();
					ApplicationInfo info = pm.getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
					String helpshift_api_key = info.metaData.getString("helpshift_api_key");
					  if(TextUtils.isEmpty(helpshift_api_key)){
						  System.out.println("helpshift_api_key == null");
						  return "";
					  }
					}
			        return "";
	        }
			

			// Needs setUpZhichi to have succeeded; it opens a Sobot chat on parent with the stored
			// app key and the player's id and name.
			if("startZhiChiCustomerService".equals(action)){

		       try{
			    if(this.zhichi_support==false){
		    	Log.e("PlatformService", "zhichi unsupport");
		    	return "";
		      }					
				// getString throws when userId or nickName is missing; the inner catch prints the
				// trace, no chat opens, and "" is returned.
				String pid = parms.optJSONObject("parms").getString("userId");
				String name = parms.optJSONObject("parms").getString("nickName");
			  Information information = new Information();
			  information.setAppkey(zhichi_appkey);
			  information.setUid(pid);
			  information.setUname(name);
			  information.setShowPhoneTv(true);
			  information.setArtificialIntelligence(false);
			  //头像url
			  if(!TextUtils.isEmpty(parms.optJSONObject("parms").optString("avatarUrl"))){
				  information.setFace(parms.optJSONObject("parms").optString("avatarUrl"));
			   }
			  information.setInitModeType(-1);
			  SobotApi.startSobotChat(parent, information);
	       }
	        catch (Exception e) {
	        	e.printStackTrace();
	      }	
				
			 return "";
			}


			// Returns "0" when support is off or there are no unread messages, the count as a
			// decimal string when it is positive, and "" if the SDK throws.
			if("getZhiChiUnreadMessageNum".equals(action))
			{
				try{
					if(this.zhichi_support==false){
				    	Log.e("PlatformService", "zhichi unsupport");
				    	return "0";
				     }
		            Log.d("zhichi", "unReadMessageNum:"+SobotApi.getUnreadMsg(parent));
					// Each getUnreadMsg call reads the count separately, so the logged, tested and
					// returned values come from three distinct calls.
					if(SobotApi.getUnreadMsg(parent)>0){
						return ""+SobotApi.getUnreadMsg(parent); 
					}else{
						return "0";
					}
			      }catch (Exception e) {
			    	  return "";
			     }
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * putOpt drops null arguments, so absent values become missing keys; any exception is
	 * swallowed, and the object is returned as filled so far.
	 */
	public JSONObject getMarketActionType(String type, String success,String uid, String pid, String uname, String pname, String zoneid, String ulv, String viplv, String price,
	String productid, String productname, String goldnum, String extra)
	{
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.putOpt("type", type);
			data.putOpt("success", success);
			data.putOpt("uid", uid);
			data.putOpt("pid", pid);
			data.putOpt("uname", uname);
			data.putOpt("pname", pname);
			data.putOpt("zoneid", zoneid);
			data.putOpt("ulv", ulv);
			data.putOpt("viplv", viplv);
			data.putOpt("price", price);
			data.putOpt("productid", productid);
			data.putOpt("productname", productname);
			data.putOpt("goldnum", goldnum);
			data.putOpt("extra", extra);
		} catch (Exception e) {
			
		}
		return data;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	}

	public static String stat_func()
	{
			return "";
		}
		/**
		 * API level as a decimal string, e.g. "33".
		 */
		public String getAndroidOSVersion(JSONObject parms, ActionListener listener) {
			int versionInt = android.os.Build.VERSION.SDK_INT;
			System.out.println("versionInt--->"+versionInt);
			return ""+versionInt;
		}

	/**
	 * Scans UTF-16 chars one at a time and returns true at the first one isEmojiCharacter flags;
	 * null or empty input gives false.
	 */
	private static boolean containsEmoji(String source) {
		if (source == null || source.length() == 0)
			return false;

		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * A char never exceeds 0xFFFF, so the last clause always holds. Flagged chars are controls
	 * below 0x20 other than NUL, tab, LF and CR, surrogates 0xD800 to 0xDFFF, and 0xFFFE to
	 * 0xFFFF. An emoji outside the BMP is a surrogate pair, so both halves are flagged.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) && (codePoint != 0xD)
				&& ((codePoint < 0x20) || (codePoint > 0xD7FF))
				&& ((codePoint < 0xE000) || (codePoint > 0xFFFD)) && ((codePoint < 0x10000)
				|| (codePoint > 0x10FFFF));
	}

	/**
	 * Input is parms.value. Text with no flagged char comes back unchanged; otherwise flagged
	 * chars are dropped, e.g. "hi" followed by a surrogate-pair emoji gives "hi". When every char
	 * is flagged, buf is never created and null is returned.
	 */
	public String filterEmoji(JSONObject json) {
		String source = json.optJSONObject("parms").optString("value");
		if ( !containsEmoji(source)) {
			return source;// 如果不包含,直接返回
		}
		// 到这里铁定包含
		StringBuilder buf = null;

		int len = source.length();
		System.out.println("changdu," + len);
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isEmojiCharacter(codePoint)) {

				if (buf == null) {
					buf = new StringBuilder(source.length());
				}
				System.out.println("fei_emoji======");
				buf.append(codePoint);
			} else {
				System.out.println("emoji=====");
			}

		}

		if (buf == null) {
			return null;
		} else {
			if (buf.length() == len) {// 这里的意义在于尽可能少的toString,因为会重新生成字符串
				return source;
			} else {
				return buf.toString();
			}
		}

	}

	public String isHasSwitchAccount(){
		return "";
	}

	public void doRequestPlayerRealNameAuthInfor(){

	}

	/**
	 * Builds {"action": "doResponsePlayerRealNameAuthInfor", "data": {"player": ...,
	 * "isRealNameAuthSystemOpened": true, "isAntiAddictionSystemOpened": ...}} and sends it with
	 * code 9600. Name and id are added only when non-empty.
	 */
	public void doResponsePlayerRealNameAuthInfor(String pid ,boolean isRealName ,boolean isAdult ,int duration ,JSONObject extra){
		JSONObject json = new JSONObject();
		try {
		json.put("pid", pid);
		json.put("isRealName", isRealName);
		json.put("isAdult", isAdult);
		json.put("duration", duration);
			if (extra!=null){
				// getString throws when "name" is missing, so "id" is not read either; the player
				// object then keeps only the first four keys.
				String name = extra.getString("name");
				String id = extra.getString("id");
				if (name!=null && name.equals("")==false){
					json.put("name", name);
				}
				if (id!=null && id.equals("")==false){
					json.put("id", id);
				}
			}

			}catch (JSONException e) {
			e.printStackTrace();
			}

		JSONObject jsonret = new JSONObject();
		try {
		jsonret.putOpt("action", "doResponsePlayerRealNameAuthInfor");
		JSONObject parms = new JSONObject();
		parms.putOpt("player", json);
		parms.putOpt("isRealNameAuthSystemOpened", true);
			if (extra!=null){
				// A missing "isAntiAddictionSystemOpened" throws before "data" is attached, so the
				// message sent carries only "action".
				boolean isAntiAddictionSystemOpened = extra.getBoolean("isAntiAddictionSystemOpened");
				parms.putOpt("isAntiAddictionSystemOpened", isAntiAddictionSystemOpened);
			}
		jsonret.putOpt("data", parms);
		} catch (JSONException e) {
		e.printStackTrace();
		}

		GameAPI.outputResponse(9600, jsonret, null);
	}
	/**
	 * Returns null when the package lookup fails or the app declares no meta-data.
	 */
	public Bundle getMetaData(Activity activity){
		Bundle bundle = null;
		ApplicationInfo appInfo=null;
		try {
			appInfo= activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
	
			
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		if (appInfo!=null){
			bundle= appInfo.metaData;
		}
		return bundle;
	}
	
	
	public String getMetaData(Activity activity,String key){
	    Bundle metaBundle=getMetaData(activity);
		return metaBundle.getString(key);
	}
	
	/**
	 * Routes through GameAPI.apiCall with code 9999 and no data or listener.
	 */
	public void exitGame(){
		GameAPI.apiCall(9999, null, null);
	}
}
