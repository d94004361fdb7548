/*
 * Keeps the widget in step with the network. On a connectivity change it sets the shared flag from
 * whether Wi-Fi is connected, then redraws the icon with the tap intent attached.
 */
package com.lorlenex.wifiwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RemoteViews;

public class Wifi extends BroadcastReceiver {
	
	public Wifi() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored. This overwrites any value FeatureWifi set in the flag before
		// the connection came up.
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifiInfo.isConnected()) {
				WidgetProvider.wifi = true;
			} else {
				WidgetProvider.wifi = false;
			}
			updateWidgetButtonListener(context, WidgetProvider.wifi);
		}
	} 

	private void updateWidgetButtonListener(Context context, boolean checkButtonState) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_wifi);
		if (checkButtonState) {
			views.setImageViewResource(R.id.imageViewWifi, R.drawable.wifi_on);
		} else {
			views.setImageViewResource(R.id.imageViewWifi, R.drawable.wifi_off);
		}
		// The tap intent is attached again because the pushed views replace the widget's earlier
		// ones, which carried it.
		views.setOnClickPendingIntent(R.id.imageViewWifi, WidgetProvider.wifiPendingIntent(context));
		WidgetProvider.pushWidgetUpdate(context.getApplicationContext(), views);
	}
}
