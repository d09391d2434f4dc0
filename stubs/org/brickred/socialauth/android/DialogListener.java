// Stand-in for socialauth-android's sign-in listener (library not served here).
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);
}
