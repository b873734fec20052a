/*
 * Checks that changes made before the channel list loads are replayed in order onto it, also while
 * another thread keeps adding them.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.util.concurrent.locks.LockSupport;

public class ChannelsTest extends AppTest {
    @Test
    public void changesBeforeLoadAreMergedInOrderAndWritten() throws Exception {
        tags().put("channels", new JSONArray("[\"a\",\"b\"]"));
        helper.setChannelTagName("channels");
        helper.subscribe("c");
        helper.unsubscribe("a");
        helper.subscribe("d");
        helper.unsubscribe("d");
        // Starting from a and b, adding c, removing a, then adding and removing d leaves b and c.
        assertTrue(await(() -> tagIs("channels", "[\"b\",\"c\"]")));

        // The game thread goes on subscribing while the loaded list replays its queue.
        helper.setChannelTagName("game");
        Thread game = new Thread(() -> {
            for (int i = 0; !helper.isLoaded && i < 100_000; i++) {
                helper.subscribe("g" + i % 100);
                LockSupport.parkNanos(10_000);
            }
        });
        game.start();
        assertTrue(await(() -> {
            JSONArray list = tags().optJSONArray("game");
            // i % 100 cycles through g0 to g99, so a complete write holds 100 names.
            return null != list && 100 == list.length();
        }));
        game.join();
    }
}
