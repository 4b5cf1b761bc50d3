/*
 * Resumes the splash activity's flow with the stored dismiss action once the interstitial ad has
 * been closed.
 */
package com.dravinor.indochannel;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
  final SplashActivity activity;
  final AdDismissAction nextAction;

  AdClosedListener(SplashActivity activity, AdDismissAction nextAction) {
    this.activity = activity;
    this.nextAction = nextAction;
  }

  @Override
  public void onAdClosed() {
    activity.continueAfterAd(nextAction);
  }
}
