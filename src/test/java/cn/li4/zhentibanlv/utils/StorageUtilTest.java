/*
 * Checks StorageUtil defaults: a key that was never written returns the given default "1". A
 * removed key returns an empty string instead of the default.
 */
package cn.li4.zhentibanlv.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {
    @Test
    public void removeKeepsAnEmptyValueSoTheDefaultIsNotReturned() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", StorageUtil.get(context, "font_size", "1"));
        StorageUtil.put(context, "font_size", "3");
        assertEquals("3", StorageUtil.get(context, "font_size"));
        StorageUtil.remove(context, "font_size");
        assertEquals("", StorageUtil.get(context, "font_size", "1"));
    }
}
