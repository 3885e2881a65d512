/*
 * Parses tag and server lists from JSON with Gson and passes the user's own servers, shared
 * servers and tags to ServerJsonConverter.buildTagSummary. The test then checks the counts in the
 * returned ItemPage.
 */
package com.galsario.remote.utils;

import static org.junit.Assert.assertEquals;

import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.json.FulongTagsJson;
import com.galsario.remote.bean.ItemPage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * The computer list's tag summary: every server is counted, untagged servers are counted apart,
 * each tag counts the servers that carry its id, and a tag without an id is left out.
 */
public class ServerJsonConverterTagTest {
    private static final Gson GSON = new Gson();

    /**
     * The TypeToken subclass carries the generic list type to Gson, which a plain class literal
     * cannot.
     */
    private static <T> List<T> list(String json, TypeToken<List<T>> type) {
        return GSON.fromJson(json, type.getType());
    }

    @Test
    public void tagsCountTheirServersAndUntaggedAreCountedApart() {
        // The middle tag has no id, so only Office and Lab appear, giving 2 items.
        List<FulongTagsJson.FulongTagJson> tags = list(
                "[{\"id\":1,\"name\":\"Office\",\"conn_pool\":4},{\"name\":\"no id\"},{\"id\":2,\"name\":\"Lab\"}]",
                new TypeToken<List<FulongTagsJson.FulongTagJson>>() {});
        // The first server carries tag 1. The empty list and the missing field both make a server
        // untagged.
        List<FulongServerJson> own = list("[{\"tag_ids\":[1]},{\"tag_ids\":[]},{}]",
                new TypeToken<List<FulongServerJson>>() {});
        // Tag 9 matches no listed tag, so it adds to no count.
        List<FulongServerJson> shared = list("[{\"tag_ids\":[1,2,9]}]",
                new TypeToken<List<FulongServerJson>>() {});

        ItemPage page = ServerJsonConverter.buildTagSummary(own, shared, tags);

        assertEquals(2, page.items.size());
        assertEquals("Office", page.items.get(0).name);
        // The item's value is Office's conn_pool of 4.
        assertEquals(4, page.items.get(0).getValue());
        // Office is counted twice, once from the own list and once from the shared server. Lab is
        // counted once, from the shared server only.
        assertEquals(2, page.items.get(0).getSelected());
        assertEquals(1, page.items.get(1).getSelected());
        // pageIndex holds all servers, 3 own plus 1 shared, which is 4. pageSize holds the 2
        // untagged ones.
        assertEquals(4, page.pageIndex);
        assertEquals(2, page.pageSize);
    }
}
