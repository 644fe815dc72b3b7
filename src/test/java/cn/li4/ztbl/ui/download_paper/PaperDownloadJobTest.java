/*
 * Walks through DownloadListActivity. It waits for the first page and the years, picks the first
 * year in the year dialog and confirms, and expects a single paper. A row click must then start
 * PaperDownloadInfoAct with key_id 1, and the search action must start PaperSearchAct.
 */
package cn.li4.ztbl.ui.download_paper;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.DownloadListActivity;
import cn.li4.ztbl.ShangAnTestBase;
import cn.li4.ztbl.ui.download_paper.act.PaperDownloadInfoAct;
import cn.li4.ztbl.ui.download_paper.act.PaperSearchAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Past-paper PDFs by year and subject, search, open one and download it. */
@RunWith(RobolectricTestRunner.class)
public class PaperDownloadJobTest extends ShangAnTestBase {

    @Test
    public void findAPaperByYearAndOpenIt() throws Exception {
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        // the picker shows the years as they are when it opens: the first page and the years come in separate replies
        Field years = DownloadListActivity.class.getDeclaredField("mYearList");
        // mYearList is private, so it is read by reflection. The wait below watches this one list
        // object, so it relies on the activity filling that same list and not replacing it.
        years.setAccessible(true);
        List<?> yearList = (List<?>) years.get(list);
        // Expects 3 rows on the unfiltered first page and 2 years. Opening the picker before both
        // replies arrive would show fewer years.
        waitUntil(() -> listView.getAdapter().getCount() == 3 && yearList.size() == 2);

        list.findViewById(R.id.action_years).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        LinearLayout options = picker.findViewById(R.id.layout_option_list);
        waitUntil(() -> options.getChildCount() == 2);
        // the years come newest last: 2021, 2022
        assertEquals("2021", ((TextView) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming 2021 reloads the list, and a single row shows that the year filter reached
        // the request.
        waitUntil(() -> listView.getAdapter().getCount() == 1);
        assertEquals("2021", ((TextView) list.findViewById(R.id.action_picker_year)).getText().toString());

        // performItemClick needs a row view; getView with a null convertView builds one for
        // position 0.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PaperDownloadInfoAct.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("key_id", 0));

        list.findViewById(R.id.action_search).performClick();
        assertEquals(PaperSearchAct.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
