/*
 * Turns a battery-changed broadcast into a multi-line text report and writes it into the
 * batteryInfo field of the activity passed in. The activity also formats the raw temperature
 * value. Broadcasts with any other action leave the field as it was, but the field is still
 * logged.
 */
package com.fenvidor.media.gifmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.fenvidor.media.gifmaker.util.Logger;

class BatteryInfoReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    BatteryInfoReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            String temperature = activity.formatTemp(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);

            // The first line uses plain assignment, so each broadcast replaces the previous report
            // instead of adding to it.
            activity.batteryInfo = "Battery Voltage : " + voltage + " mV" + "\n";
            activity.batteryInfo += "Battery Level : " + level + "\n";
            activity.batteryInfo += "Battery Scale : " + scale + "\n";
            // The level is scaled to a percentage with integer division: level 37 on scale 50
            // gives 3700 / 50 = 74. When the scale extra is missing it defaults to 100, so the
            // level is read as a percentage.
            int charge = (level * 100) / scale;
            // No newline is written here, so the charging status appended below completes this
            // line, e.g. "Battery Charge Status: 74% Charging (AC)".
            activity.batteryInfo += String.format("Battery Charge Status: %d%% ", charge);

            String chargingStatus = "Unknown";
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                chargingStatus = "Charging";
                if (plugged > 0) {
                    // Any nonzero plug source other than exactly AC is labelled USB in this text.
                    chargingStatus += " " + (plugged == BatteryManager.BATTERY_PLUGGED_AC ? "(AC)" : "(USB)");
                }
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                chargingStatus = "Discharging";
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                chargingStatus = "Not charging";
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                chargingStatus = "Full";
            }
            activity.batteryInfo += chargingStatus + "\n";
            activity.batteryInfo += "Battery Temperature : " + temperature + "\ufffd" + "\uc226 " + "\n";
            activity.batteryInfo += "Battery technology : " + technology + "\n";

            String plugType = "Unknown";

            // plugged is a bit mask. The last branch matches AC and USB together as the sum of the
            // two flags, and any other combination stays "Unknown".
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) plugType = "AC";
            else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) plugType = "USB";
            else if (plugged == 0) plugType = "Unplugged";
            else if (plugged == BatteryManager.BATTERY_PLUGGED_AC + BatteryManager.BATTERY_PLUGGED_USB)
                plugType = "AC and USB";
            activity.batteryInfo += "Battery PlugType : " + plugType + "\n";

            String healthText = "Unknown";
            if (health == BatteryManager.BATTERY_HEALTH_GOOD) healthText = "Good";
            else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) healthText = "OverHeat";
            else if (health == BatteryManager.BATTERY_HEALTH_DEAD) healthText = "Dead";
            else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) healthText = "Over voltage";
            else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
                healthText = "Unknown error";
            activity.batteryInfo += "Battery Health : " + healthText + "\n";
        }
        // This runs for every broadcast, so for other actions it logs whatever report the activity
        // already holds.
        Logger.info("maluchi", "  " + activity.batteryInfo);
    }
}
