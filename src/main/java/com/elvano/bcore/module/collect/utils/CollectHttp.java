/*
 * Network helpers for the collect module, each handing a parsed JSON response to a
 * CollectCallBack. getToken fetches through the shared BCoreHttp GET sender, while httpPost sends
 * a JSON body synchronously with an Apache HttpClient and blocks the calling thread until the
 * request ends. Failures are recorded through reportLog, which forwards an event id, a message and
 * extra data to StatsInternal together with the platform stats data.
 */
package com.elvano.bcore.module.collect.utils;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CollectHttp {
	public static void getToken(String url, Map<String, String> params,
			final CollectCallBack callBack) {
		BCoreLog.d("DeviceInfo getToken url == " + url);
		
		 // BCoreHttp.send takes an array of urls, and here the same url fills all three slots.
		 String [] urls = new String[]{url, url, url};
		     BCoreHttp http = new BCoreHttp();
			 http.send(BCoreHttp.BCoreHttpMethod.GET, urls, params,
					new BCoreHttp.BCoreHttpListener() {

						@Override
						public void onResult(String result) {
							// If the result is not valid JSON, or the callback itself throws, the
							// error is only recorded as a Collect-get-token event.
							try {
								BCoreLog.d("DeviceInfo getToken callBack:" + result);
								JSONObject jsonObject = new JSONObject(result);
								callBack.callBack(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
								BCoreLog.d("DeviceInfo getToken 解析参数异常");
								reportLog("Collect-get-token", "getToken 解析参数异常", "error=" + e.toString());
							}
						}
					});
	}

	/**
	 * type only selects the event id used in failure reports: 1 gives Collect-report, and any
	 * other value gives Collect-get-device-id.
	 */
	public static void httpPost(final int type, final String url, String params,
			final CollectCallBack callBack) {

		BCoreLog.d("DeviceInfo httpPost url == " + url);
		DefaultHttpClient client = null;
		try {
			client = new CustomHttpClient();

			// A connection attempt gives up after 5000 ms, and retries are handled by a
			// RetryHandler built with the argument 3.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000); // 连接超时
			client.setHttpRequestRetryHandler(new RetryHandler(3));

			HttpPost post = new HttpPost(url);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/json");
			// params must already be JSON text to match the headers; it is encoded as UTF-8 so
			// that non-ASCII characters are kept.
			StringEntity entity = new StringEntity(params, "UTF-8");
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			int state = response.getStatusLine().getStatusCode();
			if (state == HttpStatus.SC_OK) {
				String jsonString = EntityUtils.toString(response.getEntity());
				BCoreLog.d("DeviceInfo jsonString = " + jsonString);

				JSONObject jsonObject = new JSONObject(jsonString);
				callBack.callBack(jsonObject);

			} else {
				JSONObject jsonObject = new JSONObject();
				// A non-200 status still reaches the callback, as an object whose code is 10000
				// plus the HTTP status, so 404 arrives as 10404.
				jsonObject.put("code", 10000 + state);
				callBack.callBack(jsonObject);
				BCoreLog.d("httpPost 请求失败:网络异常" + state + "(" + url + ")");
				if (type == 1) {
					reportLog("Collect-report", "Collect-report 请求失败", "state=" + state);
				}else {
					reportLog("Collect-get-device-id", "Collect-get-device-id 请求失败", "state=" + state);
				}
			}
		} catch (Exception e) {
			// On an exception such as a timeout, an I/O error or an unparsable body, the callback
			// is not invoked and only a report is sent.
			if (type == 1) {
				reportLog("Collect-report", "Collect-report 请求异常", "error =" + e.toString());
			}else {
				reportLog("Collect-get-device-id", "Collect-get-device-id 请求异常", "error =" + e.toString());
			}
			e.printStackTrace();
			BCoreLog.d("DeviceInfo 上报异常");
		}
	}

	public static void reportLog(String eventId, String eventMsg,
			String extData) {
		StatsInternal.getInstance().report(eventId, eventMsg, extData,
				PlatformData.getInstance().getStatsData());
	}

}
