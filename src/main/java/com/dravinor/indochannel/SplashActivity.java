/*
 * Splash screen that loads an interstitial ad, fetches a JSON config through Retrofit and keeps
 * the answer in encrypted preferences under "response". processResponse posts
 * ShowAdOrContinueRunnable two seconds later. continueAfterAd reads "domain" from the kept answer
 * for PackageLauncher, and launchPackage opens a URL and finishes the splash.
 */
package com.dravinor.indochannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

public class SplashActivity extends Activity {
  static final String PASSWORD = "indochannel-config";
  static final long SPLASH_DELAY_MILLIS = 2000;

  interface ConfigService {
    /**
     * In Retrofit 1 style, a void method taking a Callback runs asynchronously and requests
     * config.json below the endpoint.
     */
    @GET("/config.json")
    void getConfig(Callback<JsonElement> callback);
  }

  /**
   * Package-visible so a test can replace it with an ad that never loaded.
   */
  InterstitialAd interstitialAd;
  EncryptedPreferences preferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);
    preferences = new EncryptedPreferences(this, "config", PASSWORD, true);
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
    // Loading starts before the request, so the ad has the fetch time plus the delay to load.
    interstitialAd.loadAd(new AdRequest.Builder().build());
    new RestAdapter.Builder()
        .setEndpoint(getString(R.string.config_server_url))
        .setLogLevel(RestAdapter.LogLevel.FULL)
        .build()
        .create(ConfigService.class)
        .getConfig(new ResponseCallback(this));
  }

  void storeResponse(String response) {
    preferences.putValue("response", response);
  }

  String getStoredResponse() {
    return preferences.getValue("response");
  }

  String getDomain() {
    String response = getStoredResponse();
    // Null when nothing is kept; otherwise a kept answer like {"domain": "x"} gives "x".
    return response == null ? null
        : new JsonParser().parse(response).getAsJsonObject().get("domain").getAsString();
  }

  void processResponse(String response) {
    AdDismissAction nextAction = AdDismissAction.OPEN_DOMAIN;
    interstitialAd.setAdListener(new AdClosedListener(this, nextAction));
    new Handler(Looper.getMainLooper())
        .postDelayed(new ShowAdOrContinueRunnable(this, nextAction), SPLASH_DELAY_MILLIS);
  }

  void continueAfterAd(AdDismissAction nextAction) {
    if (nextAction == AdDismissAction.OPEN_DOMAIN) {
      new PackageLauncher(this, getDomain()).run();
    }
  }

  void launchPackage(String packageName, String url) {
    // EXTRA_APPLICATION_ID lets the browser reuse one tab for URLs sent under the same id.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
        .putExtra(Browser.EXTRA_APPLICATION_ID, packageName));
    // Finishing removes the splash, so going back from the browser does not return to it.
    finish();
  }

  void showServerUnreachable() {
    new AlertDialog.Builder(this)
        .setMessage(R.string.server_unreachable)
        .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this))
        .setOnCancelListener(new FinishOnCancelListener(this))
        .show();
  }
}
