/*
 * Runs SplashActivity against a local server for config.json. It must open the served domain,
 * reuse the kept answer once the server is gone, go on without a loaded ad, and end through a
 * dialog when nothing can be fetched.
 */
package com.dravinor.indochannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Browser;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
  private static final String DOMAIN = "https://kept.example/";
  private HttpServer server;

  private void serveConfig() throws Exception {
    server = HttpServer.create(new InetSocketAddress(8080), 0);
    server.createContext("/config.json", exchange -> {
      byte[] body = ("{\"domain\": \"" + DOMAIN + "\"}").getBytes();
      // The content length must be sent before the body is written.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  /**
   * Frees port 8080 so the next test can bind it again.
   */
  @After
  public void stopServer() {
    if (server != null) {
      server.stop(0);
    }
  }

  private static void assertOpened(SplashActivity activity) throws Exception {
    Start.runUntilDone(activity);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(DOMAIN, opened.getDataString());
    assertEquals("com.dravinor.indochannel", opened.getStringExtra(Browser.EXTRA_APPLICATION_ID));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void answerOpensItsDomainAfterTheAdAndIsKeptForWhenTheServerIsGone() throws Exception {
    serveConfig();
    SplashActivity activity = Start.launch();
    assertOpened(activity);
    assertEquals(DOMAIN, activity.getDomain());
    server.stop(0);
    // Cleared so stopServer does not stop it a second time.
    server = null;
    // With the server stopped, this launch can only open the domain from the kept answer.
    assertOpened(Start.launch());
  }

  @Test
  public void withNoAdLoadedGoesStraightToTheDomain() throws Exception {
    serveConfig();
    SplashActivity activity = Start.launch();
    // A new InterstitialAd has not loaded, so this run has no loaded ad.
    activity.interstitialAd = new InterstitialAd(activity);
    assertOpened(activity);
  }

  @Test
  public void unreachableServerWithNothingKeptSaysSoAndEnds() throws Exception {
    // No server runs here, and Robolectric gives each test fresh preferences, so nothing is kept.
    SplashActivity activity = Start.launch();
    AlertDialog dialog = Start.runUntilDone(activity);
    assertEquals(activity.getString(R.string.server_unreachable), shadowOf(dialog).getMessage());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Dialog button and cancel callbacks arrive as main-looper messages, so the looper is idled
    // before checking.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());

    activity = Start.launch();
    Start.runUntilDone(activity).cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
