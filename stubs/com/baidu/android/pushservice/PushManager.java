/*
 * Stand-in for the Baidu push service SDK's PushManager. The push service cannot be reached here:
 * startWork "binds" this device with a user id and channel id made (once per install) on the device,
 * and stopWork unbinds it. The push service's side runs in this process beside the backend
 * stand-in: what the backend sends to the channel this device bound reaches onMessage. Each answer
 * goes, on the main thread, to a new instance of every PushMessageReceiver subclass that the app's
 * manifest declares.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "push_service_stand_in";
    /** the channel this device is bound on, null while unbound */
    private static volatile String boundChannel;

    private interface Answer {
        void give(PushMessageReceiver receiver, Context context);
    }

    /** Binds this device for the app with that api key (given back as the app id). */
    public static void startWork(Context context, int loginType, final String apiKey) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        String channelId = prefs.getString("channel_id", null);
        if (userId == null || channelId == null) {
            Random random = new Random();
            userId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
            channelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("user_id", userId).putString("channel_id", channelId).apply();
        }
        final String user = userId;
        final String channel = channelId;
        final String requestId = UUID.randomUUID().toString();
        deliver(context, new Answer() {
            public void give(PushMessageReceiver receiver, Context app) {
                receiver.onBind(app, 0, apiKey, user, channel, requestId);
            }
        });
        boundChannel = channel;
        final Context device = context.getApplicationContext();
        backend.NiuBackend.pushService = new BiConsumer<String, String>() {
            public void accept(String to, final String message) {
                if (to.equals(boundChannel)) {
                    deliver(device, new Answer() {
                        public void give(PushMessageReceiver receiver, Context app) {
                            receiver.onMessage(app, message, null);
                        }
                    });
                }
            }
        };
    }

    /** Unbinds this device. */
    public static void stopWork(Context context) {
        boundChannel = null;
        final String requestId = UUID.randomUUID().toString();
        deliver(context, new Answer() {
            public void give(PushMessageReceiver receiver, Context app) {
                receiver.onUnbind(app, 0, requestId);
            }
        });
    }

    private static void deliver(Context context, final Answer answer) {
        final Context app = context.getApplicationContext();
        ActivityInfo[] receivers;
        try {
            receivers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
            return;
        }
        if (receivers == null) {
            return;
        }
        for (ActivityInfo receiver : receivers) {
            final Class<?> type;
            try {
                type = Class.forName(receiver.name, false, app.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!PushMessageReceiver.class.isAssignableFrom(type)) {
                continue;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        answer.give((PushMessageReceiver) type.newInstance(), app);
                    } catch (InstantiationException | IllegalAccessException e) {
                        Log.w(TAG, "cannot create " + type.getName(), e);
                    }
                }
            });
        }
    }
}
