/*
 * Hosts the Capacitor web bridge and registers the Spendable plugin before super.onCreate so the
 * bridge can expose it, then enables edge-to-edge display.
 */
package com.cyrobex.allowanceplanner;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    registerPlugin(SpendablePlugin.class);
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
  }
}
