/*
 * Sends a request over one shared Apache HTTP client and turns the outcome into a numeric result
 * for the request's response callback. The constructor builds the client once, with HTTP/1.1,
 * ten-second connect and read timeouts and a thread-safe connection pool, so one instance can
 * serve several threads. _connect checks connectivity through isNetworkAvailable, encodes the
 * parameters as a form body or a query string, executes the request, and maps the status, the JSON
 * body or the thrown exception to a code. A failed POST to either of two URL paths is retried once
 * as a GET.
 */
package com.cyroza.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyroza.engine.controller.PTController;
import com.cyroza.utils.Debug;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用HTTPClient进行Http访问实现访问
 */
public final class NetworkClientHttpClientImpl extends NetworkClient {

	private static final String TAG = "NetworkClientHttpClientImpl";

	private HttpClient httpClient;
	private ClientConnectionManager connectManager;

	protected NetworkClientHttpClientImpl() {

		HttpParams params = new BasicHttpParams();

		// Set the specified user agent and register standard protocols.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		// With expect-continue off, a POST sends its headers and body together instead of waiting
		// for a 100 Continue reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

        HttpProtocolParams.setUserAgent(params, "CyroZaSDK - Android - Version : " + "1.0.18");

		// 请求超时10秒
		params.setParameter("http.connection.timeout", 10 * 1000);
		// 读数据超时10秒
		params.setParameter("http.socket.timeout", 10 * 1000);

		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only plain sockets on port 80 and TLS sockets on 443 are registered, so a URL with any
		// other scheme has no way to connect.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.

		connectManager = new ThreadSafeClientConnManager(params, schemeRegistry);

		// Every request from _connect goes through this single client, which leases its
		// connections from connectManager.
		httpClient = new DefaultHttpClient(connectManager, params);
	}

	/**
	 * Runs the whole request on the calling thread and reports at most one result. The
	 * do-while(false) block lets each break jump straight to the notification at the end, and a
	 * retry returns early so that only the nested call reports.
	 */
	@Override
	protected void _connect(Request request) {
        Log.e("NetworkClientHttpClientimpl","NetworkClientHttpClientimpl   _connect");
		// 首先检查网路是否可用
		Response.Result networkResult = null;
		do {
			if (isNetworkAvailable()) {

				Debug.i(TAG, "---------------Send Http Request---------------");
				Debug.i(TAG, "RequestURL : " + request.getRequestAddress());
				// 发送Http请求
				try {
					// 1. 创建Http请求
					HttpUriRequest httpRequest = null;
					// POST parameters become a UTF-8 form-encoded body built from every map entry.
					if (request.getRequestMethod() == "POST") {
						httpRequest = new HttpPost(request.getRequestAddress());
						List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
						for (Map.Entry<String, String> entry : request
								.getParamMap().entrySet()) {
							nvpList.add(new BasicNameValuePair(entry.getKey(),
									entry.getValue()));
						}
						((HttpPost) httpRequest)
								.setEntity(new UrlEncodedFormEntity(nvpList,
										"UTF-8"));

					} else if (request.getRequestMethod() == "GET") {
						// GET parameters are appended as key=value pairs, with values URL-encoded
						// in UTF-8 and keys left as given.
						StringBuilder requestURL = new StringBuilder();
						requestURL.append(request.getRequestAddress());
						requestURL.append('?');
						for (Map.Entry<String, String> entry : request
								.getParamMap().entrySet()) {
							requestURL.append(entry.getKey());
							requestURL.append('=');
							requestURL.append(URLEncoder.encode(
									entry.getValue(), "UTF-8"));
							requestURL.append('&');
						}
						// Drops the trailing '&', or the '?' itself when the map is empty. For
						// example, address "/a" with {x:"1 2"} becomes "/a?x=1+2&" and then
						// "/a?x=1+2", while with no entries "/a?" becomes "/a".
						requestURL.deleteCharAt(requestURL.length() - 1);
						httpRequest = new HttpGet(requestURL.toString());
					} else {
						// Any other method string is rejected here, and the RuntimeException lands
						// in the final generic catch, which gives code 5.
						throw new RuntimeException(
								"Unknow Http Request Method : "
										+ request.getRequestMethod());
					}

					// 检查是否中断
					if (request.isInterrupted()) {
						// Breaking out after an interruption leaves networkResult null. The final
						// check sees the same interrupt, so the callback is not called.
						break;
					}

					// 2. 发送请求并等待返回
					HttpResponse response = httpClient.execute(httpRequest);

					// 检查是否中断
					if (request.isInterrupted()) {
						break;
					}

					// 3. 处理返回
					if (response != null) {

						int errorCode = response.getStatusLine()
								.getStatusCode();
						// Only a 200 status has its body parsed, and any other status gives code
						// 4 with its body discarded. The body must be JSON with an int "ret". "data"
						// is optional and may be null. A body that fails to parse, or has no "ret",
						// gives code 6.
						if (errorCode == HttpStatus.SC_OK) {
							int ret = 0;
							JSONObject dataJsonObject = null;
							try {
								// An IOException while reading the body is not caught by the inner
								// JSONException catch. It goes to the outer IOException branch,
								// which may retry the request as a GET.
								String result = EntityUtils.toString(response
										.getEntity());
								Debug.i(TAG, result);

								JSONObject resultJO = new JSONObject(result);

								ret = resultJO.getInt("ret");
								// optJSONObject also gives null when "data" holds something other
								// than an object, so the parsed ret is still reported.
								dataJsonObject = resultJO.optJSONObject("data");

							} catch (JSONException e) {
								ret = 6;
							}
							networkResult = new Response.Result(ret,
									dataJsonObject);
						} else {
							Debug.i(TAG, "Server return error code : "
									+ errorCode);
							// The unread body would keep the pooled connection leased.
							if (response.getEntity() != null) {
								response.getEntity().consumeContent();
							}
							networkResult = new Response.Result(4, null);
						}
					} else {
						networkResult = new Response.Result(5, null);
					}
				} catch (ConnectTimeoutException e) {
					// The catch order is required: ConnectTimeoutException is an
					// InterruptedIOException, and both that and ClientProtocolException are
					// IOExceptions, so each must come before its parent. Connect timeouts land
					// here. Read timeouts throw SocketTimeoutException, an InterruptedIOException,
					// and land in the next branch.
					Debug.i(TAG,
							"---------------Request Timed Out---------------");
					String url = request.getRequestAddress();
					// Only a POST whose URL contains one of these two paths is retried, once, as a
					// GET. The nested call sees method GET, so its own failure cannot recurse
					// again, and because it sends the result itself this call returns.
					if (request.getRequestMethod() == "POST"
							&& (url.contains("api/pingback/open") || url
									.contains("api/pay/update_order"))) {
						Debug.w(TAG, "Retry by GET");
						request.setRequestMethod("GET");
						_connect(request);
						return;
					}
					// Any other timeout gives code 2.
					networkResult = new Response.Result(2, null);

				} catch (InterruptedIOException e) {
					Debug.i(TAG,
							"---------------Request Interrupted---------------");
					String url = request.getRequestAddress();
					// This is the same one-time GET retry as for a connect timeout.
					if (request.getRequestMethod() == "POST"
							&& (url.contains("api/pingback/open") || url
									.contains("api/pay/update_order"))) {
						Debug.w(TAG, "Retry by GET");
						request.setRequestMethod("GET");
						_connect(request);
						return;

					}
					networkResult = new Response.Result(2, null);

				} catch (ClientProtocolException e) {
					Debug.i(TAG,
							"---------------Request Failed---------------\r\n http execute throws ClientProtocolException");
					Debug.w(e);
					// Protocol errors are never retried, even on the two retry paths.
					networkResult = new Response.Result(5, null);
				} catch (IOException e) {
					Debug.i(TAG,
							"---------------Request Failed---------------\r\n http execute throws IOException");
					Debug.w(e);
					String url = request.getRequestAddress();
					// Other I/O failures, including a body read that fails after a 200, get the
					// same GET retry before falling back to code 5.
					if (request.getRequestMethod() == "POST"
							&& (url.contains("api/pingback/open") || url
									.contains("api/pay/update_order"))) {
						Debug.w(TAG, "Retry by GET");
						request.setRequestMethod("GET");
						_connect(request);
						return;

					}
					networkResult = new Response.Result(5, null);
				} catch (Exception e) {
					Debug.i(TAG,
							"---------------Request Failed---------------\r\n http execute throws Unknown Exception");
					Debug.w(e);
					networkResult = new Response.Result(5, null);
				}
			} else {
				// With no available network nothing is sent, and code 1 is reported.
				networkResult = new Response.Result(1, null);
				break;
			}
		} while (false);

		// 通知Response结果
		Response response = request.getResponse();
		// There is no callback when the request has no response handler or is interrupted at this
		// point, even if a result was already built.
		if (response != null && !request.isInterrupted()) {
			response.onResponse(networkResult);
		}
	}

	@Override
	protected void onConnectStart(Request request) {
		// do nothing
	}

	@Override
	protected void onConnectStop(Request request) {
		// do nothing
	}

	@Override
	public boolean isNetworkAvailable() {

		// Relies on the controller's context. With no connectivity service or no active network,
		// the device counts as offline.
		ConnectivityManager cm = (ConnectivityManager) PTController
				.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		return (networkinfo != null && networkinfo.isAvailable());
	}

}
