/*
 * Checks that starting the activity registers this device's push token with the server, and that
 * the helper it initializes can then send tags.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pushwoosh.PushManager;

import org.junit.Test;

public class AppActivityTest extends AppTest {
    @Test
    public void startRegistersDeviceAndInitializesHelper() throws Exception {
        assertEquals(PushManager.getPushToken(app), server.tokens.get(hwid));
        helper.setIntTag("level", 3);
        assertTrue(await(() -> tagIs("level", "3")));
    }
}
