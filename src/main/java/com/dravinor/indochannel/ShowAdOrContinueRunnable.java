/*
 * Shows the interstitial if it is loaded; otherwise skips the ad and continues at once with the
 * pending action.
 */
package com.dravinor.indochannel;

class ShowAdOrContinueRunnable implements Runnable {
  final SplashActivity activity;
  final AdDismissAction nextAction;

  ShowAdOrContinueRunnable(SplashActivity activity, AdDismissAction nextAction) {
    this.activity = activity;
    this.nextAction = nextAction;
  }

  @Override
  public void run() {
    if (activity.interstitialAd.isLoaded()) {
      activity.interstitialAd.show();
    } else {
      activity.continueAfterAd(nextAction);
    }
  }
}
