/*
 * Prepares a Robolectric host that can start MainActivity. launch() first registers an installed
 * WebView package that has a version name, then builds the activity. getInstance() replaces
 * ServiceWorkerController's static factory with a controller whose settings are null and which
 * ignores any client it is given.
 */
package com.cyrobex.allowanceplanner;

import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The parts of a device that Capacitor reads and Robolectric's host lacks: an installed WebView
 * with a version, and a ServiceWorkerController (registered in robolectric.properties).
 */
@Implements(ServiceWorkerController.class)
public class Host {
  static MainActivity launch() {
    PackageInfo webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "120.0.6099.230";
    // Registered before setup() so the package is already in place while the activity starts.
    ShadowWebView.setCurrentWebViewPackage(webView);
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Implementation
  protected static ServiceWorkerController getInstance() {
    // A new anonymous controller is created on every call, and none of its state is kept.
    return new ServiceWorkerController() {
      @Override
      public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
        return null;
      }

      @Override
      public void setServiceWorkerClient(ServiceWorkerClient client) {}
    };
  }
}
