/*
 * Checks that launching MainActivity through Host leaves a plugin named "Spendable" registered on
 * its bridge.
 */
package com.cyrobex.allowanceplanner;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startsWithTheSpendablePluginOnItsBridge() {
    assertNotNull(Host.launch().getBridge().getPlugin("Spendable"));
  }
}
