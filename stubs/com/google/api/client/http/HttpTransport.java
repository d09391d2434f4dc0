// Stand-in for google-http-client's HttpTransport.
package com.google.api.client.http;

public abstract class HttpTransport {
    /** Creates a request factory whose requests go through the initializer. */
    public HttpRequestFactory createRequestFactory(HttpRequestInitializer initializer) {
        return new HttpRequestFactory(initializer);
    }
}
