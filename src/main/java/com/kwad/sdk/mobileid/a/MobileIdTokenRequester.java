/*
 * Requests a token through a request built as new b(), saves the token from the parsed reply, and
 * on error may fall back to a UAID request built as new c(). The fallback happens only while af.cQ
 * returns a non-empty value and retries remain. The UAID path saves the UAID with the current
 * time, then writes an empty string through the same setter the first path used for the token.
 * a_2.No() is called after the first parse and when the UAID request ends either way.
 */
package com.kwad.sdk.mobileid.a;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.core.network.f;
import com.kwad.sdk.core.network.l;
import com.kwad.sdk.core.network.o;
import com.kwad.sdk.core.response.model.BaseResultData;
import com.kwad.sdk.mobileid.a_2;
import com.kwad.sdk.mobileid.model.CMTokenResponse;
import com.kwad.sdk.mobileid.model.UaidTokenResponse;
import com.kwad.sdk.service.ServiceProvider;
import com.kwad.sdk.utils.af;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileIdTokenRequester extends com.kwad.sdk.mobileid.b {
   /**
    * Kept in a field, unlike the UAID request, which is created and fired without keeping a
    * reference.
    */
   private l<b, CMTokenResponse> cmTokenRequest;
   /**
    * Counts UAID fallbacks made by this instance and is only ever incremented. Four failed CM
    * requests give counts 0, 1 and 2 for the first three, each starting a fallback, while the
    * fourth sees 3 and stops.
    */
   private int retryCount = 0;
   private int maxRetryCount = 3;

   /**
    * Entry point from the superclass; it only starts the CM token request.
    */
   @Override
   public final void ch(Context context) {
      this.requestCmToken(context);
   }

   public final void requestCmToken(Context context) {
      // Each call replaces the stored request, and both inner classes capture the context
      // parameter.
      this.cmTokenRequest = new l<b, CMTokenResponse>() {
         @Override
         public final b createRequest() {
            return createCmRequest();
         }

         @Override
         public final CMTokenResponse parseData(String json) throws JSONException {
            return parseCmResponse(json);
         }

         private CMTokenResponse parseCmResponse(String json) throws JSONException {
            CMTokenResponse response = new CMTokenResponse();
            response.parseJson(new JSONObject(json));
            // Malformed JSON throws from the JSONObject constructor before this line, so nothing
            // is stored in that case.
            af.Z(context, response.mBody.mToken);
            a_2.No();
            return response;
         }

         private static b createCmRequest() {
            return new b();
         }
      };
      // Only onError is overridden in this callback; the success work is done in parseData.
      this.cmTokenRequest.request(new o() {
         @Override
         public final void onError(f request, int errorCode, String errorMsg) {
            onCmRequestFailed();
         }

         // Falls back to a UAID token request while a cached token exists and retries remain
         private void onCmRequestFailed() {
            if (!TextUtils.isEmpty(af.cQ(context)) && MobileIdTokenRequester.this.retryCount < MobileIdTokenRequester.this.maxRetryCount) {
               MobileIdTokenRequester.this.retryCount++;
               MobileIdTokenRequester.this.requestUaidToken();
            }
         }
      });
   }

   /**
    * Pk() supplies the Context because this method receives none.
    */
   private void requestUaidToken() {
      new l<c, UaidTokenResponse>() {
         @Override
         public final c createRequest() {
            return createUaidRequest();
         }

         @Override
         public final UaidTokenResponse parseData(String json) throws JSONException {
            return parseUaidResponse(json);
         }

         private static c createUaidRequest() {
            return new c();
         }

         private static UaidTokenResponse parseUaidResponse(String json) throws JSONException {
            UaidTokenResponse response = new UaidTokenResponse();
            response.parseJson(new JSONObject(json));
            // A null or empty uaid skips saving both the value and its timestamp, but the
            // empty-string write below still runs.
            if (!TextUtils.isEmpty(response.uaid)) {
               af.Y(ServiceProvider.Pk(), response.uaid);
               af.e(ServiceProvider.Pk(), System.currentTimeMillis());
            }

            // Runs after every successful parse, writing an empty string through the setter the CM
            // parse uses for the token.
            af.Z(ServiceProvider.Pk(), "");
            return response;
         }
      }.request(new o() {
         // Success and error both end in a_2.No(), so the same call follows whichever way the UAID
         // request finishes.
         @Override
         public final void onError(f request, int errorCode, String errorMsg) {
            onUaidError();
         }

         @Override
         public final void onSuccess(f request, BaseResultData data) {
            onUaidSuccess();
         }

         private static void onUaidError() {
            a_2.No();
         }

         private static void onUaidSuccess() {
            a_2.No();
         }
      });
   }
}
