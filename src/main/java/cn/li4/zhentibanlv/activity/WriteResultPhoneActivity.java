/*
 * Shows an AI-graded essay result: getData posts the record id from the intent and fills the
 * score, band stars, three dimension texts and the contents of three tabs. Tab one shows the essay
 * with each located correction sentence highlighted and tappable to open its correction dialog.
 * Tab two splits the text before the 【翻译】 marker into paragraphs, wraps their words into lines
 * with getWordLine and shows one TextSelectView per paragraph above the translation. Tab three
 * shows HTML text. The content fields stay null until the request succeeds, so tabs two and three
 * do nothing before then, and the stopClick flag is shared by onPostResume, switchTab2 and the
 * word-tap listener so that one tap is swallowed.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.MyClickableSpan;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.bean.WriteResultItem;
import cn.li4.zhentibanlv.dialog.CjjcDialog;
import cn.li4.zhentibanlv.dialog.WordWriteDialog;
import cn.li4.zhentibanlv.dialog.WritingTiganDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.ExamUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_write_result_phone)
public class WriteResultPhoneActivity extends AppCompatActivity {

    /**
     * The five band stars; getData lights the first N of them for band N, so bands above five
     * light all five.
     */
    @ViewAnnotation(viewId = R.id.img_difficulty)
    private ImageView imageD;
    @ViewAnnotation(viewId = R.id.img_difficulty1)
    private ImageView imageD1;
    @ViewAnnotation(viewId = R.id.img_difficulty2)
    private ImageView imageD2;
    @ViewAnnotation(viewId = R.id.img_difficulty3)
    private ImageView imageD3;
    @ViewAnnotation(viewId = R.id.img_difficulty4)
    private ImageView imageD4;

    @ViewAnnotation(viewId = R.id.tv_score)
    private TextView tvScore;

    @ViewAnnotation(viewId = R.id.tv_level)
    private TextView tvLevel;

    @ViewAnnotation(viewId = R.id.tv_zfen)
    private TextView tvZfen;

    @ViewAnnotation(viewId = R.id.tv_pz_title)
    private TextView tvTitle;

    @ViewAnnotation(viewId = R.id.tv_l_level)
    private TextView tvLLevel;

    @ViewAnnotation(viewId = R.id.tv_l_level1)
    private TextView tvLLevel1;

    @ViewAnnotation(viewId = R.id.tv_l_level2)
    private TextView tvLLevel2;

    @ViewAnnotation(viewId = R.id.tab1)
    private RelativeLayout tab1;

    @ViewAnnotation(viewId = R.id.tab1_line)
    private View tab1Line;

    @ViewAnnotation(viewId = R.id.tab1_title)
    private TextView tab1Title;

    @ViewAnnotation(viewId = R.id.tab2)
    private RelativeLayout tab2;

    @ViewAnnotation(viewId = R.id.tab2_line)
    private View tab2Line;

    @ViewAnnotation(viewId = R.id.tab2_title)
    private TextView tab2Title;

    @ViewAnnotation(viewId = R.id.tab3)
    private RelativeLayout tab3;

    @ViewAnnotation(viewId = R.id.tab3_line)
    private View tab3Line;

    @ViewAnnotation(viewId = R.id.tab3_title)
    private TextView tab3Title;

    @ViewAnnotation(viewId = R.id.tab_content)
    private TextView tabContent;

    @ViewAnnotation(viewId = R.id.tsv)
    private LinearLayout tsv;

    @ViewAnnotation(viewId = R.id.layout_wd_more)
    private LinearLayout layoutWdMore;

    @ViewAnnotation(viewId = R.id.btn_expand)
    private LinearLayout btnExpand;

    @ViewAnnotation(viewId = R.id.btn_hide)
    private LinearLayout btnHide;

    private String title;
    private String tigan; //题干
    private String tiganFanyi; //题干翻译
    private String imgUrl; //题干图片

    /**
     * Stays true only until the first onPostResume after creation.
     */
    private boolean isFirstOpen = true;

    /**
     * When true, the next TextSelectView event only refreshes the other paragraphs, and the
     * listener then resets the flag so later taps work again.
     */
    private boolean stopClick = false;

    /**
     * Holds HTML with <br> for newlines; switchTab2 needs the 【翻译】 marker in it and treats the
     * part before the marker as the paragraph text.
     */
    private String content2;
    private String content3;
    /**
     * The highlighted essay built in getData, kept so switchTab1 can show it again after another
     * tab replaced the text.
     */
    SpannableString content1;
    /**
     * Every paragraph view built by switchTab2, in paragraph order; the listener walks it to clear
     * selections in the other paragraphs.
     */
    List<TextSelectView> tsvList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before init, because init calls setText on tvTitle and nothing else in this
        // class assigns that field.
        AnnotationUtils.injectActivity(this);
        init();
        // The request is asynchronous, so the tab contents stay null until its callback succeeds.
        getData();
    }

    /**
     * Only the title is shown right away; the stem, its translation and the image URL are kept for
     * openDialog.
     */
    private void init() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        tvTitle.setText(title);
        tigan = intent.getStringExtra("tigan");
        tiganFanyi = intent.getStringExtra("fanyi");
        imgUrl = intent.getStringExtra("img");
    }

    /**
     * Before the data arrives content1 is null, and a TextView shows empty text for a null value.
     */
    @ViewAnnotation(onclick = R.id.tab1)
    public void switchTab1(View view){
        tab1Line.setVisibility(View.VISIBLE);
        tab2Line.setVisibility(View.GONE);
        tab3Line.setVisibility(View.GONE);
        tab1Title.setTextColor(Color.parseColor("#FFDA5B"));
        tab2Title.setTextColor(Color.parseColor("#8C9095"));
        tab3Title.setTextColor(Color.parseColor("#8C9095"));

        tabContent.setVisibility(View.VISIBLE);
        tabContent.setText(content1);

        tsv.setVisibility(View.GONE);
    }
    /**
     * show is true when the extra block is currently visible, so one tap hides it and shows the
     * expand button, and the next tap reverses both.
     */
    @ViewAnnotation(onclick = R.id.btn_switch_visible)
    public void switchVisible(View view){
        boolean show = layoutWdMore.getVisibility() == View.VISIBLE;
        layoutWdMore.setVisibility(show?View.GONE:View.VISIBLE);
        btnExpand.setVisibility(show?View.VISIBLE:View.GONE);
        btnHide.setVisibility(show?View.GONE:View.VISIBLE);
    }
    @ViewAnnotation(onclick = R.id.btn_check_standard)
    public void openDialog(View view){
        WritingTiganDialog dialog = new WritingTiganDialog(this);
        dialog.setTitle(title);
        dialog.setTigan(tigan);
        dialog.setTiganFanyi(tiganFanyi);
        dialog.setImgUrl(imgUrl);
        dialog.show();
    }
    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view){
        finish();
    }

    /**
     * The first call after creation only clears isFirstOpen; each later resume sets stopClick, so
     * the first paragraph event after coming back is ignored.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(!isFirstOpen){
            stopClick = true;
        }else{
            isFirstOpen = false;
        }
    }

    @ViewAnnotation(onclick = R.id.tab2)
    public void switchTab2(View view) throws JSONException {
        // Without the marker, the split into paragraph text and translation below is impossible,
        // so the tab does nothing.
        if(content2 == null || !content2.contains("【翻译】")){
            return;
        }
        // If the paragraph views already exist, the next event is swallowed when the tab is shown
        // again.
        if(tsv.getChildCount()>0){
            stopClick = true;
        }
        tsv.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.VISIBLE);
        tab1Line.setVisibility(View.GONE);
        tab2Line.setVisibility(View.VISIBLE);
        tab3Line.setVisibility(View.GONE);

        tab1Title.setTextColor(Color.parseColor("#8C9095"));
        tab2Title.setTextColor(Color.parseColor("#FFDA5B"));
        tab3Title.setTextColor(Color.parseColor("#8C9095"));

        // Only the translation part, marker included, goes into tabContent; the text before the
        // marker is shown by the paragraph views.
        tabContent.setText(Html.fromHtml(content2.substring(content2.indexOf("【翻译】"))));

        // The paragraph views are built only once; later visits just show them again.
        if(tsv.getChildCount()>0){
            stopClick = true;
            return;
        }
        // Uses the measured width of the parent layout as the wrap width, which is only known
        // after the layout has been laid out.
        View layout = findViewById(R.id.layout_parent);
        int screenWidth = layout.getWidth();

        String[] juList = content2.substring(0,content2.indexOf("【翻译】")).split("<br><br>");
        for(int i=0;i<juList.length;i++) {
            SelectTextParam param = getWordLine(juList[i].replace("<br>","").split(" "),screenWidth);
            List<WordLine> wordLines = param.lineList;
            TextSelectView tv = new TextSelectView(this);
            tv.setLinesData(wordLines);
            tv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, param.height));
            tv.setOnlySearchWord(true);
            // The index lets the shared listener tell this paragraph apart from the others in
            // tsvList.
            tv.setIndex(i);
            tv.invalidate();
            tv.setEventListener(new TextSelectView.EventListener(){
                @Override
                public void onEvent(int index, float x, float y, float line, float downY, List<Word> selectWords) {
                    // Clears any selection in every other paragraph before handling this one.
                    for(TextSelectView tsv : tsvList){
                        if(tsv.getIndex() != index){
                            tsv.refresh();
                        }
                    }
                    if(stopClick){
                        stopClick = false;
                        return;
                    }
                    // A value of -2 for x marks a tap on a single word, which is then the first
                    // entry of selectWords.
                    if(x ==-2){//点击了单词
                        WordWriteDialog dialog = new WordWriteDialog(WriteResultPhoneActivity.this);
                        dialog.setWord(selectWords.get(0).text);
                        dialog.show();
                        // After the word dialog closes, all paragraphs are refreshed so that the
                        // tapped word loses its selection.
                        dialog.setOnDismissListener(new WordWriteDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                for(TextSelectView tsv : tsvList){
                                    tsv.refresh();
                                }
                            }
                        });
                    }
                }
            });
            tsv.addView(tv);
            tsvList.add(tv);
        }
    }

    /**
     * Does nothing until getData has set content3.
     */
    @ViewAnnotation(onclick = R.id.tab3)
    public void switchTab3(View view){
        if(content3 == null){
            return;
        }
        tabContent.setVisibility(View.VISIBLE);
        tab1Line.setVisibility(View.GONE);
        tab2Line.setVisibility(View.GONE);
        tab3Line.setVisibility(View.VISIBLE);

        tab1Title.setTextColor(Color.parseColor("#8C9095"));
        tab2Title.setTextColor(Color.parseColor("#8C9095"));
        tab3Title.setTextColor(Color.parseColor("#FFDA5B"));

        // The paragraph views are hidden below, so only this HTML stays visible.
        tabContent.setText(Html.fromHtml(content3));

        tsv.setVisibility(View.GONE);
    }

  private void getData() {
        Map<String,Object> map = new HashMap<>();
        map.put("id",getIntent().getStringExtra("id"));
        // The callback only updates the views and content fields when success is 1; other
        // responses leave the screen as it was.
        OkHttpRequestUtil.getInstance().formPost(this, "Aicorrect/pginfo", map, jsonObject -> {
                try {
                    if(jsonObject.getInt("success") == 1){
                        JSONObject info = jsonObject.getJSONObject("data").getJSONObject("info");
                        tvScore.setText(String.valueOf(info.getInt("defen")));
                        tvZfen.setText("满分"+jsonObject.getJSONObject("data").getInt("zfen")+"分");
                        int level = info.getInt("dangwei");
                        // Index is the band number, so the band must be between 0 and 10. For
                        // example band 3 shows 第三档 and lights three stars.
                        String[] levels = new String[]{"零","一","二","三","四","五","六","七","八","九","十"};
                        tvLevel.setText("第"+levels[level]+"档");
                        if(level>0) imageD.setImageResource(R.drawable.icon_collect_active);
                        if(level>1) imageD1.setImageResource(R.drawable.icon_collect_active);
                        if(level>2) imageD2.setImageResource(R.drawable.icon_collect_active);
                        if(level>3) imageD3.setImageResource(R.drawable.icon_collect_active);
                        if(level>4) imageD4.setImageResource(R.drawable.icon_collect_active);

                        tvLLevel.setText(info.getString("yywd"));
                        tvLLevel1.setText(info.getString("jgwd"));
                        tvLLevel2.setText(info.getString("nrwd"));

                        // The correction text is split into lines, and empty lines are dropped
                        // before grouping.
                        String[] cjjc = info.getString("cjjc").split("\n");//纠错内容
                        List<String> cjjc1 = new ArrayList<>();
                        for(int i=0;i<cjjc.length;i++){
                            String s = cjjc[i];
                            if(!cjjc[i].isEmpty()){
                                cjjc1.add(s);
                            }
                        }
                        // Each 【原句】 line starts a new item, the next marked lines fill it, and the
                        // item is added only when its 【修改解析】 line is reached. For example the four
                        // lines 原句, 错误内容, 修改后, 修改解析 give one item.
                        WriteResultItem item = null;
                        List<WriteResultItem> tmpList = new ArrayList<>();
                        for(int i=0;i<cjjc1.size();i++){
                            String s = cjjc1.get(i);
                            if(s.contains("【原句】")){
                                item = new WriteResultItem();
                                item.setContent1(s);
                            }else if(s.contains("【错误内容】")){
                                item.setContent2(s);
                            }else if(s.contains("【修改后】")){
                                item.setContent3(s);
                            }else if(s.contains("【修改解析】")){
                                item.setContent4(s);
                                tmpList.add(item);
                            }
                        }

                        String wenzhang = info.getString("zwnr");
                        String[] yuju = wenzhang.split("[,.?]");
                        SpannableString span = new SpannableString(wenzhang);
                        for(int i=0;i<tmpList.size();i++){
                            WriteResultItem item1 = tmpList.get(i);
                            // Skips the four characters of the 【原句】 marker and searches the essay
                            // for the rest; the result holds start and end offsets, with -1 at
                            // index 0 when the sentence is not found.
                            int[] indexs = ExamUtils.findSentenceIndex(wenzhang,item1.getContent1().substring(item1.getContent1().indexOf("【原句】")+4));
                            if(indexs[0] != -1){
                                //设置点击事件
                                MyClickableSpan myClickableSpan = new MyClickableSpan(i){
                                    @Override
                                    public void onClick(View widget) {
                                        CjjcDialog cjjcDialog = new CjjcDialog(WriteResultPhoneActivity.this, tmpList.get(getSpanId()));
                                        cjjcDialog.show();
                                    }
                                };
                                span.setSpan(myClickableSpan, indexs[0], indexs[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //文字标红
                                UnderlineSpan underlineSpan = new UnderlineSpan(){
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(Color.parseColor("#F44646"));
                                    }
                                };
                                span.setSpan(underlineSpan, indexs[0], indexs[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //加背景色
                                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FFE1E5"));
                                span.setSpan(backgroundColorSpan, indexs[0], indexs[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        tabContent.setText(span);
                        // Without LinkMovementMethod, the clickable spans would not receive taps.
                        tabContent.setMovementMethod(LinkMovementMethod.getInstance());

                        content1 = span;
                        // Newlines become <br> so that Html.fromHtml and the paragraph split in
                        // switchTab2 can use them.
                        content2 = info.getString("zwrs").replace("\n","<br>");
                        // Adds a break before each 【 so that each bracketed section starts on its
                        // own line.
                        content3 = info.getString("gdsc").replace("\n","<br>").replace("【","<br>【");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
        });
    }

    /**
     * Returns the index of the first sentence whose space-stripped text contains s without its
     * last character, or which s contains; otherwise -1. s must be non-empty, or the substring
     * call throws.
     */
    private int getJuIndex(String s,String[] jus){
        for(int i=0;i<jus.length;i++){
            String ju1 = jus[i].replace(" ","");
            LogUtil.log(ju1);
            LogUtil.log(s.substring(0,s.length()-1));
            if(ju1.contains(s.substring(0,s.length()-1)) ||  s.contains(ju1)) return i;
        }
        return -1;
    }

    //计算单词位置坐标
    public SelectTextParam getWordLine(String[] words,int screenWidth) throws JSONException {
        List<WordLine> lineList = new ArrayList<>();
        List<Word> lineTmpList = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(this);
        int tvHeight = lineHeight;
        WordLine line = new WordLine();
        float currX = 0;
        Paint paint = new Paint();
        // Measures words at the app font size, converted from dp to pixels.
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        for(int i=0;i<words.length;i++) {
            String word = words[i];
            Word wordTmp = new Word();
            wordTmp.text = word;
            wordTmp.pIndex = -1;
            wordTmp.sentenceIndex = -1;
            wordTmp.index = i;
            wordTmp.wordType = 1;
            // The extra 20 pixels of width serve as spacing after each word.
            wordTmp.width = paint.measureText(wordTmp.text) + 20;
            lineTmpList.add(wordTmp);
            // When a word would overflow, the current line is closed and i-- retries the same word
            // on a fresh line; a word wider than the whole width stays on the current line
            // instead, so the loop always advances. For example, with width 300 and words of 120
            // each, the third word would reach 360 and wraps, giving a height of two lines.
            if (currX + wordTmp.width > screenWidth && wordTmp.width < screenWidth) {//换行
                tvHeight += lineHeight;
                WordLine wl = new WordLine();
                lineTmpList.remove(lineTmpList.size() - 1);
                i--;
                currX = 0;
                line.wordsData.addAll(lineTmpList);
                lineTmpList.clear();
                lineList.add(line);
                line = wl;
            } else {//不换行
                currX += wordTmp.width;
            }
        }
        // Adds the last partly filled line; split always gives at least one word, so at least one
        // line is returned.
        if(lineTmpList.size()>0){
            line.wordsData.addAll(lineTmpList);
            lineTmpList.clear();
            lineList.add(line);
        }
        SelectTextParam param = new SelectTextParam();
        param.lineList = lineList;
        param.height = tvHeight;
        return param;
    }

}
