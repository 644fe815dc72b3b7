/*
 * Drives two of DialogUtil's plan dialogs in a bare Robolectric activity, clicking one button in
 * each, then checks that the dialog closed and what JSON the callback received.
 */
package cn.li4.zhentibanlv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import cn.li4.zhentibanlv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void planDialogsCloseAndHandBackTheChoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-slot array lets each lambda store its callback's object, because a lambda can
        // capture only effectively final locals; both dialogs reuse the slot.
        JSONObject[] chosen = new JSONObject[1];

        // ToDoListActivity reads "type": 1 deletes today's plan only.
        DialogUtil.openDeletePlanDialogCallBack(activity, object -> chosen[0] = object);
        // getLatestDialog returns the most recently shown dialog, so it has to be read right after
        // each open call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete_current_plan).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, chosen[0].getInt("type"));

        // StartStudyActivity reads the pause length in minutes from "time"; the picker starts at 5.
        DialogUtil.openPauseStudyDialogCallBack(activity, object -> chosen[0] = object);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, chosen[0].getInt("time"));
    }
}
