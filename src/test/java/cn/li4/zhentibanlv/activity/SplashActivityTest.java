package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.li4.zhentibanlv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ad splash MainActivity opens for members closes itself when no ad comes. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void noAdSoTheSplashCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // First the storage permission is explained; going on asks the ad service, which has no ad.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
