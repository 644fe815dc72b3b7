/*
 * Fills ExamTypeAdapter and ExamTypeDetailAdapter with lists fetched from StubServer's Tmlist
 * endpoints, then checks the text each row shows. The test first adds an entry for paper 101 to
 * user 10001's stored answers. That entry drives the reading type's progress and that paper's
 * state and completion count. The post helper fails with the server's reply unless success is 1.
 * rows turns a JSONArray into the list the adapters take. detailRow fetches the first page of a
 * type's papers and renders its first row.
 */
package cn.li4.zhentibanlv.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rows of the paper lists (by type) as the stand-in server's lists fill them. */
@RunWith(RobolectricTestRunner.class)
public class PaperListRowsTest extends AppTestBase {
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The @Before method shares its name with AppTestBase's signIn. This call takes two
        // arguments, so it resolves to the inherited method.
        signIn(activity, StubServer.store().userById("10001"));
    }

    @Test
    public void typeRowsShowTheUsersProgressAndTheSittingOfEachPaper() throws Exception {
        // The user has answered the 2021 考研英语一 reading paper (101).
        JsonObject user = StubServer.store().userById("10001");
        // The answers object is created only when it is absent, so existing entries are kept.
        if (!user.has("answers")) user.add("answers", new JsonObject());
        // An empty object under "101" is all the test adds. It moves reading to 进度1/1, the paper
        // to 已完成, and the count to 1人完成.
        user.getAsJsonObject("answers").add("101", new JsonObject());

        Map<String, String> book = new HashMap<>();
        book.put("pid", "12");
        // For book 12, txlist is expected in row order: index 0 is cloze and index 1 is reading.
        List<JSONObject> types = rows(post("Tmlist/tmindex", book).getJSONObject("data").getJSONArray("txlist"));
        ExamTypeAdapter typeAdapter = new ExamTypeAdapter(activity, R.layout.adapter_exam_type, types);
        assertEquals("完形填空", text(typeAdapter.getView(0, null, parent()), R.id.tv));
        assertEquals("进度0/1", text(typeAdapter.getView(0, null, parent()), R.id.tv1));
        assertEquals("阅读理解", text(typeAdapter.getView(1, null, parent()), R.id.tv));
        assertEquals("进度1/1", text(typeAdapter.getView(1, null, parent()), R.id.tv1));

        // 考研 papers are named by year, CET papers also by month and set.
        View reading = detailRow(types.get(1).getInt("id"));
        assertEquals("2021年 考研英语一 Text 1", text(reading, R.id.tv_title));
        assertEquals("难度：0.6", text(reading, R.id.tv_sub_title));
        assertEquals("1人完成", text(reading, R.id.tv_num));
        assertEquals("已完成", text(reading, R.id.tv_state));

        // The same map is reused, and only pid changes, to book 14.
        book.put("pid", "14");
        JSONArray cetTypes = post("Tmlist/tmindex", book).getJSONObject("data").getJSONArray("txlist");
        // Nothing was answered in book 14's first type, so its paper shows 0人完成 and 未完成.
        View listening = detailRow(cetTypes.getJSONObject(0).getInt("id"));
        assertEquals("2023年 12月 1套 英语四级 Section A 听力", text(listening, R.id.tv_title));
        assertEquals("0人完成", text(listening, R.id.tv_num));
        assertEquals("未完成", text(listening, R.id.tv_state));
    }

    private View detailRow(int txid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("txid", String.valueOf(txid));
        params.put("page", "1");
        params.put("pages", "10");
        JSONObject reply = post("Tmlist/getTmlistByTx", params);
        List<JSONObject> papers = rows(reply.getJSONObject("data").getJSONObject("tmlist").getJSONArray("data"));
        // Each call builds a new adapter. Passing a null convertView makes getView inflate a fresh
        // row.
        return new ExamTypeDetailAdapter(activity, R.layout.adapter_exam_type_detail, papers).getView(0, null, parent());
    }

    private JSONObject post(String path, Map<String, String> params) throws Exception {
        JSONObject reply = post(activity, path, params);
        // The whole reply is the failure message, so a rejected request shows what the server
        // returned.
        assertEquals(reply.toString(), 1, reply.getInt("success"));
        return reply;
    }

    private static List<JSONObject> rows(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private FrameLayout parent() {
        // The FrameLayout is never attached to the screen. It only serves as the parent that rows
        // are inflated against.
        return new FrameLayout(activity);
    }

    private static String text(View row, int id) {
        // The cast expects each id to be a TextView in the row. An id absent from the layout ends
        // in a NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
