/*
 * Renders word-book rows and handles switching the current book. Each row shows a cover, name,
 * description, learner count and a VIP badge. The study button depends on studyId and the book's
 * status. The current book is only labeled; status 1 offers a confirmed switch request, and any
 * other status offers to open the shop screen. The context must be a ChangeBookActivity, because a
 * successful switch casts it to call getData.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ChangeBookActivity;
import cn.li4.zhentibanlv.activity.ShopActivity;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBookAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    /**
     * Id of the book being studied. It stays 0 until setStudyId is called, which makes the id 0
     * entry count as current. Only rows built after a change see the new value.
     */
    private int studyId;

    public ChangeBookAdapter(@NonNull Context context, int textViewResourceId, @NonNull List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list = objects;
    }

    public void setStudyId(int studyId) {
        this.studyId = studyId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows are inflated fresh on each call, so listeners and badge states never carry over
        // from another book.
        View view = inflater.inflate(R.layout.adapter_change_book, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img_book);
        TextView tvName = (TextView) view.findViewById(R.id.tv_book_name);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_book_desc);
        TextView btnStudy = (TextView) view.findViewById(R.id.btn_study);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        RelativeLayout vipLayout = (RelativeLayout) view.findViewById(R.id.icon_vip);
        JSONObject item = list.get(position);
        try {
            final int id = item.getInt("id");
            // Id 0 is handled separately: it gets a bundled icon instead of a loaded cover and,
            // further down, no VIP badge whatever its price.
            if (id == 0) {
                img.setImageResource(R.drawable.icon_my_word);
            } else {
                String learnimgpath = item.getString("learnimgpath");
                ImageUtil.loadImage(mContext, learnimgpath, img, 0);
            }
            tvName.setText(item.getString("name"));
            tvDesc.setText(item.getString("desc"));
            tvNum.setText(item.getInt("learnpeoplenum") + "人学这本");
            if (id == 0) {
                vipLayout.setVisibility(View.GONE);
            } else {
                // The badge is hidden only when price is exactly the string "0.00"; other
                // spellings such as "0" still show it.
                if (item.getString("price").equals("0.00")) {
                    vipLayout.setVisibility(View.GONE);
                } else {
                    vipLayout.setVisibility(View.VISIBLE);
                }
            }
            int status = item.getInt("status");
            // The current book only gets its label and background; no click listener is set, so
            // tapping it does nothing.
            if (id == studyId) {
                btnStudy.setText("学习中");
                btnStudy.setBackgroundResource(R.drawable.round_yellow_light_r10);
            } else {
                if (status == 1) {
                    btnStudy.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnStudy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipDialog tipDialog = new TipDialog(mContext);
                            tipDialog.setTitle("更换词书");
                            tipDialog.setMessage("已学习的内容将继续安排复习，安\u2f3c学本新的词书吧~");
                            tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.setConfirmOnclickListener("确认更换", new TipDialog.OnConfirmOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    tipDialog.dismiss();
                                    Map<String, String> map = new HashMap<>();
                                    // The final id captured above is posted as cs_id, so each
                                    // row's dialog switches to that row's book.
                                    map.put("cs_id", String.valueOf(id));
                                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Reciteword2023/changecurrcs", map, response -> {
                                        try {
                                            int success = response.getInt("success");
                                            // On success the owning screen's getData runs. Any
                                            // other result leaves the list as is, and exceptions
                                            // are only printed.
                                            if (success == 1) {
                                                ((ChangeBookActivity) mContext).getData();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            });
                            tipDialog.show();
                        }
                    });
                } else {
                    btnStudy.setBackgroundResource(R.drawable.round_gray);
                    btnStudy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipDialog tipDialog = new TipDialog(mContext);
                            tipDialog.setTitle("提示");
                            tipDialog.setMessage("是否开通VIP？");
                            tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.setConfirmOnclickListener("去开通", new TipDialog.OnConfirmOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    tipDialog.dismiss();
                                    mContext.startActivity(new Intent(mContext, ShopActivity.class));
                                }
                            });
                            tipDialog.show();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // A JSON error is only printed and the partly filled row is still returned. For
            // example, a missing status leaves the study button with its layout defaults.
            e.printStackTrace();
        }
        return view;
    }
}
