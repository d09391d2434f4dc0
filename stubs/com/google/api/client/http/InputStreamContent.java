// Stand-in for google-http-client's InputStreamContent: a typed request body.
package com.google.api.client.http;

import java.io.InputStream;

public class InputStreamContent {
    public final String type;
    public final InputStream stream;

    public InputStreamContent(String type, InputStream stream) {
        this.type = type;
        this.stream = stream;
    }
}
