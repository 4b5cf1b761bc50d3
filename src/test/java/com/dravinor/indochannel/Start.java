/*
 * Test helpers that launch SplashActivity under Robolectric and drive its main looper until it
 * finishes or shows a dialog; the start test prints which outcome occurred.
 */
package com.dravinor.indochannel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts SplashActivity and prints where it ends: mvn -q test -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
public class Start {
  /** Runs the main looper, ten seconds at most, until the activity finishes or shows a dialog. */
  static AlertDialog runUntilDone(SplashActivity activity) throws InterruptedException {
    // Each pass advances the looper clock 100 ms, so the two-second splash delay passes in 20
    // passes, and sleeps 20 ms so the network thread's reply can arrive.
    for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // A dismissed dialog stays the latest, so only a showing one counts.
      if (dialog != null && dialog.isShowing()) {
        return dialog;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    return null;
  }

  static SplashActivity launch() {
    // setup runs onCreate, which starts the config request.
    return Robolectric.buildActivity(SplashActivity.class).setup().get();
  }

  @Test
  public void start() throws InterruptedException {
    SplashActivity activity = launch();
    AlertDialog dialog = runUntilDone(activity);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    System.out.println(opened != null ? "Opened " + opened.getData()
        : dialog != null ? "Dialog: " + shadowOf(dialog).getMessage() : "Still on the splash");
  }
}
