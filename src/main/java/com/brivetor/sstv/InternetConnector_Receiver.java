/*
 * Reacts to connectivity broadcasts: when MyApplication.isReady() is true it checks the active
 * network and pushes connected or not into Global's visible flag and into
 * Choose_slider.setConnected; otherwise the broadcast is ignored. Any exception is printed and
 * swallowed.
 */
package com.brivetor.sstv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InternetConnector_Receiver extends BroadcastReceiver {
	Global globalApp;
	@Override
	public void onReceive(final Context context, final Intent intent) {

		try {
			globalApp = (Global) context.getApplicationContext();

			boolean visible = MyApplication.isReady();
			Log.i("Activity is Visible ", "Is activity visible : " + visible);
			if (visible) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, which counts as
				// disconnected below.
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isConnected()) {
					globalApp.setVisible(true);
					new Choose_slider().setConnected(true);
				} else {
					globalApp.setVisible(false);
					new Choose_slider().setConnected(false);
				}
			}

		} catch (Exception e) {
				e.printStackTrace();
		}

	}
}
