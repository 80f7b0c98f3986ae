/*
 * Capacitor plugin named "Spendable" that bridges the web layer to the widget code. sync stores
 * the day, daily budget and amount spent, then redraws the widgets. status reports how many
 * widgets are placed, and addWidget asks the launcher to pin one.
 */
package com.cyrobex.allowanceplanner;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "Spendable")
public class SpendablePlugin extends Plugin {

  @PluginMethod
  public void sync(PluginCall call) {
    // Missing arguments default to an empty day and zeros. An empty day never matches today's key,
    // so spent is ignored. save must run before refresh so the redraw reads the new values.
    Spendable.save(
        getContext(),
        call.getString("day", ""),
        call.getDouble("dailySpend", 0.0),
        call.getDouble("spent", 0.0));
    Spendable.refresh(getContext());
    call.resolve();
  }

  @PluginMethod
  public void status(PluginCall call) {
    JSObject result = new JSObject();
    result.put("widgetCount", Spendable.widgetCount(getContext()));
    call.resolve(result);
  }

  @PluginMethod
  public void addWidget(PluginCall call) {
    JSObject result = new JSObject();
    result.put("requested", Spendable.requestWidget(getContext()));
    call.resolve(result);
  }
}
