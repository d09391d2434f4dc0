// Stand-in for the billing library's PurchaseData (obfuscated, not served here).
package com.b.a.a.a;

public class h {
    public String a;
    public f e;
}
