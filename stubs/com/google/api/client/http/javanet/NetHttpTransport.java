// Stand-in for google-http-client's NetHttpTransport: requests over
// java.net.HttpURLConnection.
package com.google.api.client.http.javanet;

public class NetHttpTransport extends com.google.api.client.http.HttpTransport {
}
