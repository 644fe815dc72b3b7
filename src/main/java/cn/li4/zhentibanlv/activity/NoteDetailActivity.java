/*
 * Shows the summary of the item described by the "pzInfo" extra and its notes grouped by catalog.
 * onCreate reads the int extra "pid" and that JSON, then init fills the header. getData posts pid
 * to Userstunote/getNoteListGroup and loads the groups into list. deleteNote removes one note from
 * its group, lowers the shown count and posts RefreshNoteListEvent, which NoteListActivity handles
 * by reloading its first page. Tapping the header calls CommentAppUtil.goExam with pid.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.NoteDetailAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.event.RefreshNoteListEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务收藏笔记列表
 */
@ViewAnnotation(layoutId = R.layout.activity_note_detail)
public class NoteDetailActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.img)
    private ImageView imageView;

    @ViewAnnotation(viewId = R.id.tv1)
    private TextView tv1;

    @ViewAnnotation(viewId = R.id.tv2)
    private TextView tv2;

    @ViewAnnotation(viewId = R.id.tv3)
    private TextView tv3;

    @ViewAnnotation(viewId = R.id.tv4)
    private TextView tv4;

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;

    private NoteDetailAdapter noteDetailAdapter;

    private List<JSONObject> list = new ArrayList<>();

    /**
     * Kept as a string because it is sent as a form value; the header click parses it back with
     * Integer.valueOf.
     */
    private String pid = "";
    private JSONObject pzInfo;
    /**
     * Starts at pzInfo's notecount and drops by one per deleted note; it is never recounted from
     * the loaded groups.
     */
    private int noteNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
        // If pzInfo is not valid JSON or lacks a key init reads, the JSONException is caught here
        // and getData never runs, leaving the list empty.
        try {
            pid = String.valueOf(getIntent().getExtras().getInt("pid"));
            pzInfo = new JSONObject(getIntent().getExtras().getString("pzInfo"));
            init();
            getData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(RefreshNoteListEvent event) {

    }

    /**
     * Time is shown as minutes and seconds, e.g. usetimes 125 gives "2m5s". Anything under 60
     * shows only seconds, e.g. "45s".
     */
    private void init() throws JSONException {
        tv1.setText(pzInfo.getString("pz_title"));
        noteNum = pzInfo.getInt("notecount");
        tv2.setText("共" + noteNum + "条笔记");
        int usetimes = pzInfo.getInt("usetimes");
        String scoreTime = usetimes + "s";
        if (usetimes >= 60) {
            scoreTime = usetimes / 60 + "m" + usetimes % 60 + "s";
        }
        // Only status 1 shows the time, e.g. usetimes 60 gives "1m0s"; any other status shows 未完成
        // without a time.
        int uservonstatus = pzInfo.getInt("userdonstatus");
        tv3.setText(uservonstatus == 1 ? "已完成，" + scoreTime : "未完成");
        tv4.setText(pzInfo.getInt("userdonrate") + "%");
        ImageUtil.loadImage(this, pzInfo.getString("pz_image"), imageView, 10);

        noteDetailAdapter = new NoteDetailAdapter(this, R.layout.adapter_note_detail, list);
        listView.setAdapter(noteDetailAdapter);

        findViewById(R.id.layout_pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentAppUtil.goExam(NoteDetailActivity.this, Integer.valueOf(pid));
            }
        });
    }

    /**
     * 从列表中删除指定id的笔记，并更新UI
     *
     * @param id
     */
    public void deleteNote(int id) {
        try {
            // Scans groups in order, and each group's data array, for the first note with this id;
            // only that note is removed before returning, so a duplicate id elsewhere stays, and
            // an unknown id changes nothing and posts no event.
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.get(i);
                JSONArray ary = item.getJSONArray("data");
                for (int j = 0; j < ary.length(); j++) {
                    JSONObject info = ary.getJSONObject(j);
                    if (id == info.getInt("id")) {
                        // A group left with no notes stays in list.
                        ary.remove(j);

                        noteDetailAdapter.notifyDataSetChanged();

                        noteNum--;
                        tv2.setText("共" + noteNum + "条笔记");
                        // NoteListActivity's subscriber resets to page 1 and reloads so its rows
                        // reflect the deletion.
                        EventBus.getDefault().post(new RefreshNoteListEvent());

                        return;
                    }
                }
            }

        } catch (JSONException e) {
            // JSON errors here are rethrown unchecked instead of being logged.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取笔记列表
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", pid);
        map.put("marktype", "4");

        OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/getNoteListGroup", map, result -> {
                try {
                    if (result.getInt("success") == 1) {
                        JSONArray ary = result.getJSONArray("data");

                        // Only the last group is dropped when it has no notes, while empty groups
                        // elsewhere are kept; an empty data array makes getJSONObject(-1) throw,
                        // which the catch below logs.
                        JSONObject lastCatalog = ary.getJSONObject(ary.length() - 1);
                        JSONArray lastCatalogNotes = lastCatalog.getJSONArray("data");
                        if (lastCatalogNotes.length() == 0) {
                            ary.remove(ary.length() - 1);
                        }
                        for (int i = 0; i < ary.length(); i++) {
                            // The first remaining group gets isExpand set to true, and the others
                            // carry no such flag.
                            if (i == 0) {//打开第一组笔记列表
                                ary.getJSONObject(i).put("isExpand", true);
                            }
                            list.add(ary.getJSONObject(i));
                        }

                        noteDetailAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        });

    }

    // 关闭页面
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

}
