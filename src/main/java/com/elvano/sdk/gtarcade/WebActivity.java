/*
 * Hosts a model object picked at runtime and lets it drive the screen. The class name comes from
 * the intent's "model" extra, and the model is built by reflection through a public constructor
 * that takes (WebActivity, Intent). Every lifecycle callback, activity result, permission result
 * and back press is then passed to that model once the activity has done its own work. Before the
 * base onCreate runs, the "web_open_type" extra can fix the screen orientation. The window has no
 * title, a transparent background and a hidden keyboard, and touching the decor view also hides
 * the keyboard.
 */
package com.elvano.sdk.gtarcade;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.web.WebManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class WebActivity extends FragmentActivity {
	public static final String MODEL_NAME = "model";
	private BaseModel mBaseModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the requested orientation is already set when the base
		// activity starts its setup.
		loadTheme();

		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is added, so this comes before the
		// model builds its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 隐藏键盘
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideKeyboard(WebActivity.this);
				// Returning true consumes the touch on the decor view once the keyboard is hidden.
				return true;
			}
		});
		// If any reflection step fails, mBaseModel stays null and every forwarding method below
		// skips the model.
		initModelAndView();

		if (mBaseModel != null) {
			mBaseModel.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mBaseModel != null) {
			mBaseModel.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mBaseModel != null) {
			mBaseModel.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mBaseModel != null) {
			mBaseModel.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mBaseModel != null) {
			mBaseModel.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden while the window still exists, and the model's onDestroy runs
		// only after the base teardown.
		Tools.hideKeyboard(this);
		super.onDestroy();
		if (mBaseModel != null) {
			mBaseModel.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mBaseModel != null) {
			mBaseModel.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (mBaseModel != null) {
			mBaseModel.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (mBaseModel != null) {
			mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void loadTheme() {
		Intent intent = getIntent();
		int openType = 0;
		if (intent != null) {
			openType = intent.getIntExtra("web_open_type", 0);
			GtaLog.d("activityModel:"
					+ intent.getStringExtra(MODEL_NAME)
					+ " ,openType(0:默认  2:客服   3:支付   4:个人中心): "
					+ openType);
		}

		// Type 2 (labelled customer service in the log text) and pay force portrait. My-center
		// uses the configured game orientation. Any other value leaves the orientation unchanged.
		if (openType == 2 || openType == WebManager.OPEN_TYPE_PAY) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (openType == WebManager.OPEN_TYPE_MY_CENTER) {
			GameConfig mConfig = SdkManager.getInstance().getConfig();
			// With no SDK config, my-center keeps the default orientation.
			if (null != mConfig) {
				this.setRequestedOrientation(mConfig.getOrientation());
			}
		}
	}

	private void initModelAndView() {
		Intent intent = getIntent();
		if (intent != null) {
			String activityModelName = intent.getStringExtra(MODEL_NAME);
			Class<?> modelClass;
			try {
				modelClass = Class.forName(activityModelName);
				Constructor<?> constructor;
				// getConstructor finds only public constructors, so the model class must declare a
				// public (WebActivity, Intent) constructor.
				constructor = modelClass.getConstructor(WebActivity.class,
						Intent.class);
				mBaseModel = (BaseModel) constructor.newInstance(this, intent);
			} catch (ClassNotFoundException e) {
				// Each reflection failure is only printed; the activity keeps running without a
				// model.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The model gets the first chance at the back press; returning true consumes it, otherwise
		// the activity handles it normally.
		if (mBaseModel == null || !mBaseModel.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
