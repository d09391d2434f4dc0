package com.fenvidor.media.gifmaker;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start for the part tests: the launcher opens Main, whose button or incoming intent
 * starts the next screen; they build that screen with exactly the intent returned.
 */
public final class AppStart {

    /** From the launcher (first run: the splash shows for 2 s) to the main screen. */
    public static MainActivity main() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Presses a button of the main screen; returns the intent it starts. */
    public static Intent press(int buttonId) {
        MainActivity main = main();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Another app's VIEW / SEND reaches Main; returns the intent Main starts for it. */
    public static Intent receive(Intent incoming) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, incoming).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }
}
