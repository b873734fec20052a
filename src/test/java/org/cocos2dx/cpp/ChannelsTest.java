package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

public class ChannelsTest extends AppTest {
    @Test
    public void changesBeforeLoadAreMergedInOrderAndWritten() throws Exception {
        tags().put("channels", new JSONArray("[\"a\",\"b\"]"));
        helper.setChannelTagName("channels");
        helper.subscribe("c");
        helper.unsubscribe("a");
        helper.subscribe("d");
        helper.unsubscribe("d");
        assertTrue(await(() -> tagIs("channels", "[\"b\",\"c\"]")));
    }
}
