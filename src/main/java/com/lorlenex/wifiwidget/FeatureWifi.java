/*
 * Handles taps on the widget icon. It uses the shared WidgetProvider.wifi flag and the live Wi-Fi
 * state to decide whether to switch the radio off or on, records the choice in that flag, and
 * redraws the widget with the matching icon.
 */
package com.lorlenex.wifiwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

public class FeatureWifi extends BroadcastReceiver {

	public FeatureWifi() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must match the action set in WidgetProvider.wifiPendingIntent, or taps on the widget are
		// ignored.
		if (intent.getAction().equals("FeatureWifi")) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wi-Fi is switched off only when the radio is enabled and either the flag or a live
			// connection says it is on. For example, an enabled but unconnected radio with the
			// flag false falls through and is enabled again.
			if (manager.isWifiEnabled() && (WidgetProvider.wifi || con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())) {
				//wifi is enabled and the icon shows it on
				manager.setWifiEnabled(false);
				WidgetProvider.wifi = false;
			} else {
				WidgetProvider.wifi = true;
				manager.setWifiEnabled(true);
			}
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_wifi);
			// The pushed views replace the widget's previous ones, so the tap intent must be
			// attached again.
			views.setOnClickPendingIntent(R.id.imageViewWifi, WidgetProvider.wifiPendingIntent(context));
			if (WidgetProvider.wifi) {
				views.setImageViewResource(R.id.imageViewWifi, R.drawable.wifi_on);
			} else {
				views.setImageViewResource(R.id.imageViewWifi, R.drawable.wifi_off);
			}
			WidgetProvider.pushWidgetUpdate(context.getApplicationContext(), views);
		}
	}
}
