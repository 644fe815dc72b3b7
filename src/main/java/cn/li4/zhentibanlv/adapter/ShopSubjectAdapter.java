/*
 * Renders each goods item, a JSONObject, as a row with an image, a name and up to three
 * description lines. The description arrives as one string whose parts are separated by "###".
 * Each of the first three parts fills one of the fixed rows and makes it visible.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSubjectAdapter extends ArrayAdapter {

    private Context mContext;

    private List<JSONObject> list;

    public ShopSubjectAdapter(Context context, int textViewResourceId,
                              List objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.adapter_shop_subject,
                parent, false);

        ImageView image = view.findViewById(R.id.img_goods_img);
        TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);
        LinearLayout layoutGoodsDesc1 = view.findViewById(R.id.layout_goods_desc1);
        TextView tvGoodsDesc1 = view.findViewById(R.id.tv_goods_desc1);

        LinearLayout layoutGoodsDesc2 = view.findViewById(R.id.layout_goods_desc2);
        TextView tvGoodsDesc2 = view.findViewById(R.id.tv_goods_desc2);

        LinearLayout layoutGoodsDesc3 = view.findViewById(R.id.layout_goods_desc3);
        TextView tvGoodsDesc3 = view.findViewById(R.id.tv_goods_desc3);

        JSONObject jsonObject = list.get(position);

        try {
            String imgUrl = jsonObject.getString("learnimgpath");
            ImageUtil.loadImage(mContext, imgUrl, image, 0);

            String name = jsonObject.getString("name");
            tvGoodsName.setText(name);

            String bookDesc = jsonObject.getString("desc");
            // org.json's getString turns a JSON null into the text "null", so that string is
            // handled like an absent description and no row is filled.
            if (bookDesc != null && !bookDesc.equals("null")) {
                // "A###B###C###D" splits into four parts: rows 1 to 3 show A, B and C, and D is
                // dropped. "A" alone fills only row 1.
                String[] arrDesc = bookDesc.split("###");
                if (arrDesc != null && arrDesc.length > 0) {
                    String desc0 = arrDesc[0];
                    // Only rows that receive a part are set visible here; rows for absent parts
                    // keep the visibility they were inflated with.
                    layoutGoodsDesc1.setVisibility(View.VISIBLE);
                    tvGoodsDesc1.setText(desc0);
                    if(arrDesc.length > 1){
                        String desc1 = arrDesc[1];
                        layoutGoodsDesc2.setVisibility(View.VISIBLE);
                        tvGoodsDesc2.setText(desc1);
                    }
                    if (arrDesc.length > 2) {
                        String desc2 = arrDesc[2];
                        layoutGoodsDesc3.setVisibility(View.VISIBLE);
                        tvGoodsDesc3.setText(desc2);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
