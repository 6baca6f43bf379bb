package com.test.ad.demo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the app's assets on http://localhost:PORT/: "/" is index.html, other paths their asset
 * with the MIME type of its extension, and a missing asset is a 404.
 */
public class LocalServer extends NanoHTTPD {
    private final Context context;

    public LocalServer(Context context, int port) {
        super("127.0.0.1", port);
        this.context = context.getApplicationContext();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri().replaceFirst("^/+", "");
        if (path.isEmpty()) path = "index.html";
        InputStream in;
        try {
            in = context.getAssets().open(path);
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found: /" + path);
        }
        return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(path), in);
    }
}
