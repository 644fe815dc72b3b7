package cn.li4.zhentibanlv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DensityDateUtilTest {

    @Test
    @Config(qualifiers = "sw360dp-w360dp-h640dp-port")
    public void aPhoneIsNoPadInEitherOrientation() {
        assertFalse(DensityUtil.isPad(RuntimeEnvironment.getApplication()));
        assertFalse(DensityUtil.isLandscapeOrientation(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aTabletIsAPadAndLandscapeWhenTurned() {
        assertTrue(DensityUtil.isPad(RuntimeEnvironment.getApplication()));
        assertTrue(DensityUtil.isLandscapeOrientation(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void planDatesCrossMonthsAndYears() {
        // ToDoListActivity compares todayStr() with formatDate(y, m, d): both must give the same text.
        String today = DateUtils.todayStr();
        assertEquals(today, DateUtils.formatDate(Integer.valueOf(DateUtils.getYear(today)),
                Integer.valueOf(DateUtils.getMonth(today)), Integer.valueOf(DateUtils.getDay(today))));
        assertEquals("2025-01-01", DateUtils.getNextDayDate("2024-12-31"));
        assertEquals("2024-02-29", DateUtils.getNextDayDate("2024-02-28"));
        // The month swipe of the calendar.
        assertEquals("2025-01-01", DateUtils.getNextFirstMonthDate("2024-12-15"));
        assertEquals("2024-12-01", DateUtils.getBeforeFirstMonthDate("2025-01-31"));
        // The weekday indexes the plan's 7 weekday flags in the order of the create-plan dialog: 0 Monday .. 6 Sunday.
        assertEquals(0, DateUtils.getWeekOfDate("2024-03-04"));
        assertEquals(6, DateUtils.getWeekOfDate("2024-03-10"));
    }

    @Test
    public void studyTimesInMinutesReadAsHoursAndMinutes() {
        // Plans count plan_time and study_time in minutes (the plan dialogs send 5..60).
        assertEquals("45分钟", DateUtils.time2str(45));
        assertEquals("2小时5分钟", DateUtils.time2str(125));
    }
}
