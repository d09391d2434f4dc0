// Stand-in for google-http-client's HttpRequestFactory (obfuscated name).
package com.google.b.a.b;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class w {
    private final r initializer;

    w(r initializer) {
        this.initializer = initializer;
    }

    /** Opens a request with the given method, initialized (e.g. authorized) by the initializer. */
    public HttpURLConnection a(String method, String url) throws IOException {
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        request.setRequestMethod(method);
        if (initializer != null) {
            initializer.a(request);
        }
        return request;
    }
}
