/*
 * Connects the game's platform layer to Huawei Mobile Services for sign-in, in-app purchases,
 * player-info reporting, the floating window and update checks. setup delays SDK init by one
 * second. When init succeeds it creates the IAP client, shows the floating window and checks for
 * updates, and login does nothing useful until that has happened. Login tries a silent sign-in
 * first, falls back to the sign-in activity (request 3000), then fetches the game player and
 * reports result code 0 or 1 to the game under action 13. Purchases open the payment activity
 * (request 4002); a successful or already-owned purchase is turned into JSON and sent under action
 * 11, and consumePurchase later consumes it by its purchase token. The player client, player id,
 * listeners and readiness flags are shared fields read and written across these asynchronous
 * callbacks.
 */
package com.cyverex.android.tank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.game.common.ExceptionHandle;
import com.huawei.android.hms.game.common.IapApiCallback;
import com.huawei.android.hms.game.common.IapRequestHelper;
import com.huawei.android.hms.game.common.SignInCenter;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidhuaweiService extends PlatformService {

    /**
     * Set only by the JosApps init success listener; login, showFloatWindow and hideFloatWindow
     * all check it.
     */
    private boolean isInit = false;
    private final static String TAG = "AndroidhuaweiService";
    /**
     * Cached after the first successful environment check so later purchases call doPay directly;
     * nothing in this class resets it.
     */
    private boolean isEnvReady = false;
    /**
     * Stays null until init succeeds; purchase, doPay, queryPurchases and consumePurchase pass it
     * to IapRequestHelper as it is.
     */
    private IapClient mIapClient;
    /**
     * Developer payload built from the item in purchase; the environment-check callback reads this
     * field rather than a local copy.
     */
    private String callbackInfo;
    // 保存当前用户
    PlayersClientImpl mPlayerClient;
    /**
     * Id of the player from the last successful getGamePlayer, copied into the saved player info.
     */
    private String playerId;
    /**
     * showFloatWindow only acts while this is false; hideFloatWindow sets it to false.
     */
    private boolean isFloatWindowShowing = false;

    @Override
    public String getPlatformPrefix() {
        return "LJ_";
    }

    /**
     * When GameAPI.tuType is set the price is scaled by 100, so a total of 6.0 is returned as
     * 600.0; otherwise the item's total is returned unchanged.
     */
    @Override
    public double getTotalPrice(StoreItem item) {
        if (GameAPI.tuType) {
            return item.getTotalPrice() * 100;
        }
        return item.getTotalPrice();
    }

    @Override
    public void setup(Activity _parent, ActionListener listener) {
        parent = _parent;
        initListener = listener;
        currentAct = getCurrentActivity();
        // A no-argument Handler binds to the calling thread's Looper, so setup must run on a
        // thread that has one, normally the UI thread; init runs 1000 ms later on that thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initHuaweiSDK();
            }
        }, 1000);
    }

    /**
     * 华为SDK初始化
     */
    private void initHuaweiSDK() {
        // Uses the game-specific default sign-in parameters for the JosApps init.
        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(currentAct);

        // The anti-addiction exit callback calls switchUser, which drops the current player and
        // sends action 9013 to the game.
        Task<Void> task = appsClient.init(new AppParams(params, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                switchUser();
            }
        }));
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // isInit must be set before showFloatWindow, because that method returns without
                // effect while isInit is false.
                isInit = true;
                mIapClient = Iap.getIapClient(currentAct);
                showFloatWindow();
                checkUpdate();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Status codes 7400 and 7401 end the game through exitGame. Any other failure
                // leaves isInit false, so the next login call starts init again.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    int statusCode = exception.getStatusCode();
                    switch (statusCode) {
                        case 7400:
                        case 7401:
                            exitGame();
                            return;
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    public String getLoadEnd(JSONObject data) {
        return super.getLoadEnd(data);
    }

    @Override
    public String login(JSONObject data, ActionListener listener) {
        // If init has not succeeded yet, this starts another init attempt and returns without
        // storing or calling the listener, so the game has to call login again later.
        if (!isInit) {
            // 尝试重新初始化
            initHuaweiSDK();
            Log.e("AndroidhuaweiService", "HMS Core init failed!");
            return "";
        }
        this.loginListener = listener;
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
        return "";
    }

    private void doLogin() {
        // On success the account is stored in SignInCenter and getGamePlayer continues the login.
        // An ApiException failure falls back to the interactive sign-in activity, and any other
        // exception ends the attempt with no callback.
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.getService(currentAct,
                SignInCenter.get().getHuaweiIdParams()).silentSignIn();
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiId) {
                SignInCenter.get().updateAuthHuaweiId(huaweiId);
                getGamePlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    signInNewWay();
                }
            }
        });
    }

    public void signInNewWay() {
        Intent intent = HuaweiIdAuthManager.getService(currentAct,
                SignInCenter.get().getHuaweiIdParams()).getSignInIntent();
        // Request code 3000 is matched in onActivityResult, which hands the returned intent to
        // handleSignInResult.
        ActivityCompat.startActivityForResult(currentAct, intent, 3000, new Bundle());
    }

    @Override
    public String gameLoginCallback(final JSONObject data) {
        // Both steps run later on the UI thread, and the base result is returned without waiting
        // for them. queryPurchases(null) scans owned consumables from the first page so that
        // unconsumed purchases are delivered again after login.
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //上报Gamesvc角色信息
                savePlayerInfo(data);
                //查询已购但未完成发货的商品
                queryPurchases(null);
            }
        });
        return super.gameLoginCallback(data);
    }

    @Override
    public String logout(JSONObject data, ActionListener listener) {
        // The cached player client and id are dropped before the base logout runs, so
        // savePlayerInfo does nothing until the next login.
        clearGamePlayer();
        return super.logout(data, listener);
    }

    @Override
    public String purchase(final StoreItem item, ActionListener listener) {
        // purchaseListener receives the action 11 output that deliverProduct sends. On the first
        // purchase the environment check must succeed before doPay runs; if the check fails,
        // onFail is empty and no response reaches the game.
        this.purchaseListener = listener;
        callbackInfo = formatDataCustomInfo(item);
        if (isEnvReady) {
            doPay(item, callbackInfo);
        } else {
            IapRequestHelper.isEnvReady(mIapClient, new IapApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    doPay(item, callbackInfo);
                    // The flag is set only after doPay has been started, so later purchases skip
                    // the check.
                    isEnvReady = true;
                }

                @Override
                public void onFail(Exception e) {
                }
            });
        }
        return "";
    }

    /**
     * 调用IAP支付接口
     *
     * @param developPayload 自定义签名以及订单信息
     */
    protected void doPay(final StoreItem item, String developPayload) {

        // A purchase intent is created for the product id with the payload attached. On success
        // its Status is resolved into the payment screen with request code 4002, and the outcome
        // arrives in onActivityResult.
        IapRequestHelper.createPurchaseIntent(mIapClient, item.getID(), developPayload, new IapApiCallback<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if (result == null) {
                    Log.e("HuaweiBuy", "result is null");
                    return;
                }
                Status status = result.getStatus();
                if (status == null) {
                    Log.e("HuaweiBuy", "status is null");
                    return;
                }
                // 拉起支付页面
                IapRequestHelper.startResolutionForResult(currentAct, status, 4002);
            }

            @Override
            public void onFail(Exception e) {
                // ExceptionHandle turns the error into a return code. Non-zero codes are logged,
                // and only ORDER_PRODUCT_OWNED leads to further action, a queryPurchases call made
                // with the item's id.
                int returnCode = ExceptionHandle.handle(currentAct, e);
                if (returnCode != 0) {
                    Log.e("HuaweiBuy", "createPurchaseIntent, returnCode: " + returnCode);
                    switch (returnCode) {
                        case OrderStatusCode.ORDER_PRODUCT_OWNED:
                            queryPurchases(item.getID());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 查询用户已购商品
     *
     * @param continuationToken 分页查询的游标
     */
    private void queryPurchases(String continuationToken) {
        // Queries consumable in-app purchases one page at a time; a null token starts at the first
        // page. Each page's entries are delivered in order, and a non-empty continuation token
        // makes the method call itself for the next page, so the chain stops when a page returns
        // an empty token.
        IapRequestHelper.obtainOwnedPurchases(mIapClient, IapClient.PriceType.IN_APP_CONSUMABLE, continuationToken,
                new IapApiCallback<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if (result == null) {
                            Log.e(TAG, "obtainOwnedPurchases result is null");
                            return;
                        }
                        Log.i(TAG, "obtainOwnedPurchases, success");
                        if (result.getInAppPurchaseDataList() != null) {
                            List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                            List<String> signatureList = result.getInAppSignature();
                            /**
                             * 处理当前页商品的已购逻辑
                             */
                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                // Signatures are read by the same index as the data list, so both
                                // lists must have the same length and order.
                                String signature = signatureList.get(i);
                                deliverProduct(inAppPurchaseData, signature);
                            }
                        }
                        if (!TextUtils.isEmpty(result.getContinuationToken())) {
                            // 继续查询商品信息
                            queryPurchases(result.getContinuationToken());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures are logged and passed to ExceptionHandle; no retry happens
                        // here.
                        Log.e(TAG, "obtainOwnedPurchases, type=0, " + e.getMessage());
                        ExceptionHandle.handle(currentAct, e);
                    }
                });
    }

    private void deliverProduct(final String inAppPurchaseDataStr, final String signature) {

        try {
            // Parses the purchase JSON; a parse or put failure is caught below and only logged, so
            // that purchase is skipped.
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);

            // Only entries with purchase state 0 are forwarded; any other state is dropped without
            // notifying the game.
            if (inAppPurchaseDataBean.getPurchaseState() != 0) {
                //非正常购买，不往服务器发
                return;
            }

            JSONObject purchaseData = new JSONObject();
            // 返回的json串字段信息
            purchaseData.put("productId", inAppPurchaseDataBean.getProductId());
            purchaseData.put("purchaseToken", inAppPurchaseDataBean.getPurchaseToken());
            // The developer payload is the callbackInfo string that was attached when doPay
            // created the purchase.
            purchaseData.put("apporderid", inAppPurchaseDataBean.getDeveloperPayload());
            purchaseData.put("orderId", inAppPurchaseDataBean.getOrderID());
            purchaseData.put("price", inAppPurchaseDataBean.getPrice());
            purchaseData.put("purchaseState", inAppPurchaseDataBean.getPurchaseState());

            JSONObject outputData = new JSONObject();
            outputData.put("data", purchaseData.toString());
            outputData.put("signature", signature);
            // This flag is 1 whether delivery came from a payment result or an owned-purchase
            // query.
            outputData.put("isClientTriggerPurchase", 1);

            // The purchase is wrapped with result code 0 and sent as action 11 to the listener
            // stored by the last purchase call.
            JSONObject cppData = formatCppData(0, outputData);
            GameAPI.outputResponse(11, cppData, purchaseListener);

        } catch (JSONException e) {
            Log.e(TAG, "delivery:" + e.getMessage());
        }

    }


    /**
     * Consumes the purchase only when the JSON carries a non-empty purchaseToken. A null object or
     * a missing token returns an empty string without calling the base method, and the consume
     * outcome is not checked here.
     */
    @Override
    public String consumePurchase(JSONObject jo) {
        //通知平台服务器发货成功.
        if (jo != null && !jo.optString("purchaseToken").isEmpty()) {
            Log.i(TAG, "delivery success!");
            IapRequestHelper.consumeOwnedPurchase(mIapClient, jo.optString("purchaseToken"));
        } else {
            Log.e(TAG, "delivery failed!");
            return "";
        }
        return super.consumePurchase(jo);
    }

    @Override
    public String getRayUserLvUp(JSONObject data) {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler runs first. Request 3000 is the sign-in activity and 4002 is the
        // payment screen; other codes are left to the base class.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000) {
            handleSignInResult(data);
        } else if (requestCode == 4002) {
            if (data == null) {
                Log.e(TAG, "data is null");
                return;
            }
            // Parses the result with a freshly fetched IapClient for the current activity instead
            // of the mIapClient field.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(currentAct).parsePurchaseResultInfoFromIntent(data);
            // A cancel only shows a toast. Owned and failed orders rescan owned purchases from the
            // first page, a success delivers the returned data directly, and any other code is
            // ignored.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    // 用户取消支付
                    Toast.makeText(currentAct, "Order has been canceled!", Toast.LENGTH_SHORT).show();
                    break;
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    // 商品已经拥有
                    queryPurchases(null);
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // 支付成功
                    deliverProduct(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                    break;
                case OrderStatusCode.ORDER_STATE_FAILED:
                    // 支付失败，提示后重新查询已购商品
                    Toast.makeText(currentAct, "Order state error!", Toast.LENGTH_SHORT).show();
                    queryPurchases(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success this stores the player id and reports the login with the player signature, id,
     * the fixed channel string as nickname, the sign timestamp and an empty token. On any failure
     * it reports a cancelled login through loginCancel.
     */
    public void getGamePlayer() {
        mPlayerClient = (PlayersClientImpl) Games.getPlayersClient(currentAct);
        Task<Player> task = mPlayerClient.getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String result = "display:" + player.getDisplayName() + "\nplayerId:" + player.getPlayerId()
                        + "\nplayerLevel:" + player.getLevel() + "\ntimestamp:" + player.getSignTs() + "\nplayerSign:"
                        + player.getPlayerSign();

                playerId = player.getPlayerId();
                loginToGame(player.getPlayerSign(), playerId, "channel_huawei", player.getSignTs(), "", 1);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    Log.e(TAG, "rtnCode:" + ((ApiException) e).getStatusCode());
                }
                loginCancel();
            }
        });
    }

    /**
     * After this call savePlayerInfo is a no-op until getGamePlayer runs again.
     */
    private void clearGamePlayer() {
        mPlayerClient = null;
        playerId = null;
    }

    /**
     * A null intent, an empty result extra or unparsable JSON each end the login with loginCancel,
     * so the game always receives an action 13 response from this path.
     */
    private void handleSignInResult(Intent data) {
        if (data == null) {
            Log.e("HuaweiIdAuthLogin", "signIn inetnt is null");
            loginCancel();
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Log.e("HuaweiIdAuthLogin", "SignIn result is empty");
            loginCancel();
            return;
        }
        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            // Status code 0 is treated as success. Any other code is logged and reported to the
            // game as a cancelled login (code 1).
            if (0 == signInResult.getStatus().getStatusCode()) {
                Log.i("HuaweiIdAuthLogin", "Sign in success.");
                SignInCenter.get().updateAuthHuaweiId(signInResult.getHuaweiId());
                getGamePlayer();
            } else {
                Log.e("HuaweiIdAuthLogin", "Sign in failed: " + signInResult.getStatus().getStatusCode());
                loginCancel();
            }
        } catch (JSONException e) {
            Log.e("HuaweiIdAuthLogin", "Failed to convert json from signInResult.");
            loginCancel();
        }
    }

    @Override
    public void updateUserInfo(JSONObject data) {
    }

    @Override
    public String forceUpdateApp(JSONObject data, ActionListener listener) {
        // optString returns an empty string for a missing key, so the fallback opens the store
        // page for this app's own package name.
        String updateUrl = data.optString("updateUrl");
        if (updateUrl.equals("")) {
            String packagename = parent.getPackageName();
            updateUrl = "market://details?id=" + packagename;
        }
        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
        return "";
    }

    /**
     * Encodes the signature as URL-safe Base64 using the platform default charset. URL_SAFE
     * without NO_WRAP inserts line breaks every 76 characters, which the replace removes. The
     * result is wrapped with code 0 and sent as action 13 to the login listener.
     */
    private void loginToGame(String sign, String uuid, String nickname, String ts, String accesstoken, int isSendToServer) {
        JSONObject outputData = formatDataLoginData(
                Base64.encodeToString(sign.getBytes(), Base64.URL_SAFE).replace("\n", ""),
                uuid, nickname, ts, accesstoken, "4", isSendToServer, getPlatformPrefix(),
                "", "", "");
        JSONObject ret = formatCppData(0, outputData);
        //执行登录回调
        GameAPI.outputResponse(13, ret, loginListener);
    }

    /**
     * Uses the same action 13 as a successful login, with result code 1 and no data, so the game
     * tells the outcomes apart by code.
     */
    private void loginCancel() {
        JSONObject ret = formatCppData(1, null);
        //执行登录取消回调
        GameAPI.outputResponse(13, ret, loginListener);
    }


    /**
     * Called from the anti-addiction exit callback set up during init.
     */
    private void switchUser() {
        clearGamePlayer();
        // TimerTask runs on the Timer's own thread, not the UI thread. Action 9013 is sent 500 ms
        // after the player is cleared, and the Timer's thread then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GameAPI.outputResponse(9013, null);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public String onGameResume() {
        // The floating window is shown on resume and hidden on pause, each before the base
        // lifecycle handler runs.
        showFloatWindow();
        return super.onGameResume();
    }

    @Override
    public String onGamePause() {
        hideFloatWindow();
        return super.onGamePause();
    }

    @Override
    public String onGameStart() {
        return super.onGameStart();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String onGameRestart() {
        return super.onGameRestart();
    }

    @Override
    public String onGameStop() {
        return super.onGameStop();
    }

    @Override
    public String onExit(JSONObject data, ActionListener listener) {
        return super.onExit(data, listener);
    }

    private void showFloatWindow() {
        // It needs an activity and a completed init; this method never sets isFloatWindowShowing
        // itself.
        if (currentAct != null && !isFloatWindowShowing && isInit) {
            Games.getBuoyClient(currentAct).showFloatWindow();
        }
    }

    private void hideFloatWindow() {
        if (currentAct != null && isInit) {
            isFloatWindowShowing = false;
            Games.getBuoyClient(currentAct).hideFloatWindow();
        }
    }

    /**
     * Runs once after init succeeds; the result arrives in UpdateCallBack.
     */
    public void checkUpdate() {
        AppUpdateClient client = JosApps.getAppUpdateClient(currentAct);
        client.checkAppUpdate(currentAct, new UpdateCallBack(currentAct));
    }

    /**
     * Holds the activity it was created with. onUpdateInfo shows the update dialog only when the
     * "updatesdk_update_info" extra is an ApkUpgradeInfo, and the other callbacks only log.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        public static final String UTAG = "checkUpdate";
        private Activity apiActivity;

        private UpdateCallBack(Activity activity) {
            this.apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    Log.i(UTAG, "check update success");
                    AppUpdateClient client = JosApps.getAppUpdateClient(apiActivity);
                    client.showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
                } else {
                    Log.e(UTAG, "check update failed");
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
            Log.e(UTAG, "check update failed");
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.e(UTAG, "check update failed");
        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.e(UTAG, "check update failed");
        }
    }

    /**
     * 上报游戏角色信息
     *
     * @param data 包含以下:<br>
     *             玩家等级：userlv<br>
     *             所属服务器：zonename<br>
     *             玩家名字：username<br>
     */
    public void savePlayerInfo(JSONObject data) {
        // Does nothing until a player has been fetched. Missing keys become empty strings through
        // optString, the guild field is a fixed string, and failures are only logged.
        if (mPlayerClient == null) {
            return;
        }
        AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
        appPlayerInfo.area = data.optString("zonename");
        appPlayerInfo.rank = data.optString("userlv");
        appPlayerInfo.role = data.optString("username");
        appPlayerInfo.sociaty = "nosocity";
        appPlayerInfo.playerId = playerId;
        //通过GamePlayer的PlayerId来实现保存游戏圈的游戏角色信息
        Task<Void> task = mPlayerClient.savePlayerInfo(appPlayerInfo);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "save player info successfully ");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    Log.i(TAG, "rtnCode:" + ((ApiException) e).getStatusCode());
                }
            }
        });
    }
}
