/*
 * Shows the graded result of a submitted piece of writing on a wide layout: the prompt, its image
 * and translation, the score, the level and three tabbed views. onCreate binds the annotated
 * views, init fills them from the launching Intent's extras, and getData posts the "id" extra and
 * fills the score area from the response. getData also stores the three strings content1, content2
 * and content3, which the tab handlers and setWritingContent read later. Tab 1 lists correction
 * items; tapping one highlights the matching sentence in the essay. Tab 2 builds word-tappable
 * paragraph views once, laying the words out with getWordLine, and the stopClick flag drops the
 * next tap event after a resume or a tab revisit.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WritingCjjcAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.bean.WriteResultItem;
import cn.li4.zhentibanlv.dialog.WordWriteDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.ExamUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout id is read by AnnotationUtils.injectActivity, which also binds each annotated field
 * below to its view id and routes the onclick-annotated methods.
 */
@ViewAnnotation(layoutId = R.layout.activity_write_result)
public class WriteResultPadActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.tv_exam_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.img_exam)
    private ImageView image;
    @ViewAnnotation(viewId = R.id.tv_writing_tigan)
    private TextView tvTigan;
    @ViewAnnotation(viewId = R.id.tv_tigan_fanyi)
    private TextView tvTiganFanyi;
    @ViewAnnotation(viewId = R.id.tv_score)
    private TextView tvScore;
    @ViewAnnotation(viewId = R.id.tv_zfen)
    private TextView tvZfen;
    @ViewAnnotation(viewId = R.id.tv_level)
    private TextView tvLevel;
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
    @ViewAnnotation(viewId = R.id.tv_l_level)
    private TextView tvLLevel;
    @ViewAnnotation(viewId = R.id.tv_l_level1)
    private TextView tvLLevel1;
    @ViewAnnotation(viewId = R.id.tv_l_level2)
    private TextView tvLLevel2;
    @ViewAnnotation(viewId = R.id.list_view)
    private NoScrollListView listView;
    @ViewAnnotation(viewId = R.id.layout_wd_more)
    private LinearLayout layoutWdMore;
    @ViewAnnotation(viewId = R.id.btn_hide)
    private LinearLayout btnHide;
    @ViewAnnotation(viewId = R.id.btn_expand)
    private LinearLayout btnExpand;

    @ViewAnnotation(viewId = R.id.tab1)
    private RelativeLayout tab1;
    @ViewAnnotation(viewId = R.id.tab1_title)
    private TextView tab1Title;
    @ViewAnnotation(viewId = R.id.tab1_line)
    private View tab1Line;
    @ViewAnnotation(viewId = R.id.tab2)
    private RelativeLayout tab2;
    @ViewAnnotation(viewId = R.id.tab2_title)
    private TextView tab2Title;
    @ViewAnnotation(viewId = R.id.tab2_line)
    private View tab2Line;
    @ViewAnnotation(viewId = R.id.tab3)
    private RelativeLayout tab3;
    @ViewAnnotation(viewId = R.id.tab3_title)
    private TextView tab3Title;
    @ViewAnnotation(viewId = R.id.tab3_line)
    private View tab3Line;

    @ViewAnnotation(viewId = R.id.tv_writing)
    private TextView tvWriting;

    @ViewAnnotation(viewId = R.id.tab_content)
    private TextView tabContent;

    @ViewAnnotation(viewId = R.id.tsv)
    private LinearLayout tsv;

    @ViewAnnotation(viewId = R.id.layout_tips)
    private LinearLayout layoutTips;

    @ViewAnnotation(viewId = R.id.tv_tips)
    private TextView tvTips;

    /**
     * Shows mList, so the items that getData appends become visible once notifyDataSetChanged is
     * called.
     */
    private WritingCjjcAdapter writingCjjcAdapter;
    private List<WriteResultItem> mList = new ArrayList<>();

    /**
     * Lets onPostResume tell the first resume, which follows onCreate, apart from every later
     * return to this screen.
     */
    private boolean isFirstOpen = true;
    /**
     * While true, the next TextSelectView event is swallowed after the other views are refreshed,
     * and then the flag is cleared.
     */
    private boolean stopClick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and newer, the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before init, because init and getData use the injected view fields, which are
        // null until then.
        AnnotationUtils.injectActivity(this);
        init();
        getData();
    }

    private void init() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        tvTitle.setText(title);
        // btnHide is wired here by hand, while btnExpand reaches switchVisible through its onclick
        // annotation.
        btnHide.setOnClickListener(v -> switchVisible(v));
        String imgUrl = intent.getStringExtra("img");
        ImageUtil.loadImage(this, imgUrl, image, 20);
        // Tapping the image opens FeedbackImgActivity with the same URL that was loaded into the
        // image.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WriteResultPadActivity.this, FeedbackImgActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                startActivity(intent);
            }
        });
        String tigan = intent.getStringExtra("tigan");
        tvTigan.setText(Html.fromHtml(tigan));
        String fanyi = intent.getStringExtra("fanyi");
        tvTiganFanyi.setText(Html.fromHtml(fanyi));

        // The adapter is created over the still-empty mList; getData fills that list when its
        // response arrives.
        writingCjjcAdapter = new WritingCjjcAdapter(this, R.layout.adapter_writing_cjjc, mList);
        listView.setAdapter(writingCjjcAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps a single selection: every click flag is cleared before the tapped row is
                // marked, and the essay is then re-highlighted for that row.
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setClick(false);
                }
                mList.get(i).setClick(true);
                writingCjjcAdapter.notifyDataSetChanged();
                setWritingContent(i);
            }
        });

        // The 17 to 21 span covers the four characters 高亮显示 and gives them the same red underline
        // and pink background that setWritingContent uses, so the tip shows what a highlight looks
        // like.
        SpannableString spannableString = new SpannableString("点击下述修改条目，左侧习作文章中会高亮显示对应的错误语句");
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F44646"));
            }
        },17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE1E5")),17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTips.setText(spannableString);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setWritingContent(int position) {
        // A fresh SpannableString is built from the plain essay each time, so only the latest
        // selected item's sentence stays highlighted.
        SpannableString spannableString = new SpannableString(content1);
        WriteResultItem item = mList.get(position);
        String originSentence = item.getContent1().substring(item.getContent1().indexOf("【原句】") + 4);
        int[] indexes = ExamUtils.findSentenceIndex(content1, originSentence);
        // When the sentence is not found in the essay, tvWriting is left showing whatever it
        // showed before.
        if (indexes[0] == -1) return;

        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F44646"));
            }
        }, indexes[0], indexes[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE1E5")), indexes[0], indexes[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWriting.setText(spannableString);
        tvWriting.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @ViewAnnotation(onclick = R.id.btn_expand)
    public void switchVisible(View view) {
        // Flips between the expanded and collapsed states: the extra block and the hide button are
        // shown together, and the expand button shows only when the block is hidden.
        boolean isVisible = layoutWdMore.getVisibility() == View.VISIBLE;
        layoutWdMore.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        btnExpand.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        btnHide.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.exam_act_banner_right_close)
    public void closeAct(View view) {
        finish();
    }

    /**
     * Tab 1 brings back the correction list and its tip, and it hides the shared text area and the
     * word views.
     */
    @ViewAnnotation(onclick = R.id.tab1)
    public void switchTab1(View view) {
        tab1Line.setVisibility(View.VISIBLE);
        tab2Line.setVisibility(View.GONE);
        tab3Line.setVisibility(View.GONE);
        tab1Title.setTextColor(Color.parseColor("#FFDA5B"));
        tab2Title.setTextColor(Color.parseColor("#8C9095"));
        tab3Title.setTextColor(Color.parseColor("#8C9095"));

        tabContent.setVisibility(View.GONE);
        tsv.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        layoutTips.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Every resume after the first sets stopClick, so the tap event that arrives on returning,
        // for example after the word dialog's activity closes, is not treated as a new tap.
        if (!isFirstOpen) {
            stopClick = true;
        } else {
            isFirstOpen = false;
        }
    }

    // 重复打开会误判点击事件
    @ViewAnnotation(onclick = R.id.tab2)
    public void switchTab2(View view) throws JSONException {
        // Does nothing until getData has stored content2 and that text contains the 【翻译】 marker,
        // which both substrings below depend on.
        if (content2 == null || !content2.contains("【翻译】")) return;
        // On a revisit the word views already exist, so the next event they send is ignored.
        if (tsv.getChildCount() > 0) {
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
        listView.setVisibility(View.GONE);
        layoutTips.setVisibility(View.GONE);

        // The text shown here starts at the marker itself, so the heading is included.
        tabContent.setText(Html.fromHtml(content2.substring(content2.indexOf("【翻译】"))));

        // The paragraph views are built only on the first visit; later visits only switch
        // visibility.
        if (tsv.getChildCount() > 0) {
            stopClick = true;
            return;
        }
        // Uses the right-hand container's measured width minus 30dp; the container must already be
        // laid out, or getWidth returns 0.
        int tsvWidth = findViewById(R.id.layout_right_root).getWidth();
        tsvWidth -= DensityUtil.dpToPx(this, 30.0F);

        // The text before 【翻译】 is the passage. Because getData turned each newline into <br>, a
        // blank line between paragraphs becomes <br><br>, which splits the passage into
        // paragraphs.
        String paras = content2.substring(0, content2.indexOf("【翻译】"));

        String[] paraList = paras.split("<br><br>");
        for (int i = 0; i < paraList.length; i++) {
            // The remaining single breaks are removed and the paragraph is split on spaces, so
            // each array entry is one word for getWordLine.
            String[] ss = paraList[i].replace("<br>", "").split(" ");
            SelectTextParam param = getWordLine(ss, tsvWidth);
            TextSelectView textSelectView = new TextSelectView(this);
            textSelectView.setLinesData(param.lineList);
            textSelectView.setLayoutParams(new LinearLayout.LayoutParams(tsvWidth, param.height));
            textSelectView.setOnlySearchWord(true);

            // The index lets the shared listener tell which paragraph sent an event.
            textSelectView.setIndex(i);
            textSelectView.invalidate();
            textSelectView.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float event, float eventX, float eventY, float eventHeight, List<Word> words) {
                    // Refreshing every other paragraph view clears any selection in them, so only
                    // the touched paragraph keeps its state.
                    for (TextSelectView tsv : tsvList) {
                        if (tsv.getIndex() != index)
                            tsv.refresh();
                    }

                    if (stopClick) {
                        stopClick = false;
                        return;
                    }
                    // Only an event value of -2 opens the word dialog, using the text of the first
                    // word passed in; all paragraph views are refreshed when the dialog closes.
                    if (event == -2) {
                        WordWriteDialog dialog = new WordWriteDialog(WriteResultPadActivity.this);
                        dialog.setWord(words.get(0).text);
                        dialog.show();
                        dialog.setOnDismissListener(new WordWriteDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                for (TextSelectView tsv : tsvList) {
                                    tsv.refresh();
                                }
                            }
                        });
                    }
                }
            });
            // Each view is added both to the layout and to tsvList, which the listeners use to
            // reach every paragraph.
            tsv.addView(textSelectView);
            tsvList.add(textSelectView);
        }
    }

    @ViewAnnotation(onclick = R.id.tab3)
    public void switchTab3(View view) {
        // Does nothing until getData has stored content3.
        if (content3 == null) return;
        tabContent.setVisibility(View.VISIBLE);
        tab1Line.setVisibility(View.GONE);
        tab2Line.setVisibility(View.GONE);
        tab3Line.setVisibility(View.VISIBLE);
        tab1Title.setTextColor(Color.parseColor("#8C9095"));
        tab2Title.setTextColor(Color.parseColor("#8C9095"));
        tab3Title.setTextColor(Color.parseColor("#FFDA5B"));
        listView.setVisibility(View.GONE);

        tabContent.setText(Html.fromHtml(content3));
        tsv.setVisibility(View.GONE);
        layoutTips.setVisibility(View.GONE);
    }

    /**
     * content1 is the essay text used for highlighting, content2 holds the passage with its
     * translation after 【翻译】, and content3 is shown as HTML in tab 3.
     */
    private String content1, content2, content3;
    private void getData() {
        // Runs once from onCreate, so the items are appended to mList only once. Until the
        // response arrives, content1, content2 and content3 stay null, and the tab handlers that
        // read them do nothing.
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        OkHttpRequestUtil.getInstance().formPost(this, "Aicorrect/pginfo", map, (responseJson) -> {
            try {
                // Only a success value of 1 fills the screen; any JSON error or index error below
                // is printed and stops the fill at that point, leaving the later fields unset.
                if (responseJson.getInt("success") == 1) {
                    JSONObject data = responseJson.getJSONObject("data");
                    JSONObject info = data.getJSONObject("info");
                    String content = info.getString("zwnr");
                    String decodeContent = ExamUtils.stringByUrlEncodingChinese(content);
                    tvWriting.setText(decodeContent);
                    content1 = decodeContent;

                    tvScore.setText(String.valueOf(info.getInt("defen")));
                    tvZfen.setText("满分" + data.getInt("zfen") + "分");
                    int dangwei = info.getInt("dangwei");
                    // The level number indexes this array directly, so values from 0 to 10 work;
                    // for example, 3 gives "第三档".
                    String[] dangweis = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
                    tvLevel.setText("第" + dangweis[dangwei] + "档");

                    // Lights the first dangwei icons, up to five; with dangwei 3, imageD, imageD1
                    // and imageD2 turn active and the rest keep their layout image.
                    if (dangwei > 0) {
                        imageD.setImageResource(R.drawable.icon_collect_active);
                    }

                    if (dangwei > 1) {
                        imageD1.setImageResource(R.drawable.icon_collect_active);
                    }

                    if (dangwei > 2) {
                        imageD2.setImageResource(R.drawable.icon_collect_active);
                    }

                    if (dangwei > 3) {
                        imageD3.setImageResource(R.drawable.icon_collect_active);
                    }

                    if (dangwei > 4) {
                        imageD4.setImageResource(R.drawable.icon_collect_active);
                    }

                    tvLLevel.setText(info.getString("yywd"));
                    tvLLevel1.setText(info.getString("jgwd"));
                    tvLLevel2.setText(info.getString("nrwd"));

                    String cjjc = info.getString("cjjc");

                    // The correction text arrives one field per line; blank lines are dropped so
                    // that only marker lines are grouped.
                    String cjjctmps[] = cjjc.split("\n");
                    List<String> tmps = new ArrayList<>();

                    for (int i = 0; i < cjjctmps.length; i++) {
                        if (!cjjctmps[i].isEmpty()) {
                            tmps.add(cjjctmps[i]);
                        }
                    }

                    // A 【原句】 line starts a new item, and the following marker lines fill it. The
                    // item is appended only when its 【修改解析】 line arrives, so an item without that
                    // line never reaches the list.
                    WriteResultItem item = null;
                    List<WriteResultItem> list = new ArrayList<>();
                    for (int i = 0; i < tmps.size(); i++) {
                        String tmp = tmps.get(i);
                        if (tmp.contains("【原句】")) {
                            item = new WriteResultItem();
                            item.setContent1(tmp);
                        } else if (tmp.contains("【错误内容】")) {
                            item.setContent2(tmp);
                        } else if (tmp.contains("【修改后】")) {
                            item.setContent3(tmp);
                        } else if (tmp.contains("【修改解析】")) {
                            item.setContent4(tmp);
                            list.add(item);
                        }
                    }

                    mList.addAll(list);
                    writingCjjcAdapter.notifyDataSetChanged();

                    // Newlines become <br> so that Html.fromHtml keeps the line breaks and
                    // switchTab2 can split paragraphs on <br><br>.
                    content2 = info.getString("zwrs").replace("\n", "<br>");
                    // Also puts a break before every 【, so each bracketed heading in tab 3 starts
                    // on its own line.
                    content3 = info.getString("gdsc").replace("\n", "<br>").replace("【", "<br>【");;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Holds every paragraph view built by switchTab2, in paragraph order.
     */
    List<TextSelectView> tsvList = new ArrayList<>();

    /**
     * Greedily packs the words into lines no wider than tsvWidth and returns those lines with the
     * total height needed. A word that would overflow closes the current line and is measured
     * again as the first word of a new line.
     */
    public SelectTextParam getWordLine(String[] words, int tsvWidth) throws JSONException {
        List<WordLine> lines = new ArrayList<>();
        WordLine tmpLine = new WordLine();
        List<Word> tmpWords = new ArrayList<>();
        float currentWidth = 0, tail = 0;
        float currentIndex = 0;
        // Each line takes this fixed height, which currentIndex adds up per wrap.
        int height = DensityUtil.lineHeight(this);
        Word word;
        Paint paint = new Paint();
        // The text size matches the app's font setting, so the measured widths match the text that
        // TextSelectView draws.
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        for (int j = 0; j < words.length; j++) {
            String w = words[j];
            word = new Word();
            word.text = w;
            word.pIndex = -1;
            word.sentenceIndex = -1;
            word.index = j;
            word.wordType = 1;
            // Each word's width includes 20 extra pixels as spacing between words.
            word.width = paint.measureText(word.text) + 20;
            currentWidth += word.width;
            tmpWords.add(word);
            // Wrap: move the overflowing word to a new line and process it again
            if (currentWidth + tail > (float) tsvWidth && word.width < tsvWidth) {
                currentWidth = 0;
                currentIndex += height;
                tmpWords.remove(tmpWords.size() - 1);
                j--;
                tmpLine.wordsData.addAll(tmpWords);
                tmpWords.clear();
                lines.add(tmpLine);
                tmpLine = new WordLine();
            }
        }
        // Adds the last, unfinished line; with an empty words array no line is added.
        if (tmpWords.size() > 0) {
            tmpLine.wordsData.addAll(tmpWords);
            tmpWords.clear();
            lines.add(tmpLine);
        }
        SelectTextParam param = new SelectTextParam();
        param.lineList = lines;
        // The height is one line plus one more per wrap; for example, two wraps with a 50-pixel
        // line height give 150.
        param.height = (int) (currentIndex + height);
        return param;
    }
}
