/*
 * A scrollable side panel that shows a structure analysis, built from one JSON item: a tappable
 * structure image, a row of tag chips and a list of paragraph-structure rows. After construction,
 * the panel inflates its layout and wires the close button. initData then fills the image, tags
 * and list, in that order, from the item's "pzinfo" object and "pzduanstruct" array. refresh works
 * on the adapter that initData creates, so it must only be called after initData. The close button
 * calls whatever BtnListener was set through setBtnListener.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.FeedbackImgActivity;
import cn.li4.zhentibanlv.adapter.PzDetailAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamRightPzAnaView extends ScrollView {
    private Context context;
    private BtnListener btnListener;
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }
    /**
     * Stays null until initPzDetailPList runs, and is replaced by a new adapter on each initData
     * call.
     */
    private PzDetailAdapter mChapterAnalysisAdapter;
    private NoScrollListView mChapterAnalysisListView;

    private void init(){
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_pz_ana,this,true);

        // The listener is read when the button is tapped, not when it is wired, so setBtnListener
        // can come after construction but must come before the first tap.
        findViewById(R.id.btn_close_pz).setOnClickListener(v -> btnListener.closePzAna());

    }

    /**
     * The three steps run in order. If a JSON key is missing, the work stops at that step, any
     * earlier parts stay filled, and the JSONException is rethrown unchecked.
     */
    public void initData(JSONObject item){
        try {
            initPzDetailImg(item);
            initPzDetailTags(item);
            initPzDetailPList(item);
        }catch (JSONException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 刷新pz分析
     * @param expand 展开position
     */
    public void refresh(int expand){
        // Rewrites every row's "isExpand" flag, so at most the row at index expand is true. For
        // example, expand = 2 with 4 rows leaves only row 2 expanded, while -1 or any out-of-range
        // index collapses them all.
        List<JSONObject> list = mChapterAnalysisAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.get(i);
            if(i == expand){
                try {
                    item.put("isExpand",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    item.put("isExpand",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Makes the list rebind its rows so they pick up the changed flags.
        mChapterAnalysisAdapter.notifyDataSetChanged();
    }

    private void initPzDetailImg(JSONObject data) throws JSONException {

        final ImageView imageView = findViewById(R.id.img_pz_detail);
        // getJSONObject and getString throw if "pzinfo" or "structure_img" is absent, which aborts
        // initData.
        String imgUrl = data.getJSONObject("pzinfo").getString("structure_img");

        ImageUtil.loadImage(context,imgUrl,imageView,20);

        // Tapping the image opens FeedbackImgActivity, passing the same URL under the "imgUrl"
        // extra.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeedbackImgActivity.class);
            intent.putExtra("imgUrl",imgUrl);
            context.startActivity(intent);
        });
    }

    private void initPzDetailTags(JSONObject data) throws JSONException {

        FlexBoxLayout layoutTags = findViewById(R.id.layout_pz_tag);
        // There are three cases: a missing or null "structag" hides the tag strip, a string value
        // also hides it, and only an array value produces chips.
        if (!data.getJSONObject("pzinfo").isNull("structag")) {
            if (data.getJSONObject("pzinfo").get("structag") instanceof String) {
                layoutTags.setVisibility(View.GONE);
            }else {
                layoutTags.setVisibility(View.VISIBLE);
                // Clears the chips from any earlier call, so calling initData again does not
                // duplicate them.
                layoutTags.removeAllViews();
                JSONArray jsonArray = data.getJSONObject("pzinfo").getJSONArray("structag");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each chip is wrapped in a LinearLayout whose 6dp right padding spaces it
                    // from the next chip.
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setPadding(0,0, DensityUtil.dpToPx(context,6),0);
                    TextView textView = new TextView(context) ;
                    textView.setText(jsonArray.getString(i));
                    textView.setTextColor(Color.parseColor("#272625"));
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.round_color1);
                    textView.setPadding(DensityUtil.dpToPx(context,10),0, DensityUtil.dpToPx(context,10),0);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context,24));
                    textView.setLayoutParams(layoutParams);
                    linearLayout.addView(textView);

                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView1 = (TextView) v;
                            String content = textView1.getText().toString();
                        }
                    });
                    layoutTags.addView(linearLayout);
                }
            }
        }else {
            layoutTags.setVisibility(View.GONE);
        }
    }

    private void initPzDetailPList(JSONObject data) throws JSONException {
        mChapterAnalysisListView = findViewById(R.id.pz_list_view);

        // Copies each array element into a plain list, because the adapter takes a
        // List<JSONObject>. A non-object element throws.
        JSONArray jsonArray = data.getJSONArray("pzduanstruct");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getJSONObject(i));
        }
        mChapterAnalysisAdapter = new PzDetailAdapter(context, R.layout.adapter_pz_detail,list);
        mChapterAnalysisListView.setAdapter(mChapterAnalysisAdapter);
    }

    //构造方法
    public ExamRightPzAnaView(Context context) {
        super(context);
        // The context is stored before init because init inflates the layout through it.
        this.context = context;
        init();
    }

    public ExamRightPzAnaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public interface BtnListener {
        void closePzAna();
    }
}
