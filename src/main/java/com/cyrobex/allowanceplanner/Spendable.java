/*
 * Keeps the daily budget and the amount spent in private SharedPreferences and draws the
 * home-screen widgets from them. The plugin calls save and then refresh; the widget provider and
 * the alarm receiver call only refresh. refresh reads one Today snapshot, builds RemoteViews for
 * every placed widget (texts, a progress ring bitmap and an optional backdrop bitmap, with
 * alternate colours once remaining drops below zero), then schedules an alarm for just after
 * midnight. Spent counts only while the stored day string equals today's date, so the widget
 * resets itself each new day.
 */
package com.cyrobex.allowanceplanner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class Spendable {
  private static final String PREFS = "spendable";
  private static final String KEY_DAY = "day", KEY_DAILY = "daily", KEY_SPENT = "spent";

  private Spendable() {}

  // Doubles are stored as their raw long bits so no precision is lost.
  static void save(Context c, String day, double dailySpend, double spent) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // refresh called right after save already reads the new values.
    prefs(c).edit()
        .putString(KEY_DAY, day)
        .putLong(KEY_DAILY, Double.doubleToRawLongBits(dailySpend))
        .putLong(KEY_SPENT, Double.doubleToRawLongBits(spent))
        .apply();
  }

  static int widgetCount(Context c) {
    return widgetIds(c).length;
  }

  /**
   * Pinning needs API 26 (O) or later, so older devices get false. True only means the launcher
   * accepted the request, not that the user placed a widget.
   */
  static boolean requestWidget(Context c) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
    AppWidgetManager wm = AppWidgetManager.getInstance(c);
    return wm.isRequestPinAppWidgetSupported()
        && wm.requestPinAppWidget(new ComponentName(c, SpendableWidget.class), null, null);
  }

  static void refresh(Context c) {
    int[] ids = widgetIds(c);
    // With no widgets placed it returns before scheduling, so the midnight alarm chain stops until
    // a widget is added and onUpdate runs again.
    if (ids.length == 0) return;
    updateWidgets(c, AppWidgetManager.getInstance(c), ids);
    scheduleMidnight(c);
  }

  private static void updateWidgets(Context c, AppWidgetManager wm, int[] ids) {
    // The snapshot is read once, so every widget in this pass shows the same numbers.
    Today t = new Today(c);
    boolean over = t.over();
    for (int id : ids) wm.updateAppWidget(id, render(c, wm, id, t, over));
  }

  private static RemoteViews render(
      Context c, AppWidgetManager wm, int id, Today t, boolean over) {
    RemoteViews v = new RemoteViews(c.getPackageName(), R.layout.widget_spendable);

    // The resource background stays as the fallback look when backdrop() returns null.
    v.setInt(R.id.widget_backdrop, "setBackgroundResource", over ? R.drawable.widget_background_over : R.drawable.widget_background);
    Bitmap backdrop = backdrop(c, wm, id, over);
    if (backdrop != null) v.setImageViewBitmap(R.id.widget_backdrop, backdrop);

    v.setTextViewText(R.id.widget_label, over ? "Over budget today" : "Today’s spendable");
    v.setTextColor(R.id.widget_label, over ? WHITE : INK);

    v.setTextViewText(R.id.widget_amount, t.amount());
    v.setTextColor(R.id.widget_amount, over ? CORAL : INK);

    v.setTextViewText(R.id.widget_budget, t.budget());
    v.setTextColor(R.id.widget_budget, over ? WHITE_MUTED : INK_MUTED);

    v.setTextViewText(R.id.widget_percent, t.percentLeft() + "%");
    v.setTextColor(R.id.widget_percent, over ? WHITE : INK);

    v.setImageViewBitmap(R.id.widget_ring, ring(c, t.percentLeft(),
        over ? WHITE_TRACK : INK_TRACK,
        over ? WHITE : INK));

    v.setOnClickPendingIntent(R.id.widget_root, openApp(c));
    return v;
  }

  /**
   * Pixel size is the widget's reported max width and min height in dp times density, e.g. 300 dp
   * at density 2.75 gives 825 px. It returns null when options are missing, a size is 0, or either
   * side exceeds BACKDROP_MAX_PX, which keeps the bitmap size bounded.
   */
  private static Bitmap backdrop(Context c, AppWidgetManager wm, int id, boolean over) {
    float d = c.getResources().getDisplayMetrics().density;
    Bundle opts = wm.getAppWidgetOptions(id);
    if (opts == null) return null;
    int w = Math.round(opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0) * d);
    int h = Math.round(opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) * d);
    if (w <= 0 || h <= 0 || w > BACKDROP_MAX_PX || h > BACKDROP_MAX_PX) return null;

    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    float r = CARD_RADIUS_DP * d;
    RectF card = new RectF(0, 0, w, h);
    Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    fill.setColor(over ? INK : LIME);
    canvas.drawRoundRect(card, r, r, fill);

    Path clip = new Path();
    clip.addRoundRect(card, r, r, Path.Direction.CW);
    canvas.save();
    // Clipping to the rounded card cuts off the parts of the rings that extend past the card's
    // edges.
    canvas.clipPath(clip);

    Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
    ink.setStyle(Paint.Style.STROKE);
    ink.setStrokeWidth(Math.max(1f, d));
    ink.setColor(over ? WHITE_HAIRLINE : INK_HAIRLINE);

    float size = h * RINGS_DIAMETER;
    // With w=800, h=400: size=476, left=800+92-476=416, top=64. The outer ring ends 92 px (0.23·h)
    // past the right edge, and the inner ring is inset by 476·0.17≈81 px.
    float left = w + h * RINGS_OVERHANG - size, top = h * RINGS_TOP;
    canvas.drawOval(new RectF(left, top, left + size, top + size), ink);
    float inset = size * RINGS_INSET;
    canvas.drawOval(new RectF(left + inset, top + inset,
        left + size - inset, top + size - inset), ink);
    // Restores the canvas state saved before clipPath, removing the clip.
    canvas.restore();
    return bmp;
  }

  /**
   * Keys that were never saved read as 0L bits, which is 0.0, so a fresh install shows a zero
   * budget at 0%.
   */
  private static final class Today {
    final double daily, remaining;

    Today(Context c) {
      SharedPreferences p = prefs(c);
      daily = getDouble(p, KEY_DAILY);
      // Today's key is formatted in the device's default time zone. Any other stored day,
      // including the empty default, treats spent as 0.
      double spent = dayKey(new Date()).equals(p.getString(KEY_DAY, ""))
          ? getDouble(p, KEY_SPENT)
          : 0;
      remaining = daily - spent;
    }

    boolean over() { return remaining < 0; }

    int percentLeft() {
      // This guards against dividing by zero. For example, daily 500 and spent 125 gives 375/500 →
      // 75; an overspend gives a negative value that is clamped to 0.
      if (daily <= 0) return 0;
      return (int) Math.round(Math.max(0, Math.min(100, remaining / daily * 100)));
    }

    /**
     * The absolute value drops the minus sign, so remaining −50 shows as "₱50.00" and the "over"
     * label and colours carry the sign.
     */
    String amount() { return money(Math.abs(remaining)); }

    String budget() { return (over() ? "past your " : "of your ") + money(daily) + " daily budget"; }
  }

  private static int[] widgetIds(Context c) {
    return AppWidgetManager.getInstance(c)
        .getAppWidgetIds(new ComponentName(c, SpendableWidget.class));
  }

  /**
   * The alarm targets 00:00:01 tomorrow in local time. The same request code and intent with
   * FLAG_UPDATE_CURRENT mean each call replaces the previously set alarm. When it fires, the
   * receiver calls refresh, which schedules the next night.
   */
  private static void scheduleMidnight(Context c) {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DAY_OF_YEAR, 1);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 1);
    cal.set(Calendar.MILLISECOND, 0);
    PendingIntent pi = PendingIntent.getBroadcast(c, 0,
        new Intent(c, SpendableReceiver.class),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    c.getSystemService(AlarmManager.class)
        .setAndAllowWhileIdle(AlarmManager.RTC, cal.getTimeInMillis(), pi);
  }

  private static PendingIntent openApp(Context c) {
    // NEW_TASK is needed because the activity is started from the widget, outside any existing
    // task.
    return PendingIntent.getActivity(c, 0,
        new Intent(c, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  private static Bitmap ring(Context c, int percent, int track, int arc) {
    float d = c.getResources().getDisplayMetrics().density;
    // At density 2 the bitmap is 152 px square with a 14 px stroke. Insetting the oval by half the
    // stroke keeps the stroke inside the bitmap.
    int px = Math.round(RING_DP * d);
    float stroke = RING_STROKE_DP * d;
    Bitmap b = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(b);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(stroke);
    RectF rect = new RectF(stroke / 2, stroke / 2, px - stroke / 2, px - stroke / 2);
    p.setColor(track);
    canvas.drawOval(rect, p);
    p.setColor(arc);
    // The arc starts at 12 o'clock (−90°) and sweeps clockwise 3.6° per percent, so 75% sweeps
    // 270°.
    canvas.drawArc(rect, -90, percent * 3.6f, false, p);
    return b;
  }

  private static SharedPreferences prefs(Context c) {
    return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  private static double getDouble(SharedPreferences p, String k) {
    return Double.longBitsToDouble(p.getLong(k, 0L));
  }

  private static String dayKey(Date d) {
    // Locale.US keeps the digits ASCII, so the key compares as a plain string.
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
  }

  private static String money(double n) {
    // US symbols fix the comma grouping and dot decimal on every device locale, e.g. 1234.5 →
    // "₱1,234.50".
    return "₱" + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(n);
  }

  private static final int
      LIME = 0xFFCCFF00,
      WHITE = 0xFFFFFFFF,
      INK = 0xFF11120F,
      CORAL = 0xFFFF8A7D,
      INK_MUTED = 0xB811120F,
      WHITE_MUTED = 0xFFBDBFB5,
      WHITE_HAIRLINE = 0x14FFFFFF,
      INK_HAIRLINE = 0x1A11120F;
  private static final int RING_DP = 76, RING_STROKE_DP = 7, CARD_RADIUS_DP = 30, BACKDROP_MAX_PX = 2048;
  /**
   * These are fractions of the widget's pixel height that place and size the decorative backdrop
   * rings.
   */
  private static final float RINGS_OVERHANG = 0.23f, RINGS_TOP = 0.16f, RINGS_DIAMETER = 1.19f, RINGS_INSET = 0.17f;
  private static final int
      INK_TRACK = 0x2411120F,
      WHITE_TRACK = 0x24FFFFFF;
}
