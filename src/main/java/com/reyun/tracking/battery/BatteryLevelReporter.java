/*
 * Samples the battery charge as a fraction and appends each sample to BatteryStats.levels.
 * BatteryStats.flush is called once at least thirty minutes have passed since the last report.
 * Each run reads the sticky battery-changed broadcast returned by registering the receiver, then
 * unregisters it and hands itself back to tracker.schedule with 180000 ms (three minutes).
 */
package com.reyun.tracking.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.reyun.tracking.sdk.Tracker;

import org.json.JSONArray;

final class BatteryLevelReporter implements Runnable {

    private BroadcastReceiver receiver;
    final Tracker tracker;
    final Context context;


    BatteryLevelReporter(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
        receiver = new BatteryReceiver(this);
    }

    @Override
    public void run() {
        Intent batteryStatus = null;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryStatus = context.registerReceiver(receiver, ifilter);
        } catch (Exception e) {
        }

        // With no battery status the run returns without rescheduling, so sampling stops.
        if (batteryStatus == null) {
            return;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        // For example, level 45 with scale 100 gives 0.45. Scale defaults to 1 so that a missing
        // extra does not become a zero divisor.
        float currentLevel = level * 1.0f / scale;
        float lastLevel = BatteryStats.level;
        BatteryStats.level = currentLevel;

        // A previous level of 0, as before the first sample, skips the report-interval check.
        if (lastLevel == 0) {
            try {
                BatteryStats.levels.put(BatteryStats.level);
            } catch (Exception e) {
            }
        } else {
            try {
                BatteryStats.levels.put(BatteryStats.level);
            } catch (Exception e) {
            }
            if (System.currentTimeMillis() - BatteryStats.lastReportTime >= 1800000L) {
                BatteryStats.flush();
                BatteryStats.lastReportTime = System.currentTimeMillis();
                BatteryStats.levels = new JSONArray();
            }
        }

        context.unregisterReceiver(receiver);
        tracker.schedule(this, 180000L);
    }
}
