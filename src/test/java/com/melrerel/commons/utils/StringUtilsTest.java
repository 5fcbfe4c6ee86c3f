package com.melrerel.commons.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void countsAreGroupedFromOneThousand() {
        assertEquals("999", StringUtils.formatCount(999));
        assertEquals(String.format("%,d", 1234567), StringUtils.formatCount(1234567));
    }

    @Test
    public void linesSplitOnBothEndings() {
        assertArrayEquals(new String[]{"a", "b", "c"}, StringUtils.splitLines("a\r\nb\nc\n"));
        assertEquals(0, StringUtils.splitLines(null).length);
    }
}
