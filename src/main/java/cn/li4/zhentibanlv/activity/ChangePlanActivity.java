/*
 * Edits the daily word count and the remember mode. The picker is filled with a fixed list of
 * counts and moved to the count the server reports. The mode is read from local storage and shown
 * by swapping two check images and two tip panels. Save stores the mode locally and posts the
 * chosen count to the server.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ChangeBookAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.EasyPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewAnnotation(layoutId = R.layout.activity_change_plan)
public class ChangePlanActivity extends AppCompatActivity {

    private ChangeBookAdapter changeBookAdapter;
    @ViewAnnotation(viewId = R.id.pickerView)
    private EasyPickerView easyPickerView;
    private List<String> list = new ArrayList<>();
    @ViewAnnotation(viewId = R.id.bottom_tips)
    private LinearLayout bottomTips;
    @ViewAnnotation(viewId = R.id.bottom_tips1)
    private LinearLayout bottomTips1;
    @ViewAnnotation(viewId = R.id.setting1_img)
    private ImageView settingImg1;
    @ViewAnnotation(viewId = R.id.setting2_img)
    private ImageView settingImg2;
    /**
     * "1" or "2"; changed only by the two select methods and written to storage only by savePlan.
     */
    private String rememberMode = "1";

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
        // The picker shows these strings by index: the index from getCurIndex is read back from
        // this list when saving, and the server count is matched against these strings when
        // loading. A count not in this list can't be shown or chosen.
        list.add("15");
        list.add("20");
        list.add("25");
        list.add("30");
        list.add("35");
        list.add("40");
        list.add("45");
        list.add("50");
        list.add("60");
        list.add("70");
        list.add("80");
        list.add("90");
        list.add("100");
        list.add("125");
        list.add("150");
        list.add("175");
        list.add("200");
        list.add("225");
        list.add("250");
        list.add("275");
        list.add("300");
        easyPickerView.setDataList(list);
        // The request is asynchronous, so the mode below is applied before the picker moves.
        getData();

        // Missing storage falls back to "1". Any stored value other than "1" shows the second
        // mode.
        rememberMode = StorageUtil.get(this, "rememberMode", "1");
        if(rememberMode.equals("1")){
            settingImg1.setImageResource(R.drawable.yellow_selected);
            settingImg2.setImageResource(R.drawable.unselected);
            bottomTips.setVisibility(View.GONE);
            bottomTips1.setVisibility(View.VISIBLE);
        }else{
            settingImg1.setImageResource(R.drawable.unselected);
            settingImg2.setImageResource(R.drawable.yellow_selected);
            bottomTips.setVisibility(View.VISIBLE);
            bottomTips1.setVisibility(View.GONE);
        }
    }
    /**
     * Finds the server's current word count in list and moves the picker to it; if the count is
     * not in list, the picker keeps its position.
     */
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        // Falls back to 0 when the intent has no cs_id extra.
        map.put("cs_id", String.valueOf(getIntent().getIntExtra("cs_id", 0)));
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getReciteword2num", map, jsonObject -> {
            try {
                if(jsonObject.getInt("success") == 1){
                    int wordnum = jsonObject.getJSONObject("data").getInt("wordnum");
                    // Compares as strings: a wordnum of 60 equals "60" at index 8, so the picker
                    // moves to index 8.
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).equals(String.valueOf(wordnum))){
                            easyPickerView.moveTo(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_save_plan)
    public void savePlan(View view){
        // The mode is stored before the request and whatever its result, so it is kept even if the
        // word count fails to save.
        StorageUtil.put(this, "rememberMode", rememberMode);

        Map<String, Object> map = new HashMap<>();
        // Sends the label at the picker's current index, for example "100" for index 12.
        map.put("wordnum", list.get(easyPickerView.getCurIndex()));
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/setReciteword2num", map, jsonObject -> {
            try {
                if(jsonObject.getInt("success") == 1){
                    ToastUtil.toast(ChangePlanActivity.this, "设置成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.setting1_img)
    public void select1(View view){
        settingImg1.setImageResource(R.drawable.yellow_selected);
        settingImg2.setImageResource(R.drawable.unselected);
        bottomTips.setVisibility(View.GONE);
        bottomTips1.setVisibility(View.VISIBLE);
        rememberMode = "1";
    }
    @ViewAnnotation(onclick = R.id.setting2_img)
    public void select2(View view){
        // When isVip returns false this does nothing: the images, the panels and rememberMode stay
        // unchanged.
        if(CommentAppUtil.isVip(this)){
            settingImg1.setImageResource(R.drawable.unselected);
            settingImg2.setImageResource(R.drawable.yellow_selected);
            bottomTips.setVisibility(View.VISIBLE);
            bottomTips1.setVisibility(View.GONE);
            rememberMode = "2";
        }
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view){
        finish();
    }
}
