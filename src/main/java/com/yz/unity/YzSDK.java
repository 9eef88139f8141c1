package com.yz.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayer;
import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Unity scripts to MelleRel. All state is static, so there is one receiver and one
 * init-acknowledgement flag per process.
 */
public class YzSDK {

	/**
	 *  unity发出invoke请求后的回调监听器
	 */
	private static OnMelleRelListener listener = new OnMelleRelListener(){
		public void onMelleRel(String module, String action, String result) {
			BCoreLog.d("Unity call back:" + module + action + result);
			// The init result is resent from a background thread because Unity may not have called
			// setGameObject yet. Every other callback is sent once, and reaches Unity only if the
			// receiver was already set.
			if (module.equals("platform") && action.equals("init")) {
				saveInitCallBack(module, action, result);
			} else {
				UnityPlayer.UnitySendMessage(gameObjectName, methodName, YzSDKUtils.getCallBackJson(module, action, result));
			}
		}
	};

	/**
	 * 是否接收到初始化回调
	 */
	private static volatile boolean isReceiveInitCallBack;

	/**
	 * 接收回调消息的游戏对象
	 */
	private static String gameObjectName = "";

	/**
	 * 接收回调消息的游戏对象的函数名称
	 */
	private static String methodName = "";

	/**
	 * 将JSONObject转换成map
	 * @param jsonObj
	 * @return
	 */
	public static Map<String, Object> getMap(JSONObject jsonObj) {
		// Values are kept exactly as JSONObject.get returns them, so nested objects are not
		// converted. For example, {"a":1,"b":{"c":2}} gives a→Integer 1 and b→JSONObject. A key
		// whose get throws is left out of the map.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Iterator<String> iterator = jsonObj.keys();
		String key = null;
		Object value = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			try {
				value = jsonObj.get(key);
				resultMap.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultMap;
	}

	/**
	 * 设置接收消息的游戏对象以及回调函数
	 */
	public static void setGameObject(String gameObject,String method) {
		BCoreLog.d("Unity setGameObject:" + gameObject + "," + method);
		gameObjectName = gameObject;
		methodName = method;
	}

	/**
	 * 初始化sdk
	 */
	public static void init(Activity activity) {
		MelleRel.openLog(true);
		MelleRel.init(activity, listener);
	}


	/**
	 *  客户端已收到初始化回调
	 */
	public static void setReceiveCallBack() {
		isReceiveInitCallBack = true;
	}

	/**
	 * 保存初始化回调，每隔100毫秒重新发送一次，直到客户端确认已收到
	 */
	private static void saveInitCallBack(final String module, final String action,final String result) {
		BCoreLog.d("Unity saveInitCallBack begin");
		// Each init callback starts its own thread. The thread keeps resending until
		// setReceiveCallBack sets the flag; without that call it never ends.
		new Thread() {
            public void run() {
				while(true) {
					//收到回调时退出
					if(isReceiveInitCallBack) {
						break;
					}

					// Until both names are set, nothing is sent, but the loop keeps polling.
					if (!TextUtils.isEmpty(gameObjectName) && !TextUtils.isEmpty(methodName)) {
						UnityPlayer.UnitySendMessage(gameObjectName, methodName, YzSDKUtils.getCallBackJson(module, action, result));
					}
					try {
						// An interrupt does not stop the loop; only the flag does.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
            }
		}.start();
	}
	/** 
	 * 执行invoke方法，如果没有参数请填null
	 * @param module 指定模块
	 * @param action 执行动作
	 * @param params 参数
	 * @throws JSONException 
	 */
	public static void invoke(String module, String action,String params) throws JSONException {
		// Null and "" both mean no parameters. Any other string must be a JSON object, so "[1]"
		// throws JSONException to the caller.
		if (params != null && !"".equals(params)) {
			MelleRel.invoke(module, action, getMap(new JSONObject(params)));
		} else {
			MelleRel.invoke(module, action, null);
		}
	}
	
	/** 
	 * 执行invoke方法，如果没有参数请填null
	 * @param module 指定模块
	 * @param action 执行动作
	 * @param params 参数
	 * @throws JSONException 
	 */
	public static int invokeInt(String module, String action,String params) throws JSONException {
		// Same parameter rule as invoke.
		if (params != null && !"".equals(params)) {
			return MelleRel.invokeInt(module, action, getMap(new JSONObject(params)));
		} else {
			return MelleRel.invokeInt(module, action, null);
		}
	}
	
	/** 
	 * 执行invoke方法，如果没有参数请填null
	 * @param module 指定模块
	 * @param action 执行动作
	 * @param params 参数
	 * @throws JSONException 
	 */
	public static boolean invokeBool(String module, String action,String params) throws JSONException {
		if (params != null && !"".equals(params)) {
			return MelleRel.invokeBool(module, action, getMap(new JSONObject(params)));
		} else {
			return MelleRel.invokeBool(module, action, null);
		}
	}
	
	/** 
	 * 执行invoke方法，如果没有参数请填null
	 * @param module 指定模块
	 * @param action 执行动作
	 * @param params 参数
	 * @throws JSONException 
	 */
	public static float invokeFloat(String module, String action,String params) throws JSONException {
		if (params != null && !"".equals(params)) {
			return MelleRel.invokeFloat(module, action, getMap(new JSONObject(params)));
		} else {
			return MelleRel.invokeFloat(module, action, null);
		}
	}
	
	/** 
	 * 执行invoke方法，如果没有参数请填null
	 * @param module 指定模块
	 * @param action 执行动作
	 * @param params 参数
	 * @throws JSONException 
	 */
	public static String invokeString(String module, String action,String params) throws JSONException {
		if (params != null && !"".equals(params)) {
			return MelleRel.invokeString(module, action, getMap(new JSONObject(params)));
		} else {
			return MelleRel.invokeString(module, action, null);
		}
	}
	
	/**
	 * 禁用某个模块
	 * @param module
	 */
	public static void forbidMoudle(String module){
		MelleRel.forbidModule(module);
	}

	/**
	 * 打开或关闭日志
	 * @param bool
	 */
	public static void openLog(boolean bool) {
		MelleRel.openLog(bool);
	}

	/**
	 * 关闭闪屏logo
	 */
	public static void closeSplash() {
		Map<String, Object> map = new HashMap<String, Object>();
		// A Boolean false is passed, not the string "false".
		map.put("showLogo", false);
		MelleRel.invoke("platform", "showLogo", map);
	}
}
