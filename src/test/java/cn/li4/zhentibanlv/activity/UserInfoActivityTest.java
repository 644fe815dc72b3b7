/*
 * Drives UserInfoActivity under Robolectric for a logged-in user, first through the school search
 * dialog, then the major dialog, then the English-target grid dialog, checking each label and the
 * user's JSON record. It also checks that, with storage permission granted, the avatar's album
 * button starts an ACTION_PICK intent. setUp waits for the profile to load before either test taps
 * anything.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.SearchSchoolDialog;
import cn.li4.zhentibanlv.dialog.SelectMajorDialog;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The profile — school, major and exam target are saved and shown; the avatar comes from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AppTestBase {

    /**
     * The JSON record returned by loggedIn; the first test reads its "kyinfo" after the dialogs,
     * so it relies on this object holding what the screen saved.
     */
    private JsonObject user;
    private UserInfoActivity info;

    @Before
    public void setUp() throws Exception {
        user = loggedIn(app, "13800000001");
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waiting for the username means the profile reply has been applied, so later label checks
        // do not race the initial load.
        waitUntil(() -> text(R.id.tv_username).equals("小李"));
    }

    /**
     * Looks views up on the activity only; dialog views are looked up on the dialog itself.
     */
    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void schoolMajorAndTargetAreSaved() {
        info.findViewById(R.id.item_menu_select_school).performClick();
        // getLatestDialog returns whichever dialog was shown last, so the type check keeps the
        // test from reading an earlier dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SearchSchoolDialog);
        Dialog schools = ShadowDialog.getLatestDialog();
        ((EditText) schools.findViewById(R.id.et_search)).setText("复旦");
        // After typing "复旦" exactly one row is expected, so position 0 is the match whose click
        // must set the label to "复旦大学".
        ListView list = schools.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // A null view is enough because only the position and id reach the item listener.
        list.performItemClick(null, 0, 0);
        waitUntil(() -> text(R.id.tv_school).equals("复旦大学"));

        info.findViewById(R.id.item_menu_select_targetmajor).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectMajorDialog);
        Dialog majors = ShadowDialog.getLatestDialog();
        ListView right = majors.findViewById(R.id.list_right);
        right.performItemClick(null, 0, 0);
        // The label is checked only after confirm, with right-hand row 0 and the left list left as
        // it opened giving "英语语言文学".
        majors.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> text(R.id.tv_target_major).equals("英语语言文学"));

        info.findViewById(R.id.item_menu_select_targeten).performClick();
        // No wait before taking the dialog; idling the main looper afterwards runs posted work so
        // the grid has children to click.
        Dialog target = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = target.findViewById(R.id.grid);
        // Grid child, position and id 1, combined with "70" in the score field, must produce the
        // label "英语二 | 70分".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ((EditText) target.findViewById(R.id.et_bottom)).setText("70");
        target.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> text(R.id.tv_target_en_level).equals("英语二 | 70分"));
        // "ug_shcool" is the key as the record spells it; this shows the school reached the stored
        // profile, not just the label.
        assertEquals("复旦大学", user.getAsJsonObject("kyinfo").get("ug_shcool").getAsString());
    }

    @Test
    public void theAvatarComesFromTheGallery() throws Exception {
        // Android grants only what the manifest declares
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The grant only makes runtime checks pass; the assertion above makes sure the manifest
        // requests the same permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // getNextStartedActivity removes the recorded intent, so a second call would not see this
        // one again.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }
}
