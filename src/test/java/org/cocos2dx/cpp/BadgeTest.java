/*
 * Checks that addBadgeNumber adds to the count set before it: setting 5 and then adding -2 leaves
 * the badge at 3.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.pushwoosh.PushManager;

import org.junit.Test;

public class BadgeTest extends AppTest {
    @Test
    public void addBadgeNumberAddsToSetNumber() {
        helper.setBadgeNumber(5);
        helper.addBadgeNumber(-2);
        assertEquals(3, PushManager.getInstance(app).getBadgeNumber());
    }
}
