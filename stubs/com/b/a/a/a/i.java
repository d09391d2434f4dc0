// Stand-in for the billing library's PurchaseInfo (obfuscated, not served here): response JSON and
// signature.
package com.b.a.a.a;

public class i {
    public String a;
    public String b;

    public h a() {
        return new h();
    }
}
