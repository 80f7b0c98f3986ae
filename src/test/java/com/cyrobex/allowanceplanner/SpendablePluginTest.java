/*
 * Drives the Spendable plugin end to end through the bridge of a launched MainActivity. call()
 * posts a raw bridge message to the WebView's androidBridge interface, drains the loopers, and
 * parses the reply out of the last JavaScript the WebView evaluated. Each test first sets up the
 * shadow AppWidgetManager, by placing widgets or toggling pin support. It then checks either the
 * returned data or the text a placed widget shows.
 */
package com.cyrobex.allowanceplanner;

import static android.os.Looper.getMainLooper;
import static com.cyrobex.allowanceplanner.SpendableWidgetTest.text;
import static com.cyrobex.allowanceplanner.SpendableWidgetTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** Each call goes in as Capacitor's JavaScript posts it and comes back into the WebView. */
@RunWith(RobolectricTestRunner.class)
public class SpendablePluginTest {
  private final ShadowAppWidgetManager widgets =
      shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
  private final WebView webView = Host.launch().getBridge().getWebView();

  /** Returns the answer's "data" after checking that the call succeeded. */
  private JSONObject call(String method, String options) throws Exception {
    // The message has the shape the page's script posts, with a fixed callbackId of 7 that the
    // reply must echo.
    MessageHandler bridge = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
    bridge.postMessage("{\"type\":\"message\",\"callbackId\":\"7\",\"pluginId\":\"Spendable\","
        + "\"methodName\":\"" + method + "\",\"options\":" + options + "}");
    // The reply may be produced on a background looper, so every looper is idled. The main looper
    // is then idled again to run anything posted back to it.
    for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    shadowOf(getMainLooper()).idle();
    String script = shadowOf(webView).getLastEvaluatedJavascript();
    // The evaluated script wraps the JSON reply in a function call, so the text between the first
    // '(' and the last ')' is that JSON.
    JSONObject answer = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    assertEquals("7", answer.getString("callbackId"));
    assertTrue(answer.getBoolean("success"));
    // optJSONObject gives null when the reply carries no data object.
    return answer.optJSONObject("data");
  }

  @Test
  public void syncStoresTheFiguresAndRedrawsTheWidget() throws Exception {
    View widget = widgets.getViewFor(widgets.createWidget(SpendableWidget.class, R.layout.widget_spendable));
    call("sync", "{\"day\":\"" + today() + "\",\"dailySpend\":500,\"spent\":200}");
    // A daily budget of 500 with 200 spent leaves 300, and 300 is 60% of 500.
    assertEquals("₱300.00", text(widget, R.id.widget_amount));
    assertEquals("60%", text(widget, R.id.widget_percent));

    // Syncing with no figures redraws the same widget showing ₱0.00.
    call("sync", "{}");
    assertEquals("₱0.00", text(widget, R.id.widget_amount));
  }

  @Test
  public void statusCountsThePlacedWidgets() throws Exception {
    widgets.createWidgets(SpendableWidget.class, R.layout.widget_spendable, 2);
    assertEquals(2, call("status", "{}").getInt("widgetCount"));
  }

  @Test
  public void addWidgetAsksTheLauncherOnlyWhereItCanPin() throws Exception {
    // Pin support is toggled on the shadow manager, and the plugin's answer follows it within one
    // test.
    widgets.setRequestPinAppWidgetSupported(true);
    assertTrue(call("addWidget", "{}").getBoolean("requested"));
    widgets.setRequestPinAppWidgetSupported(false);
    assertFalse(call("addWidget", "{}").getBoolean("requested"));
  }
}
