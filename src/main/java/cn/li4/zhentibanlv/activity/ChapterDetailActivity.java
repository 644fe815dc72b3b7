/*
 * Shows one passage structure from the JSON string passed in the data extra. The structure image
 * opens full size in FeedbackImgActivity, the structag array becomes a row of tag chips, and every
 * entry of pzduanstruct becomes a row of PzDetailAdapter. Only the paragraph whose index equals
 * the pIndex extra is flagged as expanded.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PzDetailAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDetailActivity extends AppCompatActivity {

    private PzDetailAdapter mChapterAnalysisAdapter;
    private NoScrollListView mChapterAnalysisListView;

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
        // This screen sets its layout and finds views directly rather than through the view
        // annotations.
        setContentView(R.layout.activity_chapter_detail);

        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the data extra is not valid JSON the error is only printed, and none of the image,
        // tags or list are filled.
        try {
            getData(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only what it is given and fills the views; a missing pzinfo or pzduanstruct key throws
     * out of this method and stops the filling at that point.
     */
    private void getData(JSONObject jsonObject) throws JSONException {

        ImageView imageViewIcon = findViewById(R.id.img_pz_detail);
        String imgUrlPzDetail = jsonObject.getJSONObject("pzinfo").getString("structure_img");
        // The same URL is captured by the click listener, which passes it as imgUrl for the
        // full-size view.
        ImageUtil.loadImage(ChapterDetailActivity.this, imgUrlPzDetail, imageViewIcon, 20);
        imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChapterDetailActivity.this, FeedbackImgActivity.class);
                intent.putExtra("imgUrl", imgUrlPzDetail);
                startActivity(intent);
            }
        });

        FlexBoxLayout flexBoxLayout = findViewById(R.id.layout_pz_tag);
        // The tag row is hidden when structag is null, and also when it is a string, so only a
        // JSON array produces chips.
        if(!jsonObject.getJSONObject("pzinfo").isNull("structag")){
            if(jsonObject.getJSONObject("pzinfo").get("structag") instanceof String){
                flexBoxLayout.setVisibility(View.GONE);
            }else{
                flexBoxLayout.setVisibility(View.VISIBLE);
                flexBoxLayout.removeAllViews();
                // Old chips are removed just before, so a repeated call does not add them twice.
                JSONArray jsonArray = jsonObject.getJSONObject("pzinfo").getJSONArray("structag");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    // Each chip is wrapped in a LinearLayout whose 6dp right padding spaces it
                    // from the next chip.
                    linearLayout.setPadding(0,0, DensityUtil.dpToPx(ChapterDetailActivity.this, 6), 0);
                    TextView view = new TextView(this);
                    view.setText(jsonArray.getString(i));
                    view.setTextColor(Color.parseColor("#272625"));
                    view.setTextSize(12);
                    view.setGravity(Gravity.CENTER);
                    view.setBackgroundResource(R.drawable.round_color1);
                    view.setPadding(DensityUtil.dpToPx(ChapterDetailActivity.this, 10), 0, DensityUtil.dpToPx(ChapterDetailActivity.this, 10), 0);
                    // The chip height is fixed at 24dp and its width follows the text.
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(ChapterDetailActivity.this, 24));
                    view.setLayoutParams(layoutParams1);
                    linearLayout.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView = (TextView) v;
                            String tag = textView.getText().toString();
                        }
                    });
                    flexBoxLayout.addView(linearLayout);
                }
            }
        }else{
            flexBoxLayout.setVisibility(View.GONE);
        }

        mChapterAnalysisListView = (NoScrollListView) findViewById(R.id.pz_list_view);
        // Each paragraph object from the intent data is put into the list as it is, and the
        // isExpand flag is then written onto it.
        JSONArray pzduanstructArray = jsonObject.getJSONArray("pzduanstruct");
        List<JSONObject> mChapterAnalysisList = new ArrayList<>();
        for (int i = 0; i < pzduanstructArray.length(); i++) {
            mChapterAnalysisList.add(pzduanstructArray.getJSONObject(i));
        }
        // 只展开传入下标对应的段落
        int pIndex = getIntent().getIntExtra("pIndex", 0);
        for (int i = 0; i < mChapterAnalysisList.size(); i++) {
            JSONObject jsonObject1 = mChapterAnalysisList.get(i);
            try {
                if(i == pIndex){
                    jsonObject1.put("isExpand", true);
                }else{
                    jsonObject1.put("isExpand", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is built after every isExpand flag is set, so the first drawing already
        // shows the right paragraph expanded.
        mChapterAnalysisAdapter = new PzDetailAdapter(this, R.layout.adapter_pz_detail, mChapterAnalysisList);
        mChapterAnalysisListView.setAdapter(mChapterAnalysisAdapter);
    }


}
