// Stand-in for Parse (not served here): initialize is a no-op.
package com.parse;

import android.content.Context;

public class Parse {
    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
