/*
 * Shows the detail screen for one word. It reads a parameter map from the launching intent,
 * fetches the word's data from one of two backend endpoints plus a separate list of sample
 * sentences, and builds each section of the layout from the JSON. getData chooses the endpoint by
 * whether the map has an isGlc key, and both response handlers render the same views and wire the
 * collect toggle and the error-report dialog. getLj runs as its own request into its own
 * container, so the two responses can arrive in either order. Pronunciation goes through playAudio
 * and then playMedia, which swaps the single MediaPlayer kept in a field; onDestroy releases it.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is almost all in views looked up by id. The only field is the player, and every
 * playback path goes through it.
 */
public class WordDetailActivity extends AppCompatActivity {
    /**
     * Created up front so the first playMedia call has a player to stop and release. Each playback
     * replaces it with a new instance, and onDestroy sets it to null, which makes any later
     * playMedia call a no-op.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from Lollipop on, so older devices keep the default bar.
        // The fullscreen layout flag lets the content draw under the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before getData runs, because both response handlers and getLj
        // find their views by id in this content view.
        setContentView(R.layout.activity_word_detail);

        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts the network loads. All rendering happens later in asynchronous callbacks, so the
        // views show their layout defaults until a response arrives.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Guards against a second release. After this the field stays null, so audio callbacks
        // that arrive late, such as a finished download, fall into playMedia's early return
        // instead of touching a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Callers must put a serializable HashMap under the "param" extra. If it is missing, params is
     * null and this method throws on the first get. The map is also captured by the collect click
     * handlers below, which read pz_id, duan and ju from it when clicked.
     */
    private void getData(){
        Map<String,String> params =  (HashMap<String,String>) getIntent().getExtras().getSerializable("param");
        // The sample-sentence request is sent first and independently of the detail request. It
        // fills a different container (layout_ztlj), so the two responses never overwrite each
        // other.
        getLj(params.get("word"));
        // Only the presence of the isGlc key matters, not its value. It selects the
        // search/word_detail endpoint; otherwise autoCollect is called and the warehouse endpoint
        // is used. The whole params map is posted in both cases.
        if(params.containsKey("isGlc")){
            OkHttpRequestUtil.getInstance().formPost(this, "search/word_detail", params, new OkHttpRequestUtil.ICallBack() {
                @Override
                public void onResponse(JSONObject object) {
                    try {
                        // Any value of success other than 1 is ignored here without a message. A
                        // missing key anywhere below throws into the outer catch, which leaves the
                        // sections rendered so far on screen and skips the rest.
                        if(object.getInt("success") == 1){
                            JSONObject data = object.getJSONObject("data");
                            JSONObject word = data.getJSONObject("word");
                            JSONObject wordObj = word.getJSONObject("word");
                            final int id = wordObj.getInt("id");
                            // A JSON null or absent kong, jyc or cgcz becomes an empty string, and
                            // an empty string later hides the matching section. yinbiao and word
                            // use plain getString and must be present.
                            final String kong = wordObj.isNull("kong") ? "" : wordObj.getString("kong");
                            JSONArray lj = word.getJSONArray("lj");
                            String jyc = wordObj.isNull("jyc") ? "" : wordObj.getString("jyc");
                            String cgcz = wordObj.isNull("cgcz") ? "" : wordObj.getString("cgcz");
                            // Collects every cx+cy pair from the loop further down. Its final
                            // value is copied into cxcys for the report dialog.
                            String cxcyAll = "";
                            final String yinbiao = wordObj.getString("yinbiao");
                            final int collect = data.getInt("collect");
                            final TextView tvWord = (TextView) findViewById(R.id.tv_word_text);
                            final String word_text = wordObj.getString("word");
                            tvWord.setText(word_text);
                            TextView tvYinbiao = (TextView) findViewById(R.id.tv_yinbiao);
                            tvYinbiao.setText(yinbiao);
                            TextView tvKong = (TextView) findViewById(R.id.tv_kong);
                            tvKong.setText(kong);
                            if(TextUtils.isEmpty(kong)){
                                tvKong.setVisibility(View.GONE);
                            }else{
                                tvKong.setVisibility(View.VISIBLE);
                            }
                            LinearLayout layoutSound = (LinearLayout)findViewById(R.id.btn_play_voice);
                            layoutSound.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runs on each tap with the word text from this response.
                                    // playAudio decides between a cached file, a download and a
                                    // stream.
                                    playAudio(word_text);
                                }
                            });

                            //自主例句
                            LinearLayout layoutInner = (LinearLayout)findViewById(R.id.layout_ztlj_inner_other);
                            // Clearing first means a second response, for example if getData is
                            // called again, replaces the sentence list instead of appending a
                            // duplicate set.
                            layoutInner.removeAllViews();

                            // The outer block is hidden when the array is empty. The loop below
                            // then adds nothing, so the section disappears entirely rather than
                            // showing an empty header.
                            if(lj.length() == 0){
                                findViewById(R.id.layout_ztlj_other).setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.layout_ztlj_other).setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < lj.length(); i++) {
                                JSONObject obj = lj.getJSONObject(i);
                                String sb = obj.getString("lj");
                                String fyCifa = obj.getString("ljfy");
                                TextView tv = new TextView(WordDetailActivity.this);
                                // The sentence text is parsed as HTML so any markup in lj is
                                // rendered. It gets a 1-based prefix, so the third item reads "3."
                                // followed by its sentence.
                                tv.setText(Html.fromHtml((i+1)+"."+sb));
                                tv.setTextSize(14);
                                tv.setLineSpacing(0, 1.5f);
                                LinearLayout.LayoutParams  layoutParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // 17dp below each sentence keeps it close to its translation. The
                                // 47dp below the translation separates one numbered entry from the
                                // next.
                                layoutParam.setMargins(0,0,0, DensityUtil.dpToPx(WordDetailActivity.this, 17));
                                tv.setLayoutParams(layoutParam);
                                tv.setTextSize(14);
                                tv.setTextColor(Color.parseColor("#272625"));
                                layoutInner.addView(tv);

                                TextView tvFy = new TextView(WordDetailActivity.this);
                                // The translation is set as plain text, so any markup in ljfy is
                                // shown literally, unlike the sentence above.
                                tvFy.setText(fyCifa);
                                tvFy.setTextSize(14);
                                tvFy.setTextColor(Color.parseColor("#8C9095"));
                                tvFy.setLineSpacing(0, 1.5f);
                                LinearLayout.LayoutParams  layoutParamFy = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParamFy.setMargins(0,0,0, DensityUtil.dpToPx(WordDetailActivity.this, 47));
                                tvFy.setLayoutParams(layoutParamFy);
                                layoutInner.addView(tvFy);
                            }

                            //基本释义
                            LinearLayout layoutCh = (LinearLayout) findViewById(R.id.layout_translate);
                            // Clearing here plays the same role as for the sentence list. Each cx
                            // item becomes one line made of the cx and cy strings joined with
                            // nothing between them.
                            layoutCh.removeAllViews();
                            JSONArray cxArray = word.getJSONArray("cx");
                            for (int i = 0; i < cxArray.length(); i++){
                                JSONObject obj = cxArray.getJSONObject(i);
                                String cx = obj.getString("cx");
                                String cy = obj.getString("cy");
                                // Each pair is followed by a space. For items (cx "v.", cy "to
                                // run") and (cx "n.", cy "a run") the result is "v.to run n.a run
                                // ".
                                cxcyAll += cx+cy+" ";
                                TextView tvCy = new TextView(WordDetailActivity.this);
                                tvCy.setText(cx + cy);
                                tvCy.setTextSize(14);
                                tvCy.setTextColor(Color.parseColor("#272625"));
                                LinearLayout.LayoutParams  layoutParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParam.setMargins(0,0,0, DensityUtil.dpToPx(WordDetailActivity.this, 10));
                                tvCy.setLayoutParams(layoutParam);
                                layoutCh.addView(tvCy);
                            }
                            //常规搭配
                            if(TextUtils.isEmpty(cgcz)){
                                findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
                            }else{
                                TextView tvCgcz = (TextView)findViewById(R.id.tv_cgcz);
                                tvCgcz.setText(cgcz);
                                findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
                            }


                            //减阅测
                            if(TextUtils.isEmpty(jyc)){
                                findViewById(R.id.layout_jyc).setVisibility(View.GONE);
                            }else{
                                TextView tvJyc = (TextView)findViewById(R.id.tv_jyc);
                                tvJyc.setText(jyc);
                                findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
                            }

                            // Final so the nested response callback can update the same icon the
                            // user tapped.
                            final ImageView imgCollect = (ImageView)findViewById(R.id.img_collect_word);
                            imgCollect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each tap posts a request to Myshengciben/add. The icon only
                                    // changes from the server's reply, so a failed request leaves
                                    // it unchanged.
                                    Map<String,String> map = new HashMap<>();
                                    map.put("word_id",String.valueOf(id));
                                    // Missing position keys fall back to "0". For example, params
                                    // without pz_id, duan or ju send pz_id=0, duan_id=0 and
                                    // juxu=0. Note the renames from duan to duan_id and from ju to
                                    // juxu.
                                    map.put("pz_id",params.get("pz_id") == null ? "0" : params.get("pz_id"));
                                    map.put("duan_id",params.get("duan") == null ? "0" : params.get("duan"));
                                    map.put("juxu",params.get("ju") == null ? "0" : params.get("ju"));
                                    OkHttpRequestUtil.getInstance().formPost(WordDetailActivity.this, "Myshengciben/add", map, new OkHttpRequestUtil.ICallBack() {
                                        @Override
                                        public void onResponse(JSONObject object) {
                                            try {
                                                if(object.getInt("success") == 1) {
                                                    JSONObject data = object.getJSONObject("data");
                                                    int collect = data.getInt("collect");
                                                    // In this reply, collect == 2 means collected and
                                                    // any other value means not collected. The initial
                                                    // state below uses a different rule.
                                                    if(collect == 2){
                                                        imgCollect.setImageResource(R.drawable.icon_collect_active);
                                                    }else{
                                                        imgCollect.setImageResource(R.drawable.icon_collect);
                                                    }
                                                }else{
                                                    ToastUtil.toast(WordDetailActivity.this, object.getString("msg"));
                                                }
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });

                            // At load, collect == 1 shows the inactive icon and every other value,
                            // including 2, shows the active one.
                            if(collect == 1){
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }else{
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            }
                            // cxcyAll is reassigned in the loop and cannot be captured by the
                            // anonymous listener, so its final value is frozen here.
                            final String cxcys = cxcyAll;
                            findViewById(R.id.btn_report_err_word).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ReportErrDialog dialog = new ReportErrDialog(WordDetailActivity.this);
                                    // A new map is built for each tap, so opening the dialog
                                    // several times never shares or mutates state.
                                    Map<String,String> params = new HashMap<>();
                                    params.put("wordid",String.valueOf(id));
                                    params.put("word", word_text);
                                    params.put("reporttype","1");
                                    // The report content is the word, a space, then the
                                    // accumulated senses. For word "run" with cxcys "v.to run "
                                    // the result is "run v.to run ", including the trailing space.
                                    params.put("userecontent",word_text + " " + cxcys);
                                    dialog.setData(params);
                                    dialog.show();
                                }
                            });

                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // Only this branch calls autoCollect, and it does so before the request is sent, with
            // the same params map.
            CommentAppUtil.autoCollect(params, this);
            // The rendering below matches the word_detail handler field for field. Changes to the
            // layout or the JSON keys have to be made in both places.
            OkHttpRequestUtil.getInstance().formPost(this, "Words/findWordWarehouse", params, new OkHttpRequestUtil.ICallBack() {
                @Override
                public void onResponse(JSONObject object) {
                    try {
                        if(object.getInt("success") == 1){
                            JSONObject data = object.getJSONObject("data");
                            JSONObject word = null;
                            // Unlike the first branch, a data object without a word object ends
                            // the callback quietly. Nothing is rendered or hidden, and the collect
                            // and report buttons stay unwired.
                            try {
                                word = data.getJSONObject("word");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            JSONObject wordObj = word.getJSONObject("word");
                            final int id = wordObj.getInt("id");
                            final String kong = wordObj.isNull("kong") ? "" : wordObj.getString("kong");
                            JSONArray lj = word.getJSONArray("lj");
                            String jyc = wordObj.isNull("jyc") ? "" : wordObj.getString("jyc");
                            String cgcz = wordObj.isNull("cgcz") ? "" : wordObj.getString("cgcz");
                            String cxcyAll = "";
                            final String yinbiao = wordObj.getString("yinbiao");
                            // The collect state is read from data, not from the word object, just
                            // as in the first branch.
                            final int collect = data.getInt("collect");
                            final TextView tvWord = (TextView) findViewById(R.id.tv_word_text);
                            final String word_text = wordObj.getString("word");
                            tvWord.setText(word_text);
                            TextView tvYinbiao = (TextView) findViewById(R.id.tv_yinbiao);
                            tvYinbiao.setText(yinbiao);
                            TextView tvKong = (TextView) findViewById(R.id.tv_kong);
                            tvKong.setText(kong);
                            if(TextUtils.isEmpty(kong)){
                                tvKong.setVisibility(View.GONE);
                            }else{
                                tvKong.setVisibility(View.VISIBLE);
                            }
                            LinearLayout layoutSound = (LinearLayout)findViewById(R.id.btn_play_voice);
                            layoutSound.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same pronunciation path as the other branch. The captured
                                    // word_text is the server's spelling, not the word sent in
                                    // params.
                                    playAudio(word_text);
                                }
                            });

                            //自主例句
                            LinearLayout layoutInner = (LinearLayout)findViewById(R.id.layout_ztlj_inner_other);
                            // Cleared before filling so a repeated response replaces the list
                            // rather than adding to it.
                            layoutInner.removeAllViews();

                            if(lj.length() == 0){
                                findViewById(R.id.layout_ztlj_other).setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.layout_ztlj_other).setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < lj.length(); i++) {
                                JSONObject obj = lj.getJSONObject(i);
                                String sb = obj.getString("lj");
                                String fyCifa = obj.getString("ljfy");
                                TextView tv = new TextView(WordDetailActivity.this);
                                // Rendered as HTML with a 1-based number prefix. The translation
                                // view that follows uses plain text.
                                tv.setText(Html.fromHtml((i+1)+"."+sb));
                                tv.setTextSize(14);
                                tv.setLineSpacing(0, 1.5f);
                                LinearLayout.LayoutParams  layoutParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParam.setMargins(0,0,0, DensityUtil.dpToPx(WordDetailActivity.this, 17));
                                tv.setLayoutParams(layoutParam);
                                tv.setTextSize(14);
                                tv.setTextColor(Color.parseColor("#272625"));
                                layoutInner.addView(tv);

                                TextView tvFy = new TextView(WordDetailActivity.this);
                                tvFy.setText(fyCifa);
                                tvFy.setTextSize(14);
                                tvFy.setTextColor(Color.parseColor("#8C9095"));
                                tvFy.setLineSpacing(0, 1.5f);
                                LinearLayout.LayoutParams  layoutParamFy = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The large bottom margin on the translation is what visually
                                // separates one numbered entry from the next.
                                layoutParamFy.setMargins(0,0,0, DensityUtil.dpToPx(WordDetailActivity.this, 47));
                                tvFy.setLayoutParams(layoutParamFy);
                                layoutInner.addView(tvFy);
                            }

                            //基本释义
                            LinearLayout layoutCh = (LinearLayout) findViewById(R.id.layout_translate);
                            layoutCh.removeAllViews();
                            JSONArray cxArray = word.getJSONArray("cx");
                            for (int i = 0; i < cxArray.length(); i++){
                                JSONObject obj = cxArray.getJSONObject(i);
                                String cx = obj.getString("cx");
                                String cy = obj.getString("cy");
                                // Builds the same space-separated summary as in the first branch,
                                // later sent as the report content.
                                cxcyAll += cx+cy+" ";
                                TextView tvCy = new TextView(WordDetailActivity.this);
                                tvCy.setText(cx + cy);
                                tvCy.setTextSize(14);
                                tvCy.setTextColor(Color.parseColor("#272625"));
                                LinearLayout.LayoutParams  layoutParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParam.setMargins(0,0,0, DensityUtil.dpToPx(WordDetailActivity.this, 10));
                                tvCy.setLayoutParams(layoutParam);
                                layoutCh.addView(tvCy);
                            }
                            //常规搭配
                            if(TextUtils.isEmpty(cgcz)){
                                findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
                            }else{
                                TextView tvCgcz = (TextView)findViewById(R.id.tv_cgcz);
                                tvCgcz.setText(cgcz);
                                findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
                            }


                            //减阅测
                            if(TextUtils.isEmpty(jyc)){
                                findViewById(R.id.layout_jyc).setVisibility(View.GONE);
                            }else{
                                TextView tvJyc = (TextView)findViewById(R.id.tv_jyc);
                                tvJyc.setText(jyc);
                                findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
                            }

                            final ImageView imgCollect = (ImageView)findViewById(R.id.img_collect_word);
                            imgCollect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Map<String,String> map = new HashMap<>();
                                    // The id captured from this response identifies the word. The
                                    // position fields come from the launching params and default
                                    // to "0".
                                    map.put("word_id",String.valueOf(id));
                                    map.put("pz_id",params.get("pz_id") == null ? "0" : params.get("pz_id"));
                                    map.put("duan_id",params.get("duan") == null ? "0" : params.get("duan"));
                                    map.put("juxu",params.get("ju") == null ? "0" : params.get("ju"));
                                    OkHttpRequestUtil.getInstance().formPost(WordDetailActivity.this, "Myshengciben/add", map, new OkHttpRequestUtil.ICallBack() {
                                        @Override
                                        public void onResponse(JSONObject object) {
                                            try {
                                                if(object.getInt("success") == 1) {
                                                    JSONObject data = object.getJSONObject("data");
                                                    int collect = data.getInt("collect");
                                                    // Reply state 2 turns the icon active. This differs
                                                    // from the initial check below, which treats only 1
                                                    // as inactive.
                                                    if(collect == 2){
                                                        imgCollect.setImageResource(R.drawable.icon_collect_active);
                                                    }else{
                                                        imgCollect.setImageResource(R.drawable.icon_collect);
                                                    }
                                                }else{
                                                    ToastUtil.toast(WordDetailActivity.this, object.getString("msg"));
                                                }
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });

                            // Sets the starting icon before any tap. With collect 0 the active
                            // icon would show, because only 1 selects the inactive one.
                            if(collect == 1){
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }else{
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            }
                            // Frozen copy of the senses summary for the listener, needed because
                            // cxcyAll is not effectively final.
                            final String cxcys = cxcyAll;
                            findViewById(R.id.btn_report_err_word).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ReportErrDialog dialog = new ReportErrDialog(WordDetailActivity.this);
                                    Map<String,String> params = new HashMap<>();
                                    params.put("wordid",String.valueOf(id));
                                    params.put("word", word_text);
                                    params.put("reporttype","1");
                                    // Report text is the word followed by every cx+cy pair, as in
                                    // the first branch.
                                    params.put("userecontent",word_text + " " + cxcys);
                                    dialog.setData(params);
                                    dialog.show();
                                }
                            });

                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Fetches sentences that contain the word (type "ci", txt the word) and renders them into the
     * layout_ztlj section. It runs alongside getData's request and depends on nothing from it.
     */
    private void getLj(String word) {
        Map<String,String> params = new HashMap<>();
        params.put("type", "ci");
        params.put("txt", word);
        OkHttpRequestUtil.getInstance().formPost(this, "search2/list_ju", params, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // On failure the server's msg is toasted, unlike the detail handlers, which
                    // stay silent. The section's visibility is then left as it was in the layout.
                    if(object.getInt("success") == 1){
                        JSONObject data = object.getJSONObject("data");
                        JSONArray array = data.getJSONArray("data");
                        LinearLayout layoutInner = (LinearLayout)findViewById(R.id.layout_ztlj_inner);
                        // Visibility is decided from the full array length, even though at most
                        // three entries are drawn below.
                        if(array.length() == 0){
                            findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                        }else{
                            findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                        }
                        layoutInner.removeAllViews();
                        // The loop visits every element but draws only indexes 0 to 2. For an
                        // array of 10, exactly three entries of three views each are added.
                        for (int i = 0; i < array.length(); i++) {
                            if (i < 3) {
                                JSONObject obj = array.getJSONObject(i);
                                String econt = obj.getString("econt"); //原文
                                String zcont = obj.getString("zcont"); //释义
                                String title = obj.getString("title"); //出处
                                TextView tv1 = new TextView(WordDetailActivity.this);
                                // Rewrites bold tags into spans carrying a blue color style, so
                                // highlighted parts of the sentence are styled through the span
                                // instead of bold. Only these literal substrings are replaced.
                                String txt = econt.replace("<b", "<span style=\"color:#3E89FA\";").replace("</b", "</span");
                                LogUtil.log(txt);
                                // A 1-based number is prefixed before the HTML is parsed. The
                                // first entry reads "1." followed by the sentence.
                                tv1.setText(Html.fromHtml((i + 1) + "." + txt));
                                tv1.setTextSize(14);
                                tv1.setLineSpacing(0, 1.5f);
                                LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParam1.setMargins(0, 0, 0, DensityUtil.dpToPx(WordDetailActivity.this, 17));
                                tv1.setLayoutParams(layoutParam1);
                                tv1.setTextColor(Color.parseColor("#272625"));
                                tv1.setTextSize(14);
                                layoutInner.addView(tv1);
                                TextView tv2 = new TextView(WordDetailActivity.this);
                                // This view gets no layout params, so it uses the container's
                                // defaults and sits directly under the sentence with no margin.
                                tv2.setText(zcont);
                                tv2.setTextSize(14);
                                tv2.setTextColor(Color.parseColor("#8C9095"));
                                tv2.setLineSpacing(0, 1.5f);
                                layoutInner.addView(tv2);
                                TextView tv3 = new TextView(WordDetailActivity.this);
                                tv3.setText(title);
                                tv3.setTextSize(14);
                                tv3.setTextColor(Color.parseColor("#3E89FA"));
                                tv3.setLineSpacing(0, 1.5f);
                                LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // 10dp above the source title separates it from the translation.
                                // The 30dp below it separates one three-line entry from the next.
                                layoutParam3.setMargins(0, DensityUtil.dpToPx(WordDetailActivity.this, 10), 0, DensityUtil.dpToPx(WordDetailActivity.this, 30));
                                tv3.setLayoutParams(layoutParam3);
                                layoutInner.addView(tv3);
                            }
                        }
                    }
                    else{
                        ToastUtil.toast(WordDetailActivity.this, object.getString("msg"));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every call throws away the current player and starts a fresh one, so a new tap cuts off any
     * sound still playing. The path can be a local file path or a URL; setDataSource accepts both.
     */
    private void playMedia(String path){
        // The field is null only after onDestroy. This check keeps callbacks that finish after the
        // screen closes from creating a new player that would never be released.
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            // Preparation is asynchronous so network sources do not block the UI thread. Playback
            // starts only in onPrepared.
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // This starts the player held in the field, not the mp argument. A newer tap
                    // that has already replaced the field would start the newer player instead.
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Input containing a space or a hyphen goes through a cache file or a download. Any other
     * input is streamed from a fixed dictionary voice URL. For example, "give up" uses the file
     * "give up.mp3" in the app's Documents folder, while "apple" is streamed directly.
     */
    public void playAudio(String word){
        if(word.contains(" ") || word.contains("-")){
            // The file name is the raw word plus ".mp3", placed in the app-specific external
            // Documents directory, so each phrase maps to exactly one cache path.
            String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+ File.separator + word+".mp3";

            File audio = new File(path);
            // A cached file is played with no network call at all.
            if(audio.exists()) {
                playMedia(path);
            }else{
                Map<String,String> params = new HashMap<>();
                params.put("plat","android");
                params.put("word",word);
                // The backend returns a URL for the phrase audio, which is then fetched with
                // download. The download callback supplies the local path that is handed to
                // playMedia.
                OkHttpRequestUtil.getInstance().formPost(this, "Youdao2/sound", params, new OkHttpRequestUtil.ICallBack() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            if(object.getInt("success") == 1){
                                JSONObject data = object.getJSONObject("data");
                                String url = data.getString("url");
                                OkHttpRequestUtil.getInstance().download(WordDetailActivity.this, url, new OkHttpRequestUtil.ICallBack() {
                                    @Override
                                    public void onResponse(JSONObject object) {
                                        LogUtil.log(object.toString());
                                        try {
                                            // Playback uses whatever path the download reports,
                                            // not the cache path built above. A missing path key
                                            // is only logged, and nothing plays.
                                            String path = object.getString("path");
                                            playMedia(path);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }else{
                                // Failure to get a sound URL is reported to the user with the
                                // server's msg.
                                ToastUtil.toast(WordDetailActivity.this, object.getString("msg"));
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

        }else{
            // The word is appended to the query string unencoded. That is only done for input
            // without spaces or hyphens, and the URL is passed straight to playMedia for
            // streaming.
            final String url = "https://dict.youdao.com/dictvoice?type=0&audio="+word;
            playMedia(url);
        }
    }

}
