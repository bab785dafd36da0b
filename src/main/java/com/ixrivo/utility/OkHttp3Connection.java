/*
 * Sends a JSON body as an HTTP POST and hands the outcome to a callback on the main thread.
 * doOkHttp3Connection first passes the URL through serverUrl, which can point it at another
 * server, then enqueues the call on one shared client. OkHttp runs the network work and the body
 * read on its own thread. Each result, success or failure, is re-posted through a main-looper
 * Handler, so callbacks may touch views directly.
 */
package com.ixrivo.utility;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <h>OkHttp3Connection</h>
 * Posts a JSON body and answers on the main thread. The system property "ixrivo.server" (e.g.
 * "http://127.0.0.1:43210"), when set, replaces each URL's scheme, host and port; the path is kept.
 */
public class OkHttp3Connection {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public enum Request_type {
        POST
    }

    public interface OkHttp3RequestCallback {
        void onSuccess(String result);

        void onError(String error);
    }

    public static void doOkHttp3Connection(String url, Request_type request_type, JSONObject jsonObject, final OkHttp3RequestCallback callback) {
        // This is bound to the main looper whatever thread calls this method, so the posts below
        // always run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(serverUrl(url))
                .post(RequestBody.create(JSON, jsonObject.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read here, off the main thread, and only the finished
                    // string is posted. A non-2xx status still reaches onSuccess with its body
                    // text.
                    final String result = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    // A failed body read takes the same path as a network failure and ends in
                    // onError.
                    onFailure(call, e);
                } finally {
                    // Closing in finally releases the connection whether or not the read worked.
                    response.close();
                }
            }
        });
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("ixrivo.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl serverUrl = HttpUrl.parse(server);
        // Only the scheme, host and port are replaced, and the path and query of url stay. For
        // example, a server on port 8080 turns a URL on port 443 into one on port 8080 with the
        // same path.
        return HttpUrl.parse(url).newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build()
                .toString();
    }
}
