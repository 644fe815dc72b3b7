/*
 * Shows the example sentences for one tag: it reads the tag text from the launching intent, posts
 * it to the "Datas2/cnj_tag1" endpoint, and fills the header, star ratings, optional link button
 * and sentence list from the JSON reply. Everything after the request is done inside the response
 * callback, so the screen stays empty apart from its title until the reply arrives. Tapping a row
 * opens SentenceDetailActivity with the ids that row needs to load its detail. Any exception while
 * reading the reply is only printed, so the screen can be left partly filled.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.TagSentenceAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSentenceActivity extends AppCompatActivity {

    /**
     * Tag text taken from the intent; it is the screen title, the label and the "tag" request
     * parameter.
     */
    private String tagStr;
    private ListView listView;
    private TagSentenceAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_tag_sentence);
        // The launching intent must carry extras, because getExtras() is dereferenced directly; a
        // missing "tagStr" key only yields null.
        tagStr = getIntent().getExtras().getString("tagStr");

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(tagStr);

        //返回键
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One request per creation, with no paging: the reply's "list" is taken as the full set of
        // rows shown.
        getData();

    }

    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("tag", tagStr);
        OkHttpRequestUtil.getInstance().formPost(TagSentenceActivity.this, "Datas2/cnj_tag1", params, json->{
            try {
                JSONObject root = json;
                // Only a reply whose "success" is 1 fills the screen; any other value leaves
                // everything below the title untouched.
                if (root.getInt("success") == 1) {

                    TextView tv_label = findViewById(R.id.tv_label);
                    tv_label.setText(tagStr);

                    // "list" and "tagexinfo" are read with getJSONObject/getJSONArray, so if
                    // either is missing an exception jumps to the catch after the label is set but
                    // before any rating or row is drawn.
                    JSONArray jsonArray = root.getJSONObject("data").getJSONArray("list");

                    JSONObject tagexinfo;
                    tagexinfo = root.getJSONObject("data").getJSONObject("tagexinfo");

                    JSONObject taginfo;
                    // optJSONObject returns null instead of throwing, so a missing "taginfo" is
                    // allowed; the isNull check below then hides the link button.
                    taginfo = root.getJSONObject("data").optJSONObject("taginfo");


                    double testRate = tagexinfo.getDouble("testrate");
                    double difficult = tagexinfo.getDouble("ndz");
                    int juzitotal = tagexinfo.getInt("juzitotal");

                    if (root.getJSONObject("data").isNull("taginfo")) {
                        findViewById(R.id.btn_open_web).setVisibility(View.GONE);
                    } else {
                        TextView tv_info = findViewById(R.id.tv_tag_info);
                        tv_info.setText(Html.fromHtml(taginfo.getString("content")));
                        String url, urlType;
                        // Once "taginfo" is present, "urltype" and "content" are required and a
                        // missing one aborts the rest of the rendering.
                        urlType = taginfo.getString("urltype");
                        // A JSON null or absent "url" hides the button, so the click handler is
                        // only attached when a URL value exists.
                        if (!taginfo.isNull("url")) {
                            url = taginfo.getString("url");
                            findViewById(R.id.btn_open_web).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "HTTP" links open in an external app, and resolveActivity
                                    // guards against having no app that can handle the URI.
                                    if (url != null && urlType != null && urlType.equals("HTTP")) {
                                        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        if (web.resolveActivity(getPackageManager()) != null) {
                                            startActivity(web);
                                        } else {
                                            ToastUtil.toast(TagSentenceActivity.this, "跳转链接错误");
                                        }
                                    } else if (url != null) {
                                        Intent i = new Intent(TagSentenceActivity.this, ZixunActivity.class);
                                        i.putExtra("id", Integer.valueOf(url));
                                        startActivity(i);
                                    } else {
                                        ToastUtil.toast(TagSentenceActivity.this, "跳转链接错误");
                                    }
                                }
                            });
                        } else {
                            findViewById(R.id.btn_open_web).setVisibility(View.GONE);
                        }
                    }

                    ImageView img_score1, img_score2, img_score3, img_score4, img_score5;
                    img_score1 = findViewById(R.id.img_score1);
                    img_score2 = findViewById(R.id.img_score2);
                    img_score3 = findViewById(R.id.img_score3);
                    img_score4 = findViewById(R.id.img_score4);
                    img_score5 = findViewById(R.id.img_score5);
                    // Five stars in steps of 0.2 with strict comparisons: a testrate of 0.45
                    // passes 0, 0.2 and 0.4 and lights three stars, while exactly 0.2 lights only
                    // one.
                    if (testRate > 0)
                        img_score1.setImageResource(R.drawable.icon_collect_active);
                    if (testRate > 0.2)
                        img_score2.setImageResource(R.drawable.icon_collect_active);
                    if (testRate > 0.4)
                        img_score3.setImageResource(R.drawable.icon_collect_active);
                    if (testRate > 0.6)
                        img_score4.setImageResource(R.drawable.icon_collect_active);
                    if (testRate > 0.8)
                        img_score5.setImageResource(R.drawable.icon_collect_active);

                    ImageView img_difficult, img_difficult1, img_difficult2, img_difficult3, img_difficult4;
                    img_difficult = findViewById(R.id.img_difficulty);
                    img_difficult1 = findViewById(R.id.img_difficulty1);
                    img_difficult2 = findViewById(R.id.img_difficulty2);
                    img_difficult3 = findViewById(R.id.img_difficulty3);
                    img_difficult4 = findViewById(R.id.img_difficulty4);
                    // Difficulty ("ndz") fills one icon per whole step above 0: 2.5 passes 0, 1
                    // and 2 and lights three icons; 0 lights none.
                    if (difficult > 0)
                        img_difficult.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 1)
                        img_difficult1.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 2)
                        img_difficult2.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 3)
                        img_difficult3.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 4)
                        img_difficult4.setImageResource(R.drawable.icon_collect_active);

                    TextView tvSentenceNum = findViewById(R.id.tv_sentence_num);

                    // The count is the server's "juzitotal", not the length of the list, so it can
                    // differ from the number of rows shown.
                    tvSentenceNum.setText("真题例句：" + juzitotal + "个");

                    // Rows are kept in reply order and handed to the adapter, so a list position
                    // is also an index into this list; the click listener reads from it too.
                    final List<JSONObject> sentences = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sentences.add(jsonArray.getJSONObject(i));
                    }

                    listView = findViewById(R.id.list_view);
                    tagAdapter = new TagSentenceAdapter(TagSentenceActivity.this, R.layout.adapter_tag_sentence, sentences);
                    listView.setAdapter(tagAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Each row must have integer "id", "pid", "duanluo" and "juxu"; if
                                // one is missing the tap is ignored after printing the error.
                                JSONObject tmp = sentences.get(position);
                                int jid = tmp.getInt("id");
                                int pid = tmp.getInt("pid");
                                int duanlou = tmp.getInt("duanluo");
                                int juxu = tmp.getInt("juxu");

                                Map<String, String> params = new HashMap<>();
                                //跳入例句详情页
                                Intent intent = new Intent(TagSentenceActivity.this, SentenceDetailActivity.class);
                                params.put("id", String.valueOf(jid));
                                params.put("pid", String.valueOf(pid));
                                params.put("duanluo", String.valueOf(duanlou));
                                params.put("juxu", String.valueOf(juxu));
                                // HashMap is Serializable, so the string map can travel as the
                                // "param" extra; the detail screen also gets the endpoint path and
                                // the sentence id separately.
                                intent.putExtra("param", (Serializable) params);
                                intent.putExtra("url", "Datas2/findJuZi");
                                intent.putExtra("id", jid);

                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
