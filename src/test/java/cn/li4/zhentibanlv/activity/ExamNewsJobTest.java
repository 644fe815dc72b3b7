/*
 * Drives the news screens through Robolectric against a stub server, along the path a reader
 * takes: the classes of location 1, one class's article list, then one article, and separately the
 * news search. Each screen is built from the Intent its predecessor started, so the asserted
 * extras (classId, id) are the hand-off between activities. Data arrives asynchronously, so each
 * step waits with waitUntil before reading adapters or views.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.R;
import cn.li4.ztbl.ShangAnTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Read exam news and prep tips: 新手村's classes, a class's articles, newest first, and one
 * article; the news search of the 上岸 tab groups its hits by class.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamNewsJobTest extends ShangAnTestBase {

    @Test
    public void readTheArticlesOfAClass() throws Exception {
        Intent entrance = new Intent(app, PointNewsActivity.class).putExtra("location", "1");
        PointNewsActivity point = Robolectric.buildActivity(PointNewsActivity.class, entrance).setup().get();
        ListView classes = point.findViewById(R.id.list_view);
        waitUntil(() -> classes.getAdapter().getCount() == 4);
        // Row 1 is the second class; its more button starts that class's list, carrying classId 2.
        classes.getAdapter().getView(1, null, classes).findViewById(R.id.btn_more).performClick();
        Intent intent = shadowOf(point).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("classId", 0));

        ZixunListActivity list = Robolectric.buildActivity(ZixunListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        waitUntil(() -> listView.getAdapter().getCount() == 2);
        assertEquals("备考经验", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        // Position 0 is the newest article, so the click opens article id 3.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ZixunActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("id", 0));

        ZixunActivity article = Robolectric.buildActivity(ZixunActivity.class, open).setup().get();
        TextView title = article.findViewById(R.id.tv_info_title);
        waitUntil(() -> title.getText().toString().equals("阅读的方法"));
        // The open is recorded in the stub server's articles table, where readnum reads 4 once the
        // title has shown.
        assertEquals(4, Json.num(Json.find(StubServer.store().table("articles"), "id", 3), "readnum"));
    }

    @Test
    public void searchShowsTheHitsClassByClass() throws Exception {
        ZixunListSearchActivity search = Robolectric.buildActivity(ZixunListSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("的");
        // The search runs on the keyboard's search action, not on typing; "的" matches titles in
        // two classes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup tabs = search.findViewById(R.id.tabs);
        ListView results = search.findViewById(R.id.list_view);
        // One tab per class with hits, and the list starts on the first tab's hits.
        waitUntil(() -> tabs.getChildCount() == 2);
        assertEquals("阅读的方法", ((JSONObject) results.getAdapter().getItem(0)).getString("title"));
        // the history's chips leave with the history
        assertFalse(search.findViewById(R.id.flex_box).isShown());
        // Tab 1 switches the list to the second class, which has exactly one hit; it is checked
        // with no wait.
        tabs.getChildAt(1).performClick();
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("二战上岸的学姐", ((JSONObject) results.getAdapter().getItem(0)).getString("title"));
    }
}
