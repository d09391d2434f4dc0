// Stand-in for google-http-client's HttpRequestInitializer: initializes a java.net request.
package com.google.api.client.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpRequestInitializer {
    void initialize(HttpURLConnection request) throws IOException;
}
