// Stand-in for an unknown outside SDK (obfuscated org.tf.ns.mtvnm, not served here): ep is a no-op.
package org.tf.ns;

import android.app.Activity;

public class mtvnm {
    public static void ep(Activity activity) {
    }
}
