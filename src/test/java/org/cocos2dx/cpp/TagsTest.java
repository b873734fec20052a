/*
 * Checks that int, string and list tags keep their JSON types on the server: the int arrives as
 * the number 7, the string as "7" and the list as an array.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TagsTest extends AppTest {
    @Test
    public void tagsReachServerWithTheirTypes() throws Exception {
        helper.setIntTag("int", 7);
        helper.setStringTag("string", "7");
        helper.setListTag("list", new String[]{"a", "7"});
        assertTrue(await(() -> tags().length() == 3));
        assertEquals(Integer.valueOf(7), tags().get("int"));
        assertEquals("7", tags().get("string"));
        assertEquals("[\"a\",\"7\"]", tags().getJSONArray("list").toString());
    }
}
