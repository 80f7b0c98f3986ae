/*
 * Redraws the widgets when the midnight alarm fires; that refresh also schedules the following
 * night's alarm.
 */
package com.cyrobex.allowanceplanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SpendableReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Spendable.refresh(context);
  }
}
