package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's push-token service, which can't be had here: it makes a token on the
 * device and keeps it in the app's preferences until it is deleted.
 */
public class InstanceID {
    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String senderId, String scope, Bundle extras) throws IOException {
        String token = tokens.getString(senderId + scope, null);
        if (null == token) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(senderId + scope, token).apply();
        }
        return token;
    }

    public void deleteToken(String senderId, String scope) throws IOException {
        tokens.edit().remove(senderId + scope).apply();
    }
}
