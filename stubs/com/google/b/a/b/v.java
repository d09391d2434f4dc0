// Stand-in for google-http-client's HttpTransport (obfuscated name; library not served here).
package com.google.b.a.b;

public abstract class v {
    /** Creates a request factory whose requests go through the initializer. */
    public w a(r initializer) {
        return new w(initializer);
    }
}
