// Stand-in for Parse (obfuscated com.parse.Parse, not served here): initialize is a no-op.
package com.parse;

import android.content.Context;

public class fk {
    public static void a(Context context, String applicationId, String clientKey) {
    }
}
