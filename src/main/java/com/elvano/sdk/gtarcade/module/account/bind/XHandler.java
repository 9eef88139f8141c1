/*
 * Acts as the invocation handler behind a dynamic proxy for a role-check listener and turns its
 * JSON result into the next bind screen.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class XHandler implements InvocationHandler {
	public XHandler() {

	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

		// Only onResult is handled, and args[0] must be its JSON string. Any other proxied method
		// returns null.
		if (method.getName().equals("onResult")) {
			String result = (String) args[0];

			GtaLog.d("InvocationHandler.invoke.onResult: " + result);
			JSONObject jsonObject = new JSONObject(result);
			// Code 1 with size > 0 shows the role-existed view. Code 1 with size 0, or code 0,
			// opens the first bind confirmation; for example, {"code":1,"size":3} shows
			// role-existed. A missing code becomes -1 and is only logged. Every branch returns
			// msg.
			int code = jsonObject.optInt("code", -1);
			String msg = jsonObject.optString("msg");
			int size = jsonObject.optInt("size");
			GtaLog.d("XHandler, code:" + code + ",msg:" + msg + ",size: " + size);

			if (code == 1 && size > 0) {
				UpgradeManager.getInstance().showRoleExistedView();
				return msg;
			} else if (code == 1 && size == 0) {
				UpgradeManager.getInstance().guestBindFirstConfirmUi();
				return msg;
			} else if (code == 0) {
				UpgradeManager.getInstance().guestBindFirstConfirmUi();
				return msg;
			} else {
				GtaLog.e("checkRoleWithUserId failed");
				return msg;
			}

		}
		return null;
	}

}
