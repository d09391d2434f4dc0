// Stand-in for google-http-client's InputStreamContent (obfuscated name): a typed request body.
package com.google.b.a.b;

import java.io.InputStream;

public class x {
    public final String type;
    public final InputStream stream;

    public x(String type, InputStream stream) {
        this.type = type;
        this.stream = stream;
    }
}
