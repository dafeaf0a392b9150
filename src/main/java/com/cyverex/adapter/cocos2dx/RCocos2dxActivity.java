/*
 * A Cocos2d-x activity that forwards its lifecycle, new-intent, activity-result, saved-state,
 * focus and permission callbacks to the static GameAPI, each after the superclass has run. An
 * optional rActivityDelegate, assigned from outside, also receives activity results and saved
 * state when it is non-null. On resume it posts one delayed 9003 response, the back key becomes
 * API call 14, and a size change emits response 9996. The onMarket methods do nothing here and can
 * be overridden.
 */
package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PermissionChecker;
import com.cyverex.gameapi.util.RActivityDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class RCocos2dxActivity extends Cocos2dxActivity {

	public RActivityDelegate rActivityDelegate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GameAPI.onGamePause();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		GameAPI.onGameRestart();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GameAPI.onGameStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GameAPI.onGameStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameAPI.onGameNewIntent(intent);
	}
	
	public Handler handler;
	private boolean isResumeResponsePending = false;
	
	@Override
	protected void onResume() {
		
		super.onResume();
        GameAPI.onGameResume();

		// isResumeResponsePending allows only one delayed callback to be pending at a time. A
		// resume within 3000 ms of the previous one posts nothing new. The Handler uses this
		// thread's looper, so run() executes on the UI thread.
		Handler mHandler = new Handler();
		if (isResumeResponsePending == false) {
			isResumeResponsePending = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GameAPI.outputResponse(9003, null, null);
					isResumeResponsePending = false;
				}
			}, 3000);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The delegate runs first, and GameAPI gets the result whether or not a delegate is set.
		if(rActivityDelegate != null){
			rActivityDelegate.onActivityResult(requestCode, resultCode, data);
		}

		System.out.println("RCocos2dxActivity onActivityResult");
		GameAPI.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(rActivityDelegate != null){
			rActivityDelegate.onSaveInstanceState(outState);
		}
		GameAPI.onSaveInstanceState(outState);
	}
	

	// 按键监听(退出操作回调)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for BACK consumes the press, so the superclass never sees it and what
		// happens next is up to the handler of call 14. All other keys fall through to the
		// superclass.
		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			// 退出操作回调
			GameAPI.apiCall(14, "", null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSizeChanged_R() {
		// The superclass work for the size change finishes before the 9996 response is sent.
		super.onSizeChanged_R();
		GameAPI.outputResponse(9996, null, null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		GameAPI.onWindowFocusChanged(hasFocus);
	}

	public void onMarketSDKInit(JSONObject json) {
	}

	public void onMarketForLaunch(JSONObject json) {
	}

	public void onMarketForLogin(JSONObject json) {
	}

	public void onMarketForBind(JSONObject json) {
	}

	public void onMarketForRegist(JSONObject json) {
	}

	public void onMarketForPayment(JSONObject json) {
	}

	public void onMarketForPaymentSuccess(JSONObject json) {
	}

	public void onMarketForCreateRole(JSONObject json) {
	}

	public void onMarketSetAccount(JSONObject json) {
	}
	
	@Override
	public void onRequestPermissionsResult(
				int requestCode,
	    		String[] permissions,
	    		int[] grantResults
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionChecker handles the result before GameAPI does, and both receive the same
		// arrays.
		PermissionChecker.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		GameAPI.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
