// Stand-in for the Pinterest SDK's pin listener (not served here).
package com.pinterest.pinit;

public abstract class PinItListener {
    public void onStart() {
    }

    public void onComplete(boolean completed) {
    }

    public void onException(Exception e) {
    }
}
