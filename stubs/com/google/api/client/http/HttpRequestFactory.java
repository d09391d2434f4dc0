// Stand-in for google-http-client's HttpRequestFactory: builds java.net requests.
package com.google.api.client.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestFactory {
    private final HttpRequestInitializer initializer;

    HttpRequestFactory(HttpRequestInitializer initializer) {
        this.initializer = initializer;
    }

    /** Opens a request with the given method, initialized (e.g. authorized) by the initializer. */
    public HttpURLConnection buildRequest(String method, String url) throws IOException {
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        request.setRequestMethod(method);
        if (initializer != null) {
            initializer.initialize(request);
        }
        return request;
    }
}
