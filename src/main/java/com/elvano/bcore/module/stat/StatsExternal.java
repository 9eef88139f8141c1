/*
 * Lazily created singleton that turns map-based requests into analytics SDK calls: plain events,
 * custom data tagged with a game id, funnel events, network probe reports and HTTP DNS lookups.
 * The keys event_id and event_label select the event, desc, stack and extra carry the payload, and
 * other keys are only logged. The open flag gates report, reportCustomData and reportDataFunnel.
 * reportNetworkInfo, getDeviceInfo and httpDNSParse run whatever it is set to. lastGameEvent links
 * consecutive funnel calls, and httpDNSParse answers asynchronously through the module listener.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsExternal {
	/**
	 * Starts true, so reports go out until open(false) is called.
	 */
	private boolean open = true;

	// 监听回调结果
	private OnModuleListener listener;

	private StatsExternal() {
	}

	/**
	 * The JVM initialises this holder class on the first getInstance call, so the single instance
	 * is created lazily, and class-initialisation rules make that creation thread-safe.
	 */
	private static class InstanceImpl {
		private static final StatsExternal mInstance = new StatsExternal();
	}

	public static StatsExternal getInstance() {
		return InstanceImpl.mInstance;
	}

	public void open(boolean open) {
		BCoreLog.d("open: " + open);
		this.open = open;
	}

	/**
	 * Event id of the previous reportDataFunnel call, sent as last_event by the next one; it stays
	 * empty until the first funnel call.
	 */
	private String lastGameEvent = "";

	// 获取数据采集信息
	public String getDeviceInfo(Map<String, Object> params) {
		// The params argument is ignored; device info is read for the activity currently held by
		// StatsModule.
		return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
	}

	// 数据上报
	public void report(Map<String, Object> params) {
		// Sends one event whose id and label come from the map; an empty value for either stops
		// the call with only a warning.
		BCoreLog.d("report");
		if (!open) {
			BCoreLog.w("report closed");
			return;
		}
		BCoreLog.v(params + "");

		String eventId = StringUtil.toString(params.get("event_id"));
		String eventLabel = StringUtil.toString(params.get("event_label"));
		BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

		if (TextUtils.isEmpty(eventId)) {
			BCoreLog.w("report eventId is empty, please check");
			return;
		}

		if (TextUtils.isEmpty(eventLabel)) {
			BCoreLog.w("report eventLabel is empty, please check");
			return;
		}

		String desc = "";
		String stack = "";
		String extra = "";

		if (params != null) {
			// desc, stack and extra are copied as strings; a key outside these and the two id keys
			// is logged and dropped.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				if ("event_id".equals(key) || "event_label".equals(key)) {
					continue;
				} else if ("desc".equals(key)) {
					desc = StringUtil.toString(entry.getValue());
					continue;
				} else if ("stack".equals(key)) {
					stack = StringUtil.toString(entry.getValue());
					continue;
				} else if ("extra".equals(key)) {
					extra = StringUtil.toString(entry.getValue());
					continue;
				}
				BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
			}
		}
		BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);
		AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack,
				extra);
		BCoreLog.d("report end");
	}

	// 自定义数据上报
	public void reportCustomData(Map<String, Object> params) {
		// Works like report, but it also needs a configured game id, and it turns extra into a
		// flat string map instead of passing it as text.
		BCoreLog.d("reportCustomData");

		if (!open) {
			BCoreLog.w("report closed");
			return;
		}
		BCoreLog.v(params + "");

		String eventId = StringUtil.toString(params.get("event_id"));
		String eventLabel = StringUtil.toString(params.get("event_label"));
		BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
		// Missing yz_game_id config aborts before the event fields are even checked.
		String gameId = ConfigHandler.getInstance().getConfigInfo(
				"yz_game_id", "");
		if (TextUtils.isEmpty(gameId)) {
			BCoreLog.w("reportCustomData gameId is empty, please check");
			return;
		}
		if (TextUtils.isEmpty(eventId)) {
			BCoreLog.w("reportCustomData eventId is empty, please check");
			return;
		}

		if (TextUtils.isEmpty(eventLabel)) {
			BCoreLog.w("reportCustomData eventLabel is empty, please check");
			return;
		}

		String desc = "";
		String stack = "";
		Map<String, String> extra = new HashMap<>();

		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				if ("event_id".equals(key) || "event_label".equals(key)) {
					continue;
				} else if ("desc".equals(key)) {
					desc = StringUtil.toString(entry.getValue());
					continue;
				} else if ("stack".equals(key)) {
					stack = StringUtil.toString(entry.getValue());
					continue;
				} else if ("extra".equals(key)) {
					// 将 extra 的 json 数据放到 map 里
					try {
						JSONObject jsonExtra;
						// A JSONObject value is used as is; any other non-null value is parsed
						// from its toString(). A null value ends the whole method, not just this
						// entry.
						if (entry.getValue() != null
								&& entry.getValue() instanceof JSONObject) {
							jsonExtra = ((JSONObject) entry.getValue());
						} else if (entry.getValue() != null
								&& entry.getValue() instanceof String) {
							String stringExtra = entry.getValue().toString();
							jsonExtra = new JSONObject(stringExtra);
						} else if (entry.getValue() != null) {
							String stringExtra = entry.getValue().toString();
							jsonExtra = new JSONObject(stringExtra);
						} else {
							BCoreLog.d("extra is null");
							return;
						}
						BCoreLog.d("extra json: " + jsonExtra);
						Iterator<String> iterator = jsonExtra.keys();
						// optString turns each value into text, so extra {"lv":3} becomes {lv:"3"}
						// before game_id is added.
						while (iterator.hasNext()) {
							// key 值
							String extraKey = String.valueOf(iterator.next());
							BCoreLog.d("key: " + extraKey);
							// value 值
							String value = jsonExtra.optString(extraKey);
							BCoreLog.d("value: " + value);
							extra.put(extraKey, value);
						}
						// Put after the extra keys, so it overwrites any game_id inside extra; it
						// is added only when an extra entry is present and parses.
						extra.put("game_id", gameId);
					} catch (Exception e) {
						BCoreLog.d("extra can't cast to map:" + e.getMessage());
						// A parse failure sets the map to null so that the check after the loop
						// drops the report.
						extra = null;
					}
					continue;
				}
				BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
			}
		}
		if (extra == null) {
			BCoreLog.d("extra is null");
			return;
		}
		AnalysisSDK.getInstance().reportCustomData(
				StatsModule.getInstance().getActivity(), eventId, eventLabel,
				desc, stack, extra);
		BCoreLog.d("report end");
	}

	// 漏斗上报
	public void reportDataFunnel(Map<String, Object> params) {
		// Unlike report, this checks for a null or empty map first; extra must be JSON object
		// text, and if it fails to parse, the JSONException is caught and nothing is sent.
		BCoreLog.d("report");
		if (!open) {
			BCoreLog.w("report closed");
			return;
		}

		if (params == null || params.isEmpty()) {
			BCoreLog.w("report params is empty");
			return;
		}

		BCoreLog.v(params + "");

		String eventId = StringUtil.toString(params.get("event_id"));
		String eventLabel = StringUtil.toString(params.get("event_label"));
		String extra = StringUtil.toString(params.get("extra"));
		String data = StringUtil.toString(params.get("desc"));

		BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

		if (TextUtils.isEmpty(eventId)) {
			BCoreLog.w("report eventId is empty, please check");
			return;
		}

		if (TextUtils.isEmpty(eventLabel)) {
			BCoreLog.w("report eventLabel is empty, please check");
			return;
		}

		String gameid = ConfigHandler.getInstance().getGameId();
		String opid = ConfigHandler.getInstance().getOpId();

		try {
			JSONObject customDataJson = new JSONObject(extra);
			BCoreLog.v("data: " + data + " , extra:" + extra);
			customDataJson.put("sdk_type", eventLabel);
			// The previous id is written before lastGameEvent moves on. Calls for A then B send
			// last_event "" and then "A".
			customDataJson.put("last_event", lastGameEvent);
			customDataJson.put("gameid", gameid);
			customDataJson.put("op_id", opid);
			lastGameEvent = eventId;
			// Whole seconds, truncated: 12345678 ms gives "12345".
			customDataJson.put("timestamp",
					String.valueOf(System.currentTimeMillis() / 1000));
			// Uses the default locale and time zone, so createtime_local is device wall-clock
			// time.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = dateFormat.format(new Date(System.currentTimeMillis()));
			customDataJson.put("createtime_local", date);

			// The caller's label travels in sdk_type, because the SDK label here is fixed; desc is
			// sent as the event data.
			AnalysisSDK.getInstance().reportEventFunnel(eventId,
					"mellerel_funnel", data, customDataJson.toString());
			BCoreLog.d("report end");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not gated by the open flag. It collects the id, the label and the extra map (without
	 * game_id), then passes host, op_id and one of timeInterval or error from extra to getNetwork;
	 * the outer catch swallows any exception.
	 */
	public void reportNetworkInfo(Map<String, Object> parmas) {
		BCoreLog.d("reportNetworkInfo map:" + parmas);

		String gameId = ConfigHandler.getInstance().getConfigInfo(
				"yz_game_id", "");
		String eventId = "", eventLabel = "";

		try {
			Map<String, String> extra = new HashMap<>();
			if (parmas != null) {
				for (Map.Entry<String, Object> entry : parmas.entrySet()) {
					String key = entry.getKey();
					if ("event_id".equals(key)) {
						eventId = StringUtil.toString(entry.getValue());
						continue;
					} else if ("event_label".equals(key)) {
						eventLabel = StringUtil.toString(entry.getValue());
						continue;
					} else if ("extra".equals(key)) {
						// 将 extra 的 json 数据放到 map 里
						try {
							JSONObject jsonExtra;
							if (entry.getValue() != null
									&& entry.getValue() instanceof JSONObject) {
								jsonExtra = ((JSONObject) entry.getValue());
							} else if (entry.getValue() != null
									&& entry.getValue() instanceof String) {
								String stringExtra = entry.getValue()
										.toString();
								jsonExtra = new JSONObject(stringExtra);
							} else if (entry.getValue() != null) {
								String stringExtra = entry.getValue()
										.toString();
								jsonExtra = new JSONObject(stringExtra);
							} else {
								BCoreLog.d("extra is null");
								return;
							}
							BCoreLog.d("extra json: " + jsonExtra);
							Iterator<String> iterator = jsonExtra.keys();
							while (iterator.hasNext()) {
								// key 值
								String extraKey = String.valueOf(iterator.next());
								BCoreLog.d("key: " + extraKey);
								// value 值
								String value = jsonExtra.optString(extraKey);
								BCoreLog.d("value: " + value);
								extra.put(extraKey, value);
							}
							continue;
						} catch (Exception e) {
							BCoreLog.d("extra can't cast to map:" + e.getMessage());
							extra = null;
						}
						continue;
					}
					BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
				}
			}

			// 上报数据
			String host = extra.get("host");
			String op_id = extra.get("op_id");
			String timeInterval = "", error = "";
			// For the id "sdk", timeInterval is taken and error stays ""; for any other id, error
			// is taken and timeInterval stays "".
			if ("sdk".equals(eventId)) {
				timeInterval = extra.get("timeInterval");
			} else {
				error = extra.get("error");
			}
			getNetwork(host, timeInterval, error, eventId, eventLabel, gameId, op_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The report is sent only from inside the SDK callback. It merges network device info with
	 * game_id, op_id and the returned ping_info, plus error when that is non-empty, and sends desc
	 * and stack empty.
	 */
	private void getNetwork(String host, String timeInterval, String error,
			final String event_id, final String event_label, final String game_id, final String op_id) {
		BCoreLog.d("getNetwork: " + host + ", " + timeInterval + ", " + error
				+ event_id + ", " + event_label);
		AnalysisSDK.getInstance().getNewNetWorkConfig(
				StatsModule.getInstance().getActivity(), host, timeInterval,
				new OnNewNetConfigCallback() {
					@Override
					public void onResult(String ping_info) {
						String networkPingInfo;
						try {
							networkPingInfo = AnalysisSDK.getInstance().getDeviceInfoForNetwork(StatsModule.getInstance().getActivity());
							BCoreLog.d("reportNetworkInfo===" + networkPingInfo);
							JSONObject jData = new JSONObject(networkPingInfo);
							jData.put("game_id", game_id);
							jData.put("op_id", op_id);
							jData.put("ping_info", ping_info);// 回调的网络数据信息
														// json字符串
							if (!TextUtils.isEmpty(error)) {
								jData.put("error", error);
								AnalysisSDK.getInstance().reportEvent(event_id,
										event_label, "", "", jData.toString());
							} else {
								AnalysisSDK.getInstance().reportEvent(event_id,
										event_label, "", "", jData.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void httpDNSParse(Map<String, Object> params) {
		// Listener is read on every call and stored in the field that the callback later uses.
		listener = StatsModule.getInstance().getModuleListener();
		// One result object is shared by the callback and the outer catch; it is final so the
		// anonymous callback can capture it.
		final JSONObject callBackResult = new JSONObject();

		try {
			BCoreLog.d("httpDNSParse map:" + params);
			String domain = StringUtil.toString(params.get("host"));
			AnalysisSDK.getInstance().getHttpDNS(domain, new OnHttpDnsCallback() {
				@Override
				public void onResult(final String result) {
					BCoreLog.d("httpDNSParse onResult:" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							// Success puts the number 1 here, while both failure paths put the
							// string "2", so receivers see different JSON types for code.
							callBackResult.put("code", 1);
							callBackResult.put("msg", "DNS解析成功");
							// If a non-empty result is not valid JSON, the exception is caught
							// here and the listener is not called at all.
							JSONObject data = new JSONObject(result);
							callBackResult.put("data", data);

							listener.onModule(StatsModule.getInstance()
									.getModuleName(), "httpDNSParse",
									callBackResult.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							callBackResult.put("code", "2");
							callBackResult.put("msg", "DNS解析失败");

							listener.onModule(StatsModule.getInstance()
									.getModuleName(), "httpDNSParse",
									callBackResult.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			// Reached on a synchronous failure, for example a null params map, and reports the
			// same code "2" failure as an empty result.
			e.printStackTrace();

			try {
				callBackResult.put("code", "2");
				callBackResult.put("msg", "DNS解析失败");
				listener.onModule(StatsModule.getInstance().getModuleName(),
						"httpDNSParse", callBackResult.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
