/*
 * Shows the user's current word book and lets them open, reset or re-plan it. On creation the
 * header views are styled and filled from the book whose status is 1, and the list below is filled
 * from a second request that starts only after the first succeeds. The active book id found in
 * that first response is stored in studyCsId, passed to the adapter to mark the current book, and
 * sent later by the reset requests. A confirmed reset asks the server to move two groups of words
 * back to unlearned, and each successful move calls getData again so the screen refreshes.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ChangeBookAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_change_book)
public class ChangeBookActivity extends AppCompatActivity {

    /**
     * Built once in onCreate on the same list object held in list, so later updates change that
     * list in place and then notify the adapter.
     */
    private ChangeBookAdapter changeBookAdapter;
    @ViewAnnotation(viewId = R.id.layout_study)
    private LinearLayout layoutStudy;
    /**
     * One JSON object per book row from getchangecslist; item clicks read id, name and status from
     * the entry at the clicked position.
     */
    private List<JSONObject> list = new ArrayList<>();
    // Id of the book currently being studied, as last reported by getData.
    private int studyCsId = 0;
    @ViewAnnotation(viewId = R.id.list_view)
    private NoScrollListView listView;
    @ViewAnnotation(viewId = R.id.tv_num1)
    private TextView tvNum1;
    @ViewAnnotation(viewId = R.id.tv_num2)
    private TextView tvNum2;
    @ViewAnnotation(viewId = R.id.tv_num3)
    private TextView tvNum3;
    @ViewAnnotation(viewId = R.id.tv_study_desc)
    private TextView tvStudyDesc;
    @ViewAnnotation(viewId = R.id.tv_study_name)
    private TextView tvStudyName;
    @ViewAnnotation(viewId = R.id.img_study)
    private ImageView imgWord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明,并使得布局内容延伸至状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // 设置系统布局全屏，使布局内容延伸到状态栏和导航栏覆盖区域
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //找控件
        AnnotationUtils.injectActivity(this);
        // The views this line uses, such as listView, are the annotated fields, so this setup has
        // to follow injectActivity.
        changeBookAdapter = new ChangeBookAdapter(this, R.layout.adapter_change_book, list);
        // Starts with id 0 marked as the current book until getData reports the real one.
        changeBookAdapter.setStudyId(0);
        listView.setAdapter(changeBookAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into list because the adapter shows that list in
                // the same order.
                JSONObject jsonObject = list.get(position);
                try {
                    int csId = jsonObject.getInt("id");
                    Intent intent;
                    // Book id 0 opens WordList1Activity and every other id opens
                    // WordOtherListActivity; both get the same three extras.
                    if(csId == 0){
                        intent = new Intent(ChangeBookActivity.this, WordList1Activity.class);
                    }else {
                        intent = new Intent(ChangeBookActivity.this, WordOtherListActivity.class);
                    }
                    intent.putExtra("csId", csId);
                    intent.putExtra("title", jsonObject.getString("name"));
                    intent.putExtra("status", jsonObject.getInt("status"));
                    startActivity(intent);
                }catch (JSONException e){
                    // A row missing id, name or status turns the JSON error into an unchecked
                    // exception on the UI thread instead of skipping the click.
                    throw new RuntimeException(e);
                }
            }
        });

        getData();
    }
    /**
     * Runs two chained form posts: getcsstatus fills the header and finds the current book id,
     * then getchangecslist refills the list. The second request is sent only when the first
     * returns success 1, so a failed first call leaves both the header and the list unchanged.
     * Errors are only printed.
     */
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getcsstatus", map, jsonObject -> {
            // Hides the loading dialog that realResetAll shows; it runs on every response,
            // including the first load and the two refreshes a reset triggers.
            LoadingDialog.getInstance(ChangeBookActivity.this).hide();
            try {
                if(jsonObject.getInt("success") == 1){
                    JSONArray cslistArray = jsonObject.getJSONObject("data").getJSONArray("cslist");
                    // Stays 0 when no entry has status 1, and in that case the header views keep
                    // their previous text and images.
                    int cs_id = 0;
                    // 只显示第一个状态为 1（正在学习）的词书
                    for (int i = 0; i < cslistArray.length(); i++) {
                        JSONObject csInfo = cslistArray.getJSONObject(i);
                        // Only the first entry with status 1 is used. For example, with entries
                        // {id 3, status 0}, {id 5, status 1}, {id 6, status 1}, cs_id becomes 5
                        // and entry 6 is never read.
                        if(csInfo.getInt("status") == 1){
                            cs_id = csInfo.getInt("id");
                            if(cs_id == 0){
                                layoutStudy.setBackgroundResource(R.drawable.round_yellow_r10);
                                imgWord.setImageResource((R.drawable.word_icon_0));
                            }else if(cs_id == 1){
                                layoutStudy.setBackgroundResource(R.drawable.round_blue_r12);
                                imgWord.setImageResource((R.drawable.word_icon_1));
                            }else if(cs_id == 2){
                                layoutStudy.setBackgroundResource(R.drawable.round_purple_r12);
                                imgWord.setImageResource((R.drawable.word_icon_2));
                            }else if(cs_id == 3){
                                layoutStudy.setBackgroundResource(R.drawable.round_color3_active);
                                imgWord.setImageResource((R.drawable.word_icon_3));
                            }else if(cs_id == 4){
                                layoutStudy.setBackgroundResource(R.drawable.round_red_r12);
                                imgWord.setImageResource((R.drawable.word_icon_4));
                            }else if(cs_id == 5){
                                layoutStudy.setBackgroundResource(R.drawable.round_yellow_r10);
                                imgWord.setImageResource((R.drawable.word_icon_0));
                            }else if(cs_id == 6){
                                layoutStudy.setBackgroundResource(R.drawable.round_blue_r12);
                                imgWord.setImageResource((R.drawable.word_icon_1));
                            }else if(cs_id == 7){
                                layoutStudy.setBackgroundResource(R.drawable.round_purple_r12);
                                imgWord.setImageResource((R.drawable.word_icon_2));
                            }
                            tvStudyName.setText(csInfo.getString("name"));
                            tvStudyDesc.setText(csInfo.getString("desc"));
                            tvNum1.setText(String.valueOf(csInfo.getInt("unlearnNum")));
                            tvNum2.setText(String.valueOf(csInfo.getInt("unreviewNum")));
                            tvNum3.setText(String.valueOf(csInfo.getInt("rememberNum")));
                            // Stops after the first active book, so its counts are the ones shown.
                            break;
                        }
                    }
                    // A local copy of cs_id is made because the lambda below can only capture an
                    // effectively final variable.
                    int finalCs_id = cs_id;
                    // resetStateWorld sends this stored id.
                    studyCsId = cs_id;
                    // Nested inside the first callback so the adapter's study id is already known
                    // when the list is redrawn.
                    OkHttpRequestUtil.getInstance().formPost(ChangeBookActivity.this, "Reciteword2023/getchangecslist", new HashMap<>(), result -> {
                        try {
                            if(result.getInt("success") == 1){
                                JSONArray jsonArray = result.getJSONArray("data");
                                // Clearing and refilling in place keeps the adapter bound to the
                                // same list object, so notifyDataSetChanged is enough to redraw.
                                list.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    list.add(object);
                                }
                                // The study id is set before the notify call so the redrawn rows
                                // already use the new current book.
                                changeBookAdapter.setStudyId(finalCs_id);
                                changeBookAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    @ViewAnnotation(onclick = R.id.btn_go_plan)
    public void goPlan(View view) {
        startActivity(new Intent(this, ChangePlanActivity.class));
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view) {
        finish();
    }

    /**
     * The reset runs only from the confirm button; both buttons dismiss the dialog first.
     */
    @ViewAnnotation(onclick = R.id.tv_reset)
    public void resetAll(View view) {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否确认要重置当前背词进度，重新背诵该词书？ ");
        dialog.setConfirmOnclickListener("确认", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                realResetAll();
            }
        });
        dialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the loading dialog and then sends two independent move requests. Each successful
     * request calls getData, so the screen refreshes twice and the dialog is hidden by the first
     * response to arrive.
     */
    private void realResetAll(){
        LoadingDialog.getInstance(this).show();
        //已记住单词移动到未学习
        resetStateWorld("Remembe");
        //待复习单词移动到未学习
        resetStateWorld("UnReviewed");
    }

    /**
     * Asks the server to move every word of the current book in status fromStatus to Unlearn,
     * using studyCsId, which is 0 until getData has reported a book. On success getData hides the
     * dialog and reloads; on a failure flag or an error the dialog is hidden here.
     */
    private void resetStateWorld(String fromStatus) {
        Map<String, Object> map = new HashMap<>();
        // The id is sent as a string, like the other form values.
        map.put("cs_id", String.valueOf(studyCsId));
        map.put("fromstatus", fromStatus);
        map.put("movvetostatus", "Unlearn");
        OkHttpRequestUtil.getInstance().formPost(ChangeBookActivity.this, "Reciteword2023/moveciword", map, jsonObject -> {
            try {
                if(jsonObject.getInt("success") == 1){
                    // getData, not this callback, hides the loading dialog on success.
                    getData();
                } else {
                    // Without this, a response other than success would leave the loading dialog
                    // on screen.
                    LoadingDialog.getInstance(ChangeBookActivity.this).hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoadingDialog.getInstance(ChangeBookActivity.this).hide();
            }
        });
    }
}
