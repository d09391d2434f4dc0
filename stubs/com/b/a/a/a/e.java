// Stand-in for the billing library's IBillingHandler (obfuscated, not served here).
package com.b.a.a.a;

public interface e {
    void a(String productId, j details);

    void a();

    void a(int errorCode, Throwable error);

    void b();
}
