package com.example.wallapp.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.wallapp.util.MyJson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The JSON that a.Commands builds and AScene parses, and MyJson's field-by-field parse. */
public class AJsonTest {
    private static void assertGetList(String json, String type, long before) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        assertEquals(3, o.size());
        assertTrue(Long.parseLong(o.get("time_stamp").getAsString()) >= before);
        assertEquals(type, o.get("type").getAsString());
        assertEquals("get_list", o.get("command").getAsString());
    }

    @Test
    public void getListRequestsCarryTypeAndCurrentTime() {
        long before = System.currentTimeMillis();
        assertGetList(Commands.getFunctionJson(), "device_sid", before);
        assertGetList(Commands.getSceneJson(), "scene", before);
    }

    @Test
    public void sampleListResponseParsesIntoHeaderAndBack() {
        AScene a = MyJson.Deserialization(AScene.sampleListResponse(), AScene.class);
        assertEquals("123456", a.from_oid);
        assertEquals("321456", a.to_oid);
        assertEquals("1234567", a.time_stamp);
        assertEquals("scene", a.type);
        assertEquals("get_list_response", a.command);
        AScene b = MyJson.Deserialization(MyJson.Serialization(a), AScene.class);
        assertEquals(a.from_oid + a.to_oid + a.time_stamp + a.type + a.command,
                b.from_oid + b.to_oid + b.time_stamp + b.type + b.command);
    }

    /** A bean of public fields, as MyJson.parseJson fills them. */
    public static class Panel {
        public String name;
        public String[] rooms;
        public int[] levels;
    }

    @Test
    public void parseJsonFillsTypedArrayFields() {
        Panel p = (Panel) MyJson.parseJson(Panel.class, "{\"name\":\"Hall\",\"rooms\":[\"Living room\",\"Bedroom\"],\"levels\":[0,100]}");
        assertEquals("Hall", p.name);
        assertArrayEquals(new String[]{"Living room", "Bedroom"}, p.rooms);
        assertArrayEquals(new int[]{0, 100}, p.levels);
    }
}
