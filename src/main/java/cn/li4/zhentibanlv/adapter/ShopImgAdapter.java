/*
 * Renders each JSONObject in the list as a single image row, loading the picture named under
 * "learnimgpath" through ImageUtil.loadImage. A missing key throws JSONException, which is logged
 * and leaves the image view without a picture.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopImgAdapter extends ArrayAdapter {

    private Context mContext;

    private List<JSONObject> list;

    public ShopImgAdapter(Context context, int textViewResourceId,
                                 List objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.adapter_shop_img,
                parent, false);

        ImageView img = view.findViewById(R.id.shop_img);

        JSONObject jsonObject = list.get(position);
        try {
            String imgUrl = jsonObject.getString("learnimgpath");

            // The last argument here is 10, while the book and subject adapters pass 0 in the same
            // call.
            ImageUtil.loadImage(mContext, imgUrl, img, 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
