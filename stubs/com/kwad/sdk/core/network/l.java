/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.core.network;

import com.kwad.sdk.core.response.model.BaseResultData;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs a request with OkHttp on its own thread: POSTs the body to the SDK's server (the system
 * property api.base when set, as for the app), then parseData and onSuccess, or onError when the
 * request fails, the status is not 2xx or the reply doesn't parse.
 */
public abstract class l<R extends f, T extends BaseResultData> {
    private static final String DEFAULT_BASE = "https://open.sdk.example";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public abstract R createRequest();

    public abstract T parseData(String json) throws JSONException;

    public void request(o listener) {
        R request = createRequest();
        String url = System.getProperty("api.base", DEFAULT_BASE) + request.getPath();
        RequestBody body = RequestBody.create(request.getBody().toString(), MediaType.get("application/json; charset=utf-8"));
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(request, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    listener.onError(request, response.code(), text);
                    return;
                }
                T data;
                try {
                    data = parseData(text);
                } catch (Exception e) {
                    listener.onError(request, -2, e.getMessage());
                    return;
                }
                listener.onSuccess(request, data);
            }
        });
    }
}
