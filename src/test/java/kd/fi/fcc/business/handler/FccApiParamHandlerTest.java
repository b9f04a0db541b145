/*
 * Pins down how FccApiParamHandler's getters turn loosely typed request values into Long, Integer,
 * Date, String, Boolean and lists, and when they return the caller's default instead. Each test
 * reads from params, a map parsed by fastjson, sometimes after adding entries of other Java types.
 * JUnit builds a new test instance for each test method, so entries added in one test never reach
 * another.
 */
package kd.fi.fcc.business.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import org.junit.Test;

public class FccApiParamHandlerTest {
    private final Map<String, Object> params = JSON.parseObject("{\"ids\":[\"12\",\" \",\"x\",5,3.7],"
            + "\"long\":\" 42 \",\"int\":4.9,\"name\":\"HQ\",\"flag\":true,\"day\":\"2026-11-30\"}");

    @Test
    public void readsLongListFromJsonArrayCollectionAndArray() {
        // Of "12", " ", "x", 5 and 3.7 only three survive. Blank and non-numeric text are dropped,
        // and 3.7 becomes 3, so decimals are cut rather than rounded.
        assertEquals(Arrays.asList(12L, 5L, 3L), FccApiParamHandler.getLongListOrDefault(params, "ids", null));
        params.put("set", Collections.singleton("7"));
        // Any Collection, here a Set, and an object array are accepted as well as a JSON array.
        assertEquals(Collections.singletonList(7L), FccApiParamHandler.getLongListOrDefault(params, "set", null));
        params.put("array", new Long[]{8L});
        assertEquals(Collections.singletonList(8L), FccApiParamHandler.getLongListOrDefault(params, "array", null));
    }

    @Test
    public void readsDatesInEachPattern() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        params.put("iso", "2026-11-30T08:15:30.250Z");
        params.put("time", "2026-11-30 08:15:30");
        // Formatted back in the default time zone, each value is expected to keep the clock fields
        // written in its text. A date-only value lands on midnight.
        assertEquals("2026-11-30 08:15:30.250", format.format(FccApiParamHandler.getDateOrDefault(params, "iso", null)));
        assertEquals("2026-11-30 08:15:30.000", format.format(FccApiParamHandler.getDateOrDefault(params, "time", null)));
        assertEquals("2026-11-30 00:00:00.000", format.format(FccApiParamHandler.getDateOrDefault(params, "day", null)));
        Date date = new Date();
        params.put("date", date);
        // A Date already in the map comes back as the same instance, not a copy.
        assertSame(date, FccApiParamHandler.getDateOrDefault(params, "date", null));
    }

    @Test
    public void readsNumbersFromNumbersAndTrimmedText() {
        // " 42 " is trimmed before parsing, and 4.9 is cut to 4 by both the Long and the Integer
        // getter.
        assertEquals(Long.valueOf(42), FccApiParamHandler.getLongOrDefault(params, "long", null));
        assertEquals(Long.valueOf(4), FccApiParamHandler.getLongOrDefault(params, "int", null));
        assertEquals(Integer.valueOf(42), FccApiParamHandler.getIntegerOrDefault(params, "long", null));
        assertEquals(Integer.valueOf(4), FccApiParamHandler.getIntegerOrDefault(params, "int", null));
    }

    @Test
    public void readsStringFlagAndStringList() {
        assertEquals("HQ", FccApiParamHandler.getStringOrDefault(params, "name", null));
        assertEquals(true, FccApiParamHandler.getBooleanOrDefault(params, "flag", null));
        List<String> tags = Arrays.asList("a", "b");
        params.put("tags", tags);
        // A String list is returned as the very instance stored, while a String array is wrapped
        // into a new list.
        assertSame(tags, FccApiParamHandler.getStringListOrDefault(params, "tags", null));
        params.put("tagArray", new String[]{"c"});
        assertEquals(Collections.singletonList("c"), FccApiParamHandler.getStringListOrDefault(params, "tagArray", null));
    }

    @Test
    public void fallsBackToDefaultOnMissingUnsupportedOrUnparsableValues() {
        Map<String, Object> bad = new HashMap<>();
        bad.put("blank", " ");
        bad.put("text", "4.2");
        bad.put("date", "30/11/2026");
        bad.put("number", 5);
        bad.put("flag", "true");
        List<Long> ids = Collections.singletonList(-1L);
        // A plain string is not treated as a one-element list, and the default comes back as the
        // same instance.
        assertSame(ids, FccApiParamHandler.getLongListOrDefault(bad, "text", ids));
        List<String> names = Collections.emptyList();
        assertSame(names, FccApiParamHandler.getStringListOrDefault(bad, "text", names));
        // A missing key, blank text and the decimal text "4.2" all give the default for both
        // integer getters.
        for (String key : Arrays.asList("missing", "blank", "text")) {
            assertEquals(Long.valueOf(-1), FccApiParamHandler.getLongOrDefault(bad, key, -1L));
            assertEquals(Integer.valueOf(-1), FccApiParamHandler.getIntegerOrDefault(bad, key, -1));
        }
        // "30/11/2026" matches none of the accepted patterns and blank text is not parsed, so both
        // fall back to null.
        assertNull(FccApiParamHandler.getDateOrDefault(bad, "date", null));
        assertNull(FccApiParamHandler.getDateOrDefault(bad, "blank", null));
        // No getter here converts across types. The number 5 is not read as a date or a string,
        // and the text "true" is not read as a Boolean.
        assertNull(FccApiParamHandler.getDateOrDefault(bad, "number", null));
        assertNull(FccApiParamHandler.getStringOrDefault(bad, "number", null));
        assertNull(FccApiParamHandler.getBooleanOrDefault(bad, "flag", null));
    }
}
