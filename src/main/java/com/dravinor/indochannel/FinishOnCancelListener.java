/*
 * Closes the splash activity when its dialog is cancelled, for example with the back button.
 */
package com.dravinor.indochannel;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
  final SplashActivity activity;

  FinishOnCancelListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }
}
