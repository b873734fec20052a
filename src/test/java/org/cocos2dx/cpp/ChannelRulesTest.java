/*
 * Checks that subscribe and unsubscribe write the loaded channel tag only when the list really
 * changes, that an empty name sends nothing, and that a new name loads its own list.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

public class ChannelRulesTest extends AppTest {
    @Test
    public void loadedListChangesOnlyByRealChangesAndPerName() throws Exception {
        tags().put("old", new JSONArray("[\"a\"]"));
        helper.setChannelTagName("old");
        assertTrue(await(() -> helper.isLoaded));
        helper.subscribe("b");
        assertTrue(await(() -> tagIs("old", "[\"a\",\"b\"]")));
        helper.unsubscribe("a");
        assertTrue(await(() -> tagIs("old", "[\"b\"]")));

        server.calls.clear();
        helper.subscribe("b");
        helper.unsubscribe("a");
        helper.setChannelTagName("");
        // Waits the full five seconds of await and passes only if no request reached the server in
        // that time.
        assertFalse(await(() -> !server.calls.isEmpty()));

        helper.setChannelTagName("new");
        assertTrue(await(() -> helper.isLoaded));
        helper.subscribe("c");
        assertTrue(await(() -> tagIs("new", "[\"c\"]")));
    }
}
