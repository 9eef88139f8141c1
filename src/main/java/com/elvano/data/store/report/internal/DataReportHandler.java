/*
 * Runs a periodic upload loop on its own background thread. `start` creates a `HandlerThread`
 * whose handler calls `report` and then posts the same message again after `INTERVAL_TIME`
 * milliseconds. Each report reads a batch of stored records from `DataStoreHandler`, keeps those
 * labelled `AnalysisPayData`, and posts their `extra` JSON with a timestamp and an MD5 signature.
 * Records are removed from the store only when the server answers HTTP 200 with a JSON `code` of
 * 1, and that removal is queued on the store's own thread. `init` must have set `mContext` before
 * `report` runs, because `allowReport` checks the network through it.
 */
package com.elvano.data.store.report.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.data.store.report.util.SdkLog;
import com.elvano.data.store.report.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReportHandler {
	/**
	 * Message code used both for the first run and for every re-post that schedules the next run.
	 */
	private final int START = 1;
	private Handler mReportHandler;
	private HttpUtils mHttpUtils;
	/**
	 * Created on the first upload and reused by every later one.
	 */
	private HttpClient client;
	private Context mContext;
	/**
	 * Delay in milliseconds measured from the end of one report to the start of the next, so 20000
	 * gives one run every 20 seconds plus however long `report` took.
	 */
	private int INTERVAL_TIME = 20000;

	/**
	 * Holder class: the JVM initializes it once, on the first `getInstance` call, so every caller
	 * shares one instance.
	 */
	private static class InstanceImpl {
		private static final DataReportHandler mInstance = new DataReportHandler();
	}

	public static DataReportHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	private DataReportHandler() {
	}

	/**
	 * Only the first context is kept, and its application context is stored when one exists, so
	 * later calls never replace it.
	 */
	public void init(Context context) {
		if (mContext == null)
		    {  
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;  
        }
		
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
	}

	/**
	 * A null context aborts the start. A second call after a successful start only logs, because
	 * `mReportHandler` is already set.
	 */
	public void start(Context context) {
		SdkLog.d("ReportHandler start");
		if (context == null) {
			SdkLog.d("context is null, ReportHandler init failed");
			return;
		}

		init(context);

		if (mReportHandler != null) {
			SdkLog.d("reportHandler has been repeated start!");
			return;
		}

		realStart(context);
	}

	private void realStart(Context context) {
		HandlerThread handlerThread = new HandlerThread("DataReportHandler");
		handlerThread.start();

		mReportHandler = new Handler(handlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case START:
					report();
					SdkLog.d("执行了一次上报数据");
					// Posting again only after `report` returns means runs never overlap on this
					// thread.
					mReportHandler.sendEmptyMessageDelayed(START, INTERVAL_TIME);
					break;
				default:
					SdkLog.d("handler what is error: " + msg.what);
					break;
				}
			}

		};

		// The first report runs immediately; the interval applies only from then on.
		mReportHandler.sendEmptyMessage(START);
	}

	/**
	 * Called from the loop, this runs on the report thread; a direct call runs on the caller's
	 * thread.
	 */
	public void report() {
		SdkLog.d("report start");
		if (!allowReport()) {
			SdkLog.d("report events was refused");
			return;
		}

		// `queryDatas` returns at most 10 rows ordered by id, or null if the store is
		// uninitialized or the query fails.
		List<InternalInfo> list = DataStoreHandler.getInstance().queryDatas();
		if (list == null) {
			SdkLog.d("report data query failed, data is null");
			return;
		} else {
			SdkLog.d("report count: " + list.size());
		}
		
		
		List<InternalInfo> listAnalysisPayData  = new ArrayList<InternalInfo>();
	
		for (int i = 0; i < list.size(); i++) {
			String topic = list.get(i).getEventLabel();
			SdkLog.d("report Topic:" + topic);
			
			// Comparing from the literal keeps a null label from throwing. Records with other
			// labels are neither sent nor deleted here.
			if ("AnalysisPayData".equals(topic)) {
				SdkLog.d("添加一个topic为：" + topic + " 日志");
				listAnalysisPayData.add(list.get(i));
			}
		}
		
		//pay
		reportPayData(listAnalysisPayData);
		
	}

	private String mUrl = "https://report.example/api/collections";
	
	private void reportPayData(List<InternalInfo> listAnalysisPayData) {
		// The URL is reassigned on every call, so the field always holds this value when the POST
		// is built.
		mUrl = "https://report.example/api/collections";
		if (listAnalysisPayData.size() == 0) {
			SdkLog.d("上报支付数据size为0，返回");
			return;	
		}
		
		
		SdkLog.d("reportPayData start");
		// Repeats the network and non-empty-store check before building the request.
		if (!allowReport()) {
			SdkLog.d("reportPayData events was refused");
			return;
		}
		
		SdkLog.d("reportPayData count: " + listAnalysisPayData.size());
		JSONArray jsonArray = new JSONArray();
		JSONObject json = null ;
		// Each record's `extra` value is converted to a string and parsed as a JSON object.
		// Entries that fail are skipped, so the array can be shorter than the list, yet a success
		// still deletes the whole list.
		for (int i = 0; i < listAnalysisPayData.size(); i++) {
			
			try{
				 // If parsing fails, the entry is left out of the array.
				 json = new JSONObject(String.valueOf(listAnalysisPayData.get(i).toJson().get("extra")));
				  SdkLog.d("第" + i + "条" + ":" + json.toString());
				
			}
			catch(Exception e)
			{
				SdkLog.d("extra JSONException:" + e);
				e.printStackTrace();	
				continue;
			}
			
			jsonArray.put(json);
			
		}
		
		
		
		if (client == null) {
			client = new DefaultHttpClient();
		}
		
		HttpPost httpPost = new HttpPost(mUrl);
		
		try {
			JSONObject paramData = new JSONObject();
			// Body shape: `{"now_time":"1234","data":[...],"sign":md5}` for a time of 1234 ms. The
			// timestamp is sent as a string and is also part of the signed string.
			long now_time=System.currentTimeMillis();
		   String str="appid=YOUR_APP_ID&now_time="+now_time+"&YOUR_APP_SECRET";
	         String sign  = Md5.getMD5(str);
			paramData.put("now_time", String.valueOf(now_time));
			paramData.put("data", jsonArray);
			paramData.put("sign", sign);
			  SdkLog.d("http paramData: " + paramData.toString());
			StringEntity formEntity = new StringEntity(paramData.toString(), HTTP.UTF_8);
			SdkLog.d("http formEntity: " + formEntity.toString());
			
			httpPost.setHeader(HTTP.CONTENT_TYPE, "application/json");
			httpPost.setEntity(formEntity);
			HttpResponse response = client.execute(httpPost);
			SdkLog.d("http url: " + httpPost.getURI());
			int code = response.getStatusLine().getStatusCode();

			// Any status other than 200 only logs the code, and the records stay stored for the
			// next run.
			if (code == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = response.getEntity();
				String result = inStream2String(entity.getContent());
				SdkLog.d("http success result: " + result);
				JSONObject resultJson = new JSONObject(result);
				// An empty JSON object is treated as no answer and nothing is deleted.
				if(resultJson.length()>0){	
					Object obj_code = resultJson.get("code");
					// Going through a string lets both a numeric 1 and the string "1" pass. A
					// missing `code` throws `JSONException`, and a value like "1.0" throws
					// `NumberFormatException`; both are caught below.
					String sType = "" + obj_code;
					int nType = Integer.parseInt(sType); // 1 成功 其他失败
					if(nType==1){
					   
					   //上报成功后删除已经上报的数据
		 			    // Queued on the store thread, so it completes after this method returns.
		 			    DataStoreHandler.getInstance().delete(listAnalysisPayData);
					}
						
					
				}
				
			}
			
			SdkLog.d("http code: " + code);

		} catch (JSONException e1) {
			e1.printStackTrace();
			SdkLog.d("JSONException = "+e1);
		}
		  catch (NumberFormatException e2) {
		  	e2.printStackTrace();
		  	SdkLog.d("NumberFormatException = "+e2);
		}
		catch (Exception e) {
			SdkLog.d("Exception = "+e);
			e.printStackTrace();
		}

		
	   
	  
	}

	/**
	 * Refuses when the network check fails or the store has no rows.
	 */
	private boolean allowReport() {
		boolean isConnented = Tools.isNetworkConnected(mContext); //检查网络
		if (!isConnented) {
			SdkLog.d("网络连接失败, please check!");
			return false;
		}

		if (!DataStoreHandler.getInstance().hasData()) {
			SdkLog.d("there is no data");
			return false;
		}

		return true;
	}


	/**
	 * Copies the stream in 1024-byte chunks until `read` returns -1, then decodes with the
	 * platform default charset; the stream is not closed here.
	 */
	private String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return new String(baos.toByteArray());
	}

}
