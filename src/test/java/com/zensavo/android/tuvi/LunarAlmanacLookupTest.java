/*
 * Checks the almanac lookups that read the content database, using a LunarAlmanac built on the
 * Robolectric application. It covers a day's good and bad stars, star descriptions, trực and
 * mansion explanations, and a year's nạp âm. Each test only queries the almanac and changes
 * nothing.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lunar.almanac.LunarAlmanac;

/** The almanac lookups that read the content database. */
@RunWith(RobolectricTestRunner.class)
public class LunarAlmanacLookupTest {

    /**
     * Built from the Robolectric application so the lookups can reach the database. JUnit creates
     * a new test instance, and so a new almanac, for every test.
     */
    private final LunarAlmanac almanac = new LunarAlmanac(RuntimeEnvironment.getApplication());

    @Test
    public void starsOfADayFollowItsLunarMonthAndBranch() {
        // 18 February 2024 is lunar 9/1 of Giáp Thìn, a Nhâm Tý day.
        LocalDateTime day = LocalDateTime.of(2024, 2, 18, 9, 0);
        assertTrue(almanac.getStars(day, true).contains("Sinh khí"));
        assertFalse(almanac.getStars(day, true).contains("Thiên hỷ"));
        assertTrue(almanac.getStars(day, false).contains("Thiên hỏa"));
        // describeStars takes a comma-separated list. The blank entry between the commas adds no
        // line, so two named stars give exactly two lines joined by a newline.
        assertEquals("Sinh khí: tốt cho làm nhà, trồng cây, động thổ.\nThiên hỷ: vui mừng, tốt cho cưới hỏi, giao dịch.",
                almanac.describeStars("Sinh khí, ,Thiên hỷ", true));
    }

    @Test
    public void trucAndMansionExplanations() {
        assertTrue(almanac.getTrucExplanation("Kiến").startsWith("Trực Kiến"));
        assertNull(almanac.getTrucExplanation("Không"));
        assertEquals("Sao Giác: Sao tốt, hợp khởi công, cưới hỏi, xuất hành.\nĐộng vật: Giao (thuồng luồng)\nHành: Mộc",
                almanac.getAnimalInfo("Sao Giác"));
    }

    @Test
    public void napAmOfAYear() {
        assertEquals("Phú Đăng Hỏa", almanac.getNapAm(2024));
    }
}
