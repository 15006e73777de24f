/*
 * Keeps the running Application in a static field so that MyGeneralListener, which has no context
 * of its own, can show a toast when the map engine reports a bad permission state.
 */
package com.pelnenia.app.bus.yangzhong;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用程序类，地图引擎的通用事件在这里提示用户
 */
public class MapApplication extends Application {
	private static MapApplication mInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * 地图引擎的授权Key错误
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetPermissionState(int iError) {
			// Zero means the key was accepted. Any other code shows the toast.
			if (iError != 0) {
				Toast.makeText(mInstance, "请输入正确的地图授权Key！", Toast.LENGTH_LONG).show();
			}
		}
	}
}
