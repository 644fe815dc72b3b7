package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.R;
import cn.li4.ztbl.ShangAnTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: read exam news and prep tips: a class's articles, newest first, and one article. */
@RunWith(RobolectricTestRunner.class)
public class ExamNewsJobTest extends ShangAnTestBase {

    @Test
    public void readTheArticlesOfAClass() throws Exception {
        Intent intent = new Intent(app, ZixunListActivity.class).putExtra("classId", 2).putExtra("tagname", "备考经验");
        ZixunListActivity list = Robolectric.buildActivity(ZixunListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        waitUntil(() -> listView.getAdapter().getCount() == 2);
        assertEquals("备考经验", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ZixunActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("id", 0));

        ZixunActivity article = Robolectric.buildActivity(ZixunActivity.class, open).setup().get();
        TextView title = article.findViewById(R.id.tv_info_title);
        waitUntil(() -> title.getText().toString().equals("阅读的方法"));
        assertEquals(4, Json.num(Json.find(StubServer.store().table("articles"), "id", 3), "readnum"));
    }
}
