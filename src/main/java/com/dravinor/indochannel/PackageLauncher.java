/*
 * Runnable that asks the splash activity to launch its own package name together with the given
 * URL.
 */
package com.dravinor.indochannel;

class PackageLauncher implements Runnable {
  final SplashActivity activity;
  final String url;

  PackageLauncher(SplashActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void run() {
    activity.launchPackage(activity.getApplicationContext().getPackageName(),
        url);
  }
}
