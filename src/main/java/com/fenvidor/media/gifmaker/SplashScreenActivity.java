/*
 * Entry screen that goes straight to MainActivity when ActionHelper reports the app as installed,
 * and otherwise shows the splash layout and lets SplashStartTask continue after 2000 ms.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmakeruyqt.R;

import org.tf.ns.mtvnm;

public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mtvnm.ep(this);

        super.onCreate(savedInstanceState);
        Logger.info("SplashScreenActivity", "SplashScreen - created");

        boolean installed = ActionHelper.isInstalled(this);
        if (installed) {
            startMainActivity();
        } else {
            setContentView(R.layout.activity_splash_screen);

            Handler handler = new Handler();
            handler.postDelayed(new SplashStartTask(this), 2000);
        }
    }

    final void startMainActivity() {
        Intent intent = new Intent(SplashScreenActivity.this,
                MainActivity.class);
        // Clearing the task means back from MainActivity does not return here; the splash also
        // finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
