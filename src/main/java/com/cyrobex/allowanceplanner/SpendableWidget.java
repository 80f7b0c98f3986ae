/*
 * Widget provider that ignores the IDs it is given and refreshes every placed widget. It also
 * refreshes on resize, because each backdrop bitmap is sized from that widget's reported options.
 */
package com.cyrobex.allowanceplanner;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

public class SpendableWidget extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    Spendable.refresh(context);
  }

  @Override
  public void onAppWidgetOptionsChanged(
      Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    Spendable.refresh(context);
  }
}
