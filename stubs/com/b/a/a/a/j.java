// Stand-in for the billing library's TransactionDetails (obfuscated, not served here).
package com.b.a.a.a;

public class j {
    public i e;
}
