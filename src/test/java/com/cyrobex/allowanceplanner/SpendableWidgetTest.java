/*
 * Covers the home-screen widget's drawing, resizing, midnight refresh and tap action. place()
 * stores figures through Spendable.save, the same store the plugin uses. It then places a widget
 * from the provider and layout the manifest declares, so each test sees what a launcher would
 * draw. Alarm checks read the shadow AlarmManager and fire its scheduled alarm by hand. today()
 * and text() are shared with SpendablePluginTest.
 */
package com.cyrobex.allowanceplanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SpendableWidgetTest {
  private static final String ANDROID = "http://schemas.android.com/apk/res/android";
  private final Application app = RuntimeEnvironment.getApplication();
  private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
  private final ShadowAppWidgetManager widgets = shadowOf(manager);
  private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

  /**
   * Locale.US keeps the yyyy-MM-dd digits ASCII, so the string matches the day format passed to
   * save and sync.
   */
  static String today() {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
  }

  /**
   * Casts to TextView and throws if the id names any other kind of view.
   */
  static String text(View widget, int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

  /**
   * Stores the figures as the plugin does, then places a widget as a launcher does, from the
   * provider and layout that the manifest declares; placing it draws them.
   */
  private View place(String day, double daily, double spent) throws Exception {
    Spendable.save(app, day, daily, spent);
    // Takes the first receiver in this package that handles APPWIDGET_UPDATE, as the declared
    // widget provider.
    ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(
        new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
        PackageManager.GET_META_DATA).get(0).activityInfo;
    XmlResourceParser info = provider.loadXmlMetaData(
        app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
    // Skips the document start and anything else until the root element of the provider's info
    // XML.
    while (info.next() != XmlResourceParser.START_TAG) {}
    // Falls back to 0 when initialLayout is missing.
    int layout = info.getAttributeResourceValue(ANDROID, "initialLayout", 0);
    // asSubclass throws ClassCastException if the declared provider is not a SpendableWidget.
    return widgets.getViewFor(widgets.createWidget(
        Class.forName(provider.name).asSubclass(SpendableWidget.class), layout));
  }

  @Test
  public void placedWidgetShowsTodaysSpendable() throws Exception {
    View widget = place(today(), 500, 125);
    assertEquals("Today’s spendable", text(widget, R.id.widget_label));
    // 500 daily minus 125 spent leaves 375.
    assertEquals("₱375.00", text(widget, R.id.widget_amount));
    assertEquals("of your ₱500.00 daily budget", text(widget, R.id.widget_budget));
    // 375 of 500 is 75%.
    assertEquals("75%", text(widget, R.id.widget_percent));
  }

  @Test
  public void overspendingAnotherDayAndAZeroDailyBudget() throws Exception {
    View over = place(today(), 500, 600);
    assertEquals("Over budget today", text(over, R.id.widget_label));
    // Spending 600 against 500 shows the 100 overspent as a positive amount, with the label and
    // budget line switched to overspending wording.
    assertEquals("₱100.00", text(over, R.id.widget_amount));
    assertEquals("past your ₱500.00 daily budget", text(over, R.id.widget_budget));
    // The percentage does not go below 0% when spending passes the budget.
    assertEquals("0%", text(over, R.id.widget_percent));

    // Figures saved for a day other than today are not counted: the full 500 and 100% show, and
    // the 600 spent is ignored.
    View yesterday = place("2000-01-01", 500, 600);
    assertEquals("₱500.00", text(yesterday, R.id.widget_amount));
    assertEquals("100%", text(yesterday, R.id.widget_percent));

    // A zero daily budget shows 0%.
    assertEquals("0%", text(place(today(), 0, 0), R.id.widget_percent));
  }

  @Test
  public void resizeRedrawsTheBackdropAtTheNewSize() {
    int id = widgets.createWidget(SpendableWidget.class, R.layout.widget_spendable);
    ImageView backdrop = widgets.getViewFor(id).findViewById(R.id.widget_backdrop);
    // A fresh widget has no drawn bitmap; its look comes from the widget_background resource set
    // as the background.
    assertNull(backdrop.getDrawable());
    assertEquals(R.drawable.widget_background,
        shadowOf(backdrop.getBackground()).getCreatedFromResId());

    // A maximum width of 3000 dp still leaves the backdrop without a bitmap.
    manager.updateAppWidgetOptions(id, size(3000, 150));
    assertNull(backdrop.getDrawable());

    manager.updateAppWidgetOptions(id, size(320, 150));
    float d = app.getResources().getDisplayMetrics().density;
    Bitmap bitmap = ((BitmapDrawable) backdrop.getDrawable()).getBitmap();
    // Options are in dp and the bitmap is in pixels, so at density 2 a 320 by 150 widget gives a
    // 640 by 300 bitmap.
    assertEquals(Math.round(320 * d), bitmap.getWidth());
    assertEquals(Math.round(150 * d), bitmap.getHeight());
  }

  private static Bundle size(int width, int height) {
    Bundle options = new Bundle();
    // Only the maximum width and the minimum height are given, and the bitmap size in the test
    // follows those two values.
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
    return options;
  }

  @Test
  public void midnightAlarmRedrawsAndArmsTheNextOne() throws Exception {
    View widget = place(today(), 500, 125);
    // Placing a widget arms exactly one alarm.
    List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
    assertEquals(1, armed.size());
    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
    // substring(0, 11) keeps tomorrow's local date with its trailing space, so the alarm must fall
    // one second past the next local midnight.
    assertEquals(time.format(tomorrow.getTime()).substring(0, 11) + "00:00:01.000",
        time.format(new Date(armed.get(0).getTriggerAtMs())));

    // New figures are saved before firing, so the redraw can be told apart from the first drawing:
    // 500 minus 400 shows ₱100.00.
    Spendable.save(app, today(), 500, 400);
    alarms.fireAlarm(armed.get(0));
    shadowOf(getMainLooper()).idle();
    assertEquals("₱100.00", text(widget, R.id.widget_amount));
    // After the redraw one alarm is still scheduled, the one for the following midnight.
    assertEquals(1, alarms.getScheduledAlarms().size());
  }

  @Test
  public void withNoWidgetTheReceiverArmsNoAlarm() {
    // An explicit broadcast to SpendableReceiver with no widgets placed must leave nothing armed.
    app.sendBroadcast(new Intent(app, SpendableReceiver.class));
    shadowOf(getMainLooper()).idle();
    assertTrue(alarms.getScheduledAlarms().isEmpty());
  }

  @Test
  public void tappingTheWidgetOpensTheApp() throws Exception {
    // Clicking the root view fires its click intent, which must start MainActivity.
    place(today(), 500, 125).findViewById(R.id.widget_root).performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
  }
}
