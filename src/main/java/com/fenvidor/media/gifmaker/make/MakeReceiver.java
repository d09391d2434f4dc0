/*
 * Broadcast receiver, tied to one MakeActivity, that turns the service's make broadcasts into
 * adapter updates. The int "type" extra picks the case: 0 is progress, 1 a finished result URI, 9
 * an error, 6 a new job row, and 8 a request to queue the job from the activity's launching
 * intent. Each case reads the job's path from the "url" extra, which the adapter matches against
 * its gifPath key. Any other type is ignored.
 */
package com.fenvidor.media.gifmaker.make;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvidor.media.gifmakeruyqt.R;

import java.util.Locale;

public class MakeReceiver extends BroadcastReceiver {

    final MakeActivity activity;

    public MakeReceiver(final MakeActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        if (intent != null && intent.getAction().equals("com.fenvidor.media.gifmaker.Make_Action")) {
            switch (intent.getIntExtra("type", -1)) {
                case 0: {
                    String url = intent.getStringExtra("url");
                    int progress = intent.getIntExtra("process_progress", 0);
                    // The long extra is narrowed to int and later treated as milliseconds by
                    // formatDuration.
                    int remaining = (int) intent.getLongExtra("extra_time", 0L);
                    String message = null;
                    // A positive remaining time takes priority; the first-creating text is used
                    // only at progress 0. Otherwise message stays null and the adapter chooses its
                    // own text.
                    if (remaining > 0) {
                        message = activity.getString(R.string.msg_remaining, formatDuration(activity, remaining));
                    } else if (progress == 0) {
                        message = activity.getString(R.string.msg_first_creating);
                    }
                    activity.adapter.setProgress(url, progress, message);
                }
                break;

                case 1: {
                    String url = intent.getStringExtra("url");
                    String gifUri = intent.getStringExtra("resultUri");
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(gifUri)) {
                        activity.adapter.setResultUri(url, gifUri);
                    }
                }
                break;

                case 9: {
                    String url = intent.getStringExtra("url");
                    // Progress -1 makes the adapter store "error" for this row and switch it to
                    // the error state.
                    activity.adapter.setProgress(url, -1, activity.getString(R.string.error));
                }
                break;

                case 8: {
                    // Without an "extra" bundle on the launching intent, the service is only
                    // marked ready (type 7). With one, the bundle's gifPath is queued as a new job
                    // (type 6), once: a later type 8 then only marks the service ready.
                    Bundle extra = activity.getIntent().getBundleExtra("extra");
                    if (extra == null) {
                        Intent service = new Intent("com.fenvidor.media.gifmaker.make.IMakeService");
                        service.setClass(activity, MakeService.class);
                        service.putExtra("type", 7);
                        activity.startService(service);
                    } else {
                        Intent service = new Intent("com.fenvidor.media.gifmaker.make.IMakeService");
                        service.setClass(activity, MakeService.class);
                        service.putExtra("url", extra.getString("gifPath"));
                        service.putExtra("extra_bundle", extra);
                        service.putExtra("type", 6);
                        activity.startService(service);
                        activity.getIntent().removeExtra("extra");
                    }
                }
                break;

                case 6: {
                    // The result URI may be null, and then the new row starts as creating.
                    String gifUri = intent.getStringExtra("resultUri");
                    String workPath = intent.getStringExtra("workPath");
                    String url = intent.getStringExtra("url");
                    intent.getBooleanExtra("is_paused", false);
                    if (!TextUtils.isEmpty(url)) {
                        activity.adapter.addItem(url, workPath, gifUri);
                    }
                }
                break;
            }
        }
    }

    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss from one hour up; integer division drops the
     * sub-second part. Example: 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, shown as
     * 01:02:05; 65,000 ms shows as 01:05.
     */
    private String formatDuration(Context context, int duration) {
        duration /= 1000;
        int hours = duration / 3600;
        int minutes = (duration - hours * 3600) / 60;
        int seconds = duration - (hours * 3600 + minutes * 60);
        String durationText;
        if (hours == 0) {
            durationText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        } else {
            durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return durationText;
    }
}
