// Stand-in for google-http-client's HttpRequestInitializer (obfuscated name).
package com.google.b.a.b;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface r {
    void a(HttpURLConnection request) throws IOException;
}
