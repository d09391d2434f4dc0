// Stand-in for the in-app billing library's BillingProcessor (obfuscated anjlab
// android-inapp-billing-v3, not served here). It answers "not purchased" and never calls the
// handler; only a test's own call to setPurchasedForTest changes the answer.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class c {
    private static boolean purchased = false;

    public c(Context context, String licenseKey, e handler) {
    }

    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    public boolean a(String productId) {
        return purchased;
    }

    public boolean a(Activity activity, String productId) {
        return false;
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean a(j details) {
        return false;
    }

    public void c() {
    }

    public List<String> e() {
        return new ArrayList<String>();
    }
}
