package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us, the user agreement and privacy texts, the change log. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void aboutUsOpensTheTextsAndTheChangeLog() {
        // setup() runs the lifecycle through resume and makes the window visible, so the screen's
        // requests are already sent when the wait below starts.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The other-app row is filled from a server reply; the version label is read only after
        // this wait.
        waitUntil(() -> ((TextView) about.findViewById(R.id.tv_other_app1)).getText().length() > 0);
        assertEquals("版本号：1.0.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.ll_to_zc).performClick();
        // Robolectric records the started intent and does not open it, so RichTextActivity is
        // built from it by hand and gets the extras the about screen put in.
        Intent privacy = shadowOf(about).getNextStartedActivity();
        RichTextActivity text = Robolectric.buildActivity(RichTextActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        // The title is already set after setup, but the body comes from the server, so it is
        // waited for instead of checked at once.
        waitUntil(() -> ((TextView) text.findViewById(R.id.tv_content)).getText().toString().contains("隐私政策"));

        about.findViewById(R.id.ll_to_update).performClick();
        Intent log = shadowOf(about).getNextStartedActivity();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, log).setup().get();
        ListView list = update.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // getView with a null convertView inflates row 0 without laying out the list, so the
        // newest entry, 1.0.1, can be read straight away.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_update_title);
        assertTrue(title.getText().toString().startsWith("1.0.1"));
    }
}
