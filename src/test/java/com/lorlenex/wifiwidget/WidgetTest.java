/*
 * Checks the Wi-Fi widget under Robolectric by placing widgets through a shadowed AppWidgetManager
 * and faking Wi-Fi connectivity through the shadow ConnectivityManager. Each test then reads back
 * the icon drawable and click listener that the widget's RemoteViews produced. Clicks and
 * broadcasts are queued on the main looper, so the looper is idled before asserting.
 */
package com.lorlenex.wifiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostAppWidgetManager.class)
public class WidgetTest {

	/** Robolectric lacks the update by provider that pushWidgetUpdate makes. */
	@Implements(AppWidgetManager.class)
	public static class HostAppWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Applies the views to every widget id registered for the provider, so one
			// provider-wide update redraws all placed widgets.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application context = RuntimeEnvironment.getApplication();
	private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	/**
	 * Shadow of the same AppWidgetManager that the widget code gets from this context, so the
	 * widgets created here are the ones it updates.
	 */
	private final HostAppWidgetManager host = Shadow.extract(AppWidgetManager.getInstance(context));

	private void connect(boolean connected) {
		// Wi-Fi type, subtype 0, available, with only the state varying; the shadow
		// ConnectivityManager then returns this info for TYPE_WIFI queries.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	private ImageView icon(int widgetId) {
		// The cast assumes the inflated root view of the widget layout is an ImageView.
		return (ImageView) host.getViewFor(widgetId);
	}

	private void assertShows(int widgetId, int drawable) {
		// Compares the resource id the drawable was created from, and the listener check confirms
		// a click handler was attached by the same update.
		assertEquals(drawable, shadowOf(icon(widgetId).getDrawable()).getCreatedFromResId());
		assertTrue(icon(widgetId).hasOnClickListeners());
	}

	private void broadcast(String action) {
		context.sendBroadcast(new Intent(action));
		// Idling runs the receivers that the broadcast queued before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placedWidgetShowsWhetherWifiIsConnected() {
		connect(true);
		int first = host.createWidget(WidgetProvider.class, R.layout.layout_wifi);
		assertShows(first, R.drawable.wifi_on);

		connect(false);
		int second = host.createWidget(WidgetProvider.class, R.layout.layout_wifi);
		assertShows(second, R.drawable.wifi_off);
		// Placing the second widget redraws the first as well, since the update goes to every id
		// of the provider.
		assertShows(first, R.drawable.wifi_off);
	}

	@Test
	public void tapSwitchesWifi() {
		// Wifi is on but not joined, so the icon shows off and a tap asks for on.
		int widget = host.createWidget(WidgetProvider.class, R.layout.layout_wifi);
		icon(widget).performClick();
		// The click is delivered through the main looper, so it is idled before Wi-Fi state is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wifiManager.isWifiEnabled());
		assertShows(widget, R.drawable.wifi_on);

		icon(widget).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wifiManager.isWifiEnabled());
		assertShows(widget, R.drawable.wifi_off);

		icon(widget).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wifiManager.isWifiEnabled());
		assertShows(widget, R.drawable.wifi_on);

		// An action the receiver doesn't handle must change neither Wi-Fi nor the icon.
		new FeatureWifi().onReceive(context, new Intent("other"));
		assertTrue(wifiManager.isWifiEnabled());
		assertShows(widget, R.drawable.wifi_on);
	}

	@Test
	public void iconFollowsConnectivityChanges() {
		int widget = host.createWidget(WidgetProvider.class, R.layout.layout_wifi);
		connect(true);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertShows(widget, R.drawable.wifi_on);

		connect(false);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertShows(widget, R.drawable.wifi_off);

		connect(true);
		// Connectivity now reports connected, but an unrelated action must not redraw, so the icon
		// stays off.
		new Wifi().onReceive(context, new Intent("other"));
		assertShows(widget, R.drawable.wifi_off);
	}
}
