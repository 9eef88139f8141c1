/*
 * Asks a companion module, reached only by reflection, which roles exist for the given old user
 * id. The game, op and op-game ids come from the current GameConfig. The listener is a dynamic
 * proxy driven by XHandler, so the answer arrives through XHandler.invoke instead of being
 * returned here.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class XReflectUtil {


	public static void queryRolesForUid(String pUserIdOld) {
		GameConfig curGameConfg = SdkManager.getInstance().getConfig();
		String gameId = curGameConfg.getGameId();
		String opId = curGameConfg.getOpId();
		String opGameId = curGameConfg.getOpGameId();
		GtaLog.d("queryRolesForUid:gameId=" + gameId + " opId:" + opId + " opGameId:" + opGameId + " bindAccount:"
				+ pUserIdOld);
		// If the classes or the method cannot be found, or the call throws, the exception is only
		// logged and nothing is reported back to the caller.
		try {
			Class<?> xsdk = Class.forName("com.elvano.bcore.module.xsdk.XSDKHandler");
			Class<?> mCheckRoleListenerClass = Class.forName("com.elvano.bcore.module.xsdk.XSDKHandler$CheckRoleListener");

			if (xsdk != null && mCheckRoleListenerClass != null) {

				XHandler mxHandler = new XHandler();
				Object proxy = Proxy.newProxyInstance(mCheckRoleListenerClass.getClassLoader(),
						new Class[] { mCheckRoleListenerClass }, mxHandler);
				Method register = xsdk.getMethod("checkRoleWithUserId", String.class, String.class, String.class,
						String.class, mCheckRoleListenerClass);
				// Class.newInstance requires an accessible no-argument constructor on the handler
				// class.
				Object newInstance = xsdk.newInstance();
				Object result = register.invoke(newInstance, gameId, opId, opGameId, pUserIdOld, proxy);
				if (result == null) {
					GtaLog.d("result is null");
				} else {
					GtaLog.d("result" + result.toString());
				}
			} else {
				GtaLog.d("com.elvano.bcore.module.xsdk.XSDKHandleris null");
			}
		} catch (Exception e) {
			GtaLog.e("XReflectUtil.queryRolesForUid,Exception:" + e.toString());
		}
	}
}
