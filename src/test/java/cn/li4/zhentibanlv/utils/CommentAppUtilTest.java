/*
 * Checks how CommentAppUtil reads values stored through StorageUtil: the guest and VIP flags, and
 * the settings and their defaults when nothing is stored. It also checks the "0" or "1" it writes
 * into request maps under auto and auto_wrong, and how tagText pulls words out of a stored tag
 * string.
 */
package cn.li4.zhentibanlv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentAppUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void guestAndVipFollowWhatLoginAndUserIndexStored() {
        // Nothing stored yet: neither guest nor VIP.
        assertFalse(CommentAppUtil.isYouke1(context));
        assertFalse(CommentAppUtil.isVip(context));
        // Login/yk_login stores is_youke, User/index stores isVip from data.days.
        StorageUtil.put(context, "is_youke", "true");
        StorageUtil.put(context, "isVip", "false");
        // isYouke1 follows only is_youke: it reads true here while isVip still reads false.
        assertTrue(CommentAppUtil.isYouke1(context));
        assertFalse(CommentAppUtil.isVip(context));
        StorageUtil.put(context, "isVip", "true");
        assertTrue(CommentAppUtil.isVip(context));
    }

    @Test
    public void settingsReadTheDefaultsSettingActivityShows() {
        assertTrue(CommentAppUtil.autoPlay(context));
        assertTrue(CommentAppUtil.translateFlag(context));
        assertTrue(CommentAppUtil.isPointWordLight(context));
        assertTrue(CommentAppUtil.mineWordFlag(context));
        // With font_size unset, the size falls back to 15.
        assertEquals(15, CommentAppUtil.fontSize(context));
        Map<String, String> params = new HashMap<>();
        // Both calls fill the same map under different keys, so neither overwrites the other.
        CommentAppUtil.autoCollect(params, context);
        CommentAppUtil.autoWrongParams(params, context);
        assertEquals("0", params.get("auto"));
        assertEquals("0", params.get("auto_wrong"));

        StorageUtil.put(context, "auto_play_audio", "false");
        StorageUtil.put(context, "auto_collect_word", "true");
        StorageUtil.put(context, "auto_wrong", "true");
        // Values are stored as text, and fontSize turns "18" into 18.
        StorageUtil.put(context, "font_size", "18");
        assertFalse(CommentAppUtil.autoPlay(context));
        // Calling again with the same map replaces the earlier "0" values with "1".
        CommentAppUtil.autoCollect(params, context);
        CommentAppUtil.autoWrongParams(params, context);
        assertEquals("1", params.get("auto"));
        assertEquals("1", params.get("auto_wrong"));
        assertEquals(18, CommentAppUtil.fontSize(context));
    }

    @Test
    public void noteQuoteShowsTheWordsOfTheStoredTagText() {
        // The tagtext that the answer dialogs send: pid_paragraph_index_word_type&,& per word.
        assertEquals("the economic growth", CommentAppUtil.tagText("7_0_3_the_1&,&7_0_4_economic_1&,&7_0_5_growth_tigan&,&"));
    }
}
