/*
 * Shows a list of word entries handed in through setData, lets the user tick entries by tapping
 * them, and posts the ticked ones to "Myshengciben/addwords" in one request. The list is shared by
 * reference between this dialog, its adapter and the click handlers, so toggling an entry's
 * isSelect value changes both what the adapter draws and what the collect button sends. setData
 * must run before the dialog is first shown, because onCreate builds the views from list and
 * bookId. The context must be an Activity, and on a successful post it is cast to ExamPadActivity
 * or ExamPhoneActivity to reload its data.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.adapter.PointWordCollectAdapter;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointWordDialog extends Dialog {
    /**
     * Word entries, each expected to carry isSelect, id, option, pid, xtm_id, duanluo and juxu;
     * setData replaces this with the caller's own list object.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ListView listView;
    private PointWordCollectAdapter pointWordCollectAdapter;
    private Context mContext;
    private String bookId;
    private String pid;

    public PointWordDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stores the entries, the id that goes into the "point_word_dialog_" storage key, and the book
     * id that picks the tag label.
     */
    public void setData(List<JSONObject> list, String id, String book_id) {
        this.list = list;
        this.pid = id;
        this.bookId = book_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title bar is removed
        // first; the transparent background and 0.5 dim let the layout draw its own card over a
        // darkened screen.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_point_word);
        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * Overrides the default dialog size: full screen width, height wrapped to the content,
     * centered.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }

        }
    }

    private void initEvent() {
        // An empty listener makes real_layout clickable, so taps on it are handled there instead
        // of reaching an enclosing view such as root_layout, whose handler dismisses the dialog.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_no_more_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a per-pid flag, for example key "point_word_dialog_7" for pid "7",
                // before closing.
                StorageUtil.put(getContext(), "point_word_dialog_" + pid, "true");
                dismiss();
            }
        });
        // 一键收藏为生词本
        findViewById(R.id.btn_collect_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the VIP check fails, the handler returns before building any request.
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }
                String word_id = "";
                String option = "";
                String pz_id = "";
                String xtm_id = "";
                String duan_id = "";
                String juxu = "";
                // Builds six parallel comma-terminated strings from the selected entries only; two
                // selected entries with id 5 and 9 give word_id "5,9,". An entry lacking isSelect
                // or a read field throws JSONException, which is printed, and the loop moves on.
                // With nothing selected, every string stays empty and is still posted.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = list.get(i);
                    try {
                        if (jsonObject.getBoolean("isSelect")) {
                            word_id += jsonObject.getInt("id") + ",";
                            option += jsonObject.getString("option") + ",";
                            pz_id += jsonObject.getInt("pid") + ",";
                            xtm_id += jsonObject.getInt("xtm_id") + ",";
                            duan_id += jsonObject.getInt("duanluo") + ",";
                            juxu += jsonObject.getInt("juxu") + ",";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Map<String, String> params = new HashMap<>();
                params.put("word_id", word_id);
                params.put("option", option);
                params.put("pz_id", pz_id);
                params.put("xtm_id", xtm_id);
                params.put("duan_id", duan_id);
                params.put("juxu", juxu);
                params.put("actiontype", "ONLYADD");
                // The context is cast to Activity for the request helper, so the dialog must be
                // created with an Activity.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/addwords", params, response -> {
                    try {
                        if (response.getInt("success") == 1) {
                            // The tablet check decides which host activity class the context is
                            // cast to before its data is reloaded.
                            if (DensityUtil.isPad(mContext)) {
                                ((ExamPadActivity) mContext).getData();
                            } else {
                                ((ExamPhoneActivity) mContext).getData();
                            }

                            // A successful collect sets the same per-pid flag as the "no more
                            // tips" button.
                            StorageUtil.put(getContext(), "point_word_dialog_" + pid, "true");
                            dismiss();
                        } else {
                            // On failure the server's msg is shown and the dialog stays open.
                            ToastUtil.toast(mContext, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
            }
        });
    }

    public void initView() {
        TextView tvTag = findViewById(R.id.tv_tag);
        // Book ids "12"/"13" and "14"/"15" choose one of two tag texts; any other id keeps the
        // layout's own text. bookId must be non-null here.
        if (bookId.equals("12") || bookId.equals("13")) {
            tvTag.setText("考研核心");
        } else if (bookId.equals("14") || bookId.equals("15")) {
            tvTag.setText("核心词汇");
        }

        TextView tvWordNum = findViewById(R.id.tv_word_num);
        // The count shown is the whole list size, not the number of ticked entries.
        tvWordNum.setText(String.valueOf(list.size()));
        listView = findViewById(R.id.list_view_point);
        //设置Adapter
        pointWordCollectAdapter = new PointWordCollectAdapter(mContext, R.layout.adapter_point_word_collect, list);
        //绑定Adapter
        listView.setAdapter(pointWordCollectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips isSelect on the shared entry object in place and redraws the list; the
                // collect button reads these same objects.
                JSONObject jsonObject = list.get(position);
                try {
                    jsonObject.put("isSelect", !jsonObject.getBoolean("isSelect"));
                    pointWordCollectAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
