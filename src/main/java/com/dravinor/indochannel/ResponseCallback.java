/*
 * Retrofit callback for the splash request: a successful body is stored and processed, while a
 * failure reuses the stored response when a domain is known and otherwise reports the server as
 * unreachable.
 */
package com.dravinor.indochannel;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

class ResponseCallback implements Callback<JsonElement> {
  final SplashActivity activity;

  ResponseCallback(SplashActivity activity) {
    this.activity = activity;
  }

  public void handleResponse(JsonElement result, Response response) {
    // Takes the raw body bytes instead of the parsed JsonElement; the cast needs a TypedByteArray
    // body.
    String responseText = new String(((TypedByteArray) response.getBody()).getBytes());
    activity.storeResponse(responseText);
    activity.processResponse(responseText);
  }

  @Override
  public void failure(RetrofitError error) {
    error.printStackTrace();
    String domain = activity.getDomain();
    if (domain != null && !domain.isEmpty()) {
      activity.processResponse(activity.getStoredResponse());
    } else {
      activity.showServerUnreachable();
    }
  }

  @Override
  public void success(JsonElement result, Response response) {
    handleResponse(result, response);
  }
}
