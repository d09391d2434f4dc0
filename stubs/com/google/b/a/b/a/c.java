// Stand-in for google-http-client's NetHttpTransport (obfuscated name): requests over
// java.net.HttpURLConnection.
package com.google.b.a.b.a;

public class c extends com.google.b.a.b.v {
}
