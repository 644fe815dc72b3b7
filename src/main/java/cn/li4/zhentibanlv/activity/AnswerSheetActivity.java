/*
 * Answer-sheet screen for a finished paper. The intent extra list carries a JSON array of
 * passages, each with a pz header and a tmlist of questions; getData loads them into the adapter's
 * list and uses them to build the title and total score. Postgraduate papers (pid 12 or 13) are
 * scored out of 60 by question-type keywords, and all others out of 248.5 by section. The clear
 * button asks for confirmation, then posts ClearAnswerSheetEvent on EventBus and closes the
 * screen; this screen stays registered with EventBus from onCreate to onDestroy but does no
 * clearing itself.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.AnswerSheetAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.ClearAnswerSheetEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.Num2CharUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_answer_sheet)
public class AnswerSheetActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    @ViewAnnotation(viewId = R.id.title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.txt_score)
    private TextView tvScore;
    /**
     * The adapter is built on this same list, so getData refills it in place and then notifies the
     * adapter instead of replacing it.
     */
    private AnswerSheetAdapter adapter;

    private List<JSONObject> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
        adapter = new AnswerSheetAdapter(this,R.layout.adapter_answer_sheet,list);
        listView.setAdapter(adapter);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the first passage's pz decides the exam kind and the title, so all passages are treated
     * as one paper. An empty array makes list.get(0) throw IndexOutOfBoundsException, which the
     * JSONException catch does not cover; JSON errors are rethrown as RuntimeException.
     */
    public void getData(){
        try {
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("list"));
            list.clear();
            for (int i=0;i<jsonArray.length();i++){
                list.add(jsonArray.getJSONObject(i));
            }
            JSONObject pzJson = list.get(0).getJSONObject("pz");
            int pid = pzJson.getInt("pid");
            if (pid==12 ||pid==13){
                // 研究生的考试级别信息
                tvTitle.setText(pzJson.getInt("years")+"年研究生入学统一考试试题（"+pzJson.getString("ptitle")+"）");
                tvScore.setText("总得分"+calcScore(pid)+"/60");
            }else {
                // 其他的考试级别信息
                tvTitle.setText(pzJson.getInt("years") + "年" +pzJson.getInt("month")+"月"
                        + pzJson.getInt("suit")
                        + "套" + pzJson.getString("ptitle") + "考试");
                tvScore.setText("总得分"+calcScore(pid)+"/248.5");
            }


            adapter.notifyDataSetChanged();
        }catch (JSONException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a fixed mark for each correct answer, and the mark depends on the passage title.
     * Example for a non-postgraduate paper: two correct answers under a Section A title and one
     * under Section C give 3.55 + 3.55 + 14.2 = 21.3. A title that matches no keyword earns 0 for
     * every question.
     */
    private float calcScore(int pid) throws JSONException{
        float itemScore = (float) 0.0;
        float sum = (float) 0.0;
        for (int i=0;i<list.size();i++){
            JSONObject itemList = list.get(i);
            JSONObject piziItem = itemList.getJSONObject("pz");
            String title = piziItem.getString("title");
            // Reset for each passage so one passage's mark never carries into a passage whose
            // title matches nothing.
            itemScore = (float) 0.0;
            // 这里要根据pid判断考试级别，研究生级别按题型关键词计分，其他按Section计分
            if(pid==12 || pid ==13){
                // Both spellings of cloze are accepted; for example, 20 correct cloze answers give
                // 20 × 0.5 = 10.
                if (title.contains("完型填空")||title.contains("完形填空")){
                    itemScore =  (float)0.5;
                }else if(title.contains("阅读理解") || title.contains("新题型")){
                    itemScore =  (float)2.0;
                }
            }else {
                if (title.contains("Section A")){
                    itemScore =  (float)3.55;
                }else if(title.contains("Section B")){
                    itemScore =  (float)7.1;
                }else if(title.contains("Section C")){
                    itemScore =  (float)14.2;
                }
            }

            JSONArray tmList = itemList.getJSONArray("tmlist");
            for (int m=0;m<tmList.length();m++){
                JSONObject tmItem = tmList.getJSONObject(m);
                String yourAnswer="";
                // A null or empty useranswer leaves the answer empty. Otherwise the stored number
                // is converted with Num2CharUtil before the string comparison with zhengque, so a
                // non-numeric value throws NumberFormatException.
                if (!tmItem.isNull("useranswer") && !tmItem.getString("useranswer").equals("")){
                    yourAnswer = Num2CharUtil.num2char(Integer.valueOf(tmItem.getString("useranswer")));
                }
                String correct = tmItem.getString("zhengque");
                if(yourAnswer.equals(correct)){
                    sum=sum+itemScore;
                }
            }
        }
        return sum;
    }

    @ViewAnnotation(onclick = R.id.btn_clear)
    public void clear(View view){
        // Both buttons dismiss the dialog; only the confirm button posts the event and closes the
        // screen.
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle("伴侣君提示");
        dialog.setMessage("是否要删除全部篇章的答题记录");
        dialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmOnclickListener("全部删除", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                EventBus.getDefault().post(new ClearAnswerSheetEvent());
                finish();
            }
        });
        dialog.show();
    }

    @ViewAnnotation(onclick = R.id.img_back)
    public void closeAct(View view){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(ClearAnswerSheetEvent e){

    }
}
