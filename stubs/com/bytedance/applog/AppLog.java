/*
 * Small working replacement for the analytics SDK (the AppLog SDK is not here). init gives the
 * device a did, iid and ssid, kept in the app's SharedPreferences per app id, and tells each
 * observer through onIdLoaded; events are kept in memory and logged, as the real SDK would
 * report them.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> sObservers = new CopyOnWriteArrayList<>();
    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());
    private static boolean sEncryptAndCompress = true;
    private static InitConfig sConfig;
    private static String sDid = "";

    /** One reported event: its name and parameters (null when it has none). */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static void setEncryptAndCompress(boolean enable) {
        // Here the flag only appears in init's log line, while the real AppLog encrypts and
        // compresses what it uploads.
        sEncryptAndCompress = enable;
    }

    public static void addDataObserver(IDataObserver observer) {
        if (observer != null) {
            sObservers.add(observer);
        }
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        SharedPreferences sp = context.getSharedPreferences("applog_ids_" + config.getAid(), Context.MODE_PRIVATE);
        String did = sp.getString("did", "");
        if (did.isEmpty()) {
            Random random = new Random();
            // The did is made locally at random here; the real SDK obtains it from its device
            // registration service.
            did = newId(random);
            sp.edit().putString("did", did).putString("iid", newId(random)).putString("ssid", newId(random)).apply();
        }
        sDid = did;
        Log.i(TAG, "init aid=" + config.getAid() + " channel=" + config.getChannel() + " encrypt=" + sEncryptAndCompress + " did=" + did);
        for (IDataObserver observer : sObservers) {
            observer.onIdLoaded(did, sp.getString("iid", ""), sp.getString("ssid", ""));
        }
    }

    private static String newId(Random random) {
        return String.format(Locale.ROOT, "%d%015d", 1 + random.nextInt(9), Math.abs(random.nextLong() % 1000000000000000L));
    }

    public static String getDid() {
        return sDid;
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        sEvents.add(new Event(event, params));
        Log.i(TAG, "onEventV3 " + event + (params == null ? "" : " " + params));
    }

    /** The events reported so far, in order. */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
