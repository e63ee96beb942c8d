package app.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts shown on the forum: plain below 10 000, then in 万 with one decimal cut off, not rounded. */
public class NumberFormatUtilTest {
    @Test
    public void formatsLargeCountsInTenThousands() {
        assertEquals("9999", NumberFormatUtil.formatToW(9999));
        assertEquals("1万", NumberFormatUtil.formatToW(10000));
        assertEquals("21.5万", NumberFormatUtil.formatToW(215999));
    }
}
