/*
 * Full-screen WebView that attaches itself to the activity's decor view when constructed and
 * reports outcomes through an ActionListener. Pages talk back in two ways: navigations to URLs
 * whose first colon-separated part is rcallback are handled by dealWithLocation, and script calls
 * on the object exposed as radapter close the view and send result codes. Any other navigation
 * loads in the same view. A hidden close button in the top-right corner removes the view and
 * reports code 1, and destroy detaches the view from the decor view before the WebView is
 * released.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyverex.gameapi.util.ActionListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RWebView extends WebView{
	private ActionListener actionHandler;
	private ImageView closeBtn;
	private Activity parent;
	private Boolean SSL_CHECK_STATE = false;
	
	public RWebView(Activity paramParent, ActionListener handler) {
		super(paramParent);
		parent = paramParent;
		actionHandler = handler;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Example: rcallback:getinvitereward:2 splits into [rcallback, getinvitereward,
				// 2]. Because the URL is split on every colon, text arguments are URL-decoded only
				// after splitting.
				String urlSplit[] = url.split(":");
				if (urlSplit.length>0 && urlSplit[0].equals("rcallback")) {
					dealWithLocation(urlSplit);
				}
				else
				{
					view.loadUrl(url);
				}

				// Returning true for every URL means no navigation is left to the default
				// handling; each one is either dispatched or loaded here.
				return true;
			}
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// certificate errors always abort the load
				handler.cancel();
			}
		});
		
		this.setWebChromeClient(new WebChromeClient() {  
			@Override  
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {  
				// Shows script alerts as a non-cancelable dialog on the parent activity; the
				// page's alert call waits until OK confirms the result.
				AlertDialog.Builder b = new AlertDialog.Builder(parent);
				b.setMessage(message)
				 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}				 
				 })
				 .setCancelable(false);
		
				AlertDialog dialog = b.create();
				dialog.show();
				return true;   
			}  
		});
		
		// Adding to the decor view lays the page over the whole window, and destroy removes it
		// from this same parent.
		ViewGroup activityView = (ViewGroup)parent.getWindow().getDecorView();
		activityView.addView(this, layoutParams);
		
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        addJavascriptInterface(new WebJSLib(), "radapter");
        
        createCloseBtn();
        RelativeLayout plugin = new RelativeLayout(parent);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 這個一定要設才會靠右
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 這個一定要設才會靠上
		plugin.addView(closeBtn, rlp);
        // The button's RelativeLayout is a child of this view, so it goes away when the view is
        // removed.
        addView(plugin);
	}
	
	public void setCloseBtnVisible(Boolean state) {
		if (closeBtn!=null) {
			if (state) 
				closeBtn.setVisibility(View.VISIBLE);
			else
				closeBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void destroy() {
		ViewGroup activityView = (ViewGroup)parent.getWindow().getDecorView();
		activityView.removeView(this);
		super.destroy();
	}
	
	private void createCloseBtn() {
		closeBtn = new ImageView(getContext());
		// The view is removed on the UI thread, but the listener is called at once, so code 1 may
		// arrive before the view is gone.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destroy();						
					}					
				});
				if (actionHandler!=null) 
					actionHandler.callback(1, null);
			}
		});
		// The image is looked up by name in the host app's drawables, so the host app must ship a
		// drawable called com_ray_close.
		Drawable btnDrawable = getContext().getResources().getDrawable(parent.getResources().getIdentifier("com_ray_close", "drawable", parent.getPackageName()));
		closeBtn.setImageDrawable(btnDrawable);
		closeBtn.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Each method posts destroy to the UI thread and then reports its code: 0 for
	 * onPurchaseSuccess, 1 for onPurchaseCancel and 103 for onGotoGooglePlay.
	 */
	private class WebJSLib {
		public void onPurchaseSuccess() {
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					destroy();						
				}					
			});
			
			actionHandler.callback(0, null);
		}
		
		public void onPurchaseCancel() {
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					destroy();						
				}					
			});
			
			actionHandler.callback(1, null);
		}
		
		public void onGotoGooglePlay() {
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					destroy();						
				}					
			});
			
			actionHandler.callback(103, null);
		}
	}
	
	/**
	 * command[1] is the command name and the elements after it are its arguments. If the URL has
	 * fewer parts than a command reads, an ArrayIndexOutOfBoundsException is thrown.
	 */
	private void dealWithLocation(String[] command) {
		String cmd = command[1];
		if (cmd.equals("facebookapprequest")) {
			JSONObject data = new JSONObject();
			try {
				String uids = command[2];
				String message = URLDecoder.decode(command[3]);
				data.putOpt("uids", uids);
				data.putOpt("message", message);
			} catch (JSONException e) {
			}
		} else if (cmd.equals("facebookhomepage")) {
			String url = URLDecoder.decode(command[2]);
			
			// Opens a second overlay with no listener and a visible close button, stacked on top
			// of this one.
			RWebView webView = new RWebView(parent, null);
			webView.setCloseBtnVisible(true);
			webView.loadUrl(url);
			
		} else if (cmd.equals("facebookshare")) {
			if (actionHandler!=null) 
				actionHandler.callback(9015, null);
		} else if (cmd.equals("getinvitereward")) {
			if (actionHandler!=null) { 
				JSONObject data = new JSONObject();
				try {
					String rewardIndex = command[2];
					data.putOpt("rewardIndex", rewardIndex);
				} catch (JSONException e) {
				}
				
				// Reports 9016 with the reward index as a string; for example,
				// rcallback:getinvitereward:2 sends {"rewardIndex":"2"}.
				actionHandler.callback(9016, data);
			}
		} else if (cmd.equals("closewebview")) {
			// Closes the view without notifying the listener, unlike the close button.
			destroy();
		}
	}
}
