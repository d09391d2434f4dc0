// Stand-in for the billing library's PurchaseState (obfuscated, not served here).
package com.b.a.a.a;

public enum f {
    PurchasedSuccessfully, Canceled, Refunded
}
