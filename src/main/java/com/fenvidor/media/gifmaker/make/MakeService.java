/*
 * Started service that owns one MakeWorker and forwards commands to it. onStartCommand acts only
 * on intents whose action is the IMakeService string, and switches on the "type" extra. Type 2
 * starts or resumes the queue; 3, 4 and 5 remove, pause or cancel the job named by "url"; 6 adds a
 * job with its extra Bundle; 7 marks the worker ready. onDestroy shuts the worker down, interrupts
 * it and drops it.
 */
package com.fenvidor.media.gifmaker.make;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

public class MakeService extends Service {

    MakeWorker worker;

    @Override
    public IBinder onBind(Intent intent) {
        return new MakeBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One worker per service instance, created here and released in onDestroy.
        if (worker == null) {
            worker = new MakeWorker(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worker != null) {
            worker.shutdown();
            worker.interrupt();
            worker = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.fenvidor.media.gifmaker.make.IMakeService")) {
            switch (intent.getIntExtra("type", -1)) {
                case 2: {
                    // isStarted separates a first start from later ones, so a repeated type 2
                    // resumes the queue instead of starting it again.
                    if (!worker.isStarted()) {
                        worker.startQueue();
                    } else {
                        worker.resumeQueue();
                    }
                }
                break;
                case 3: {
                    String gifPath = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(gifPath)) {
                        worker.removeWork(gifPath);
                    }
                }
                break;
                case 4: {
                    String gifPath = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(gifPath)) {
                        worker.pauseWork(gifPath);
                    }
                }
                break;
                case 5: {
                    String gifPath = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(gifPath)) {
                        worker.cancelWork(gifPath);
                    }
                }
                break;
                case 6: {
                    String gifPath = intent.getStringExtra("url");
                    Bundle extra = intent.getBundleExtra("extra_bundle");
                    if (!TextUtils.isEmpty(gifPath)) {
                        worker.addWork(gifPath, extra);
                        // Adding a job also marks the worker ready, the same as type 7 does.
                        worker.setReady(true);
                    }
                }
                break;
                case 7:
                    worker.setReady(true);
                    break;
            }
        }
        // Asks the system to recreate the service if it is killed, without promising that
        // onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }
}
