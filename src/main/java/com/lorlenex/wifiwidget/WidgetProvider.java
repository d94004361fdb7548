/*
 * Holds the widget's shared pieces: a static flag that picks the icon, the tap intent routed to
 * FeatureWifi, and the call that pushes views to the widget. onUpdate refreshes the flag from the
 * connection before drawing.
 */
package com.lorlenex.wifiwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {
	
	/**
	 * Static and shared with both receivers within one process. It starts false and selects the
	 * wifi_on or wifi_off icon.
	 */
	public static boolean wifi;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_wifi);
		views.setOnClickPendingIntent(R.id.imageViewWifi, wifiPendingIntent(context));
		checkWifi(context);
		if (wifi) {
			views.setImageViewResource(R.id.imageViewWifi, R.drawable.wifi_on);
		} else {
			views.setImageViewResource(R.id.imageViewWifi, R.drawable.wifi_off);
		}
		pushWidgetUpdate(context, views);
	}

	public static PendingIntent wifiPendingIntent(Context context) {
		Intent intentUpdate = new Intent(context, FeatureWifi.class);
		intentUpdate.setAction("FeatureWifi");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent across calls
		// instead of creating new ones.
		return PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		// Targeting the provider class updates every placed instance of the widget at once.
		ComponentName myWidget = new ComponentName(context, WidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}
	
	private void checkWifi(Context context) {
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// This checks for a connection, not just an enabled radio, so a radio that is on but
		// unassociated sets the flag false.
		if (wifiInfo.isConnected()) {
			wifi = true;
		} else {
			wifi = false;
		}
	}
}
