/*
 * Stand-in for Google Cloud Messaging: registration hands out a token made once on this device
 * (each later registration gets the same one), and messages are the intents the app's receiver is given; nothing goes to the network.
 * With the system property autostop.gcm.offline=true registration fails as with no connection to the service.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Set to true, registration fails as with no connection to the service. */
    public static final String OFFLINE_PROPERTY = "autostop.gcm.offline";

    private static GoogleCloudMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (Boolean.getBoolean(OFFLINE_PROPERTY)) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // The sender ids are ignored; every one of them gets the same token.
        return token;
    }

    /** A message intent carries no type of its own unless it is a special one. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
