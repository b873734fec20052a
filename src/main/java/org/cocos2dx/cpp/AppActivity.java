package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.pushwoosh.PushManager;

/**
 * The launcher activity: a plain Activity in place of the game engine's own.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager pushManager = PushManager.getInstance(this);
        pushManager.registerForPushNotifications();
        PushwooshHelper.getInstance().initialize(this, pushManager);
    }
}
