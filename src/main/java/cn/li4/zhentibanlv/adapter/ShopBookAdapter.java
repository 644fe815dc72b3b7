/*
 * Renders each book, a JSONObject from the list, as a row with a cover image, name, description
 * and a buy button. The button shows the price, or is hidden when the price is zero. Fields are
 * read in order inside one try, so a missing key stops the remaining bindings.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBookAdapter extends ArrayAdapter {

    private Context mContext;

    private List<JSONObject> list;

    public ShopBookAdapter(Context context, int textViewResourceId,
                                 List objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.adapter_shop_book,
                parent, false);

        ImageView image = view.findViewById(R.id.img_book);
        TextView tvBookName = view.findViewById(R.id.tv_book_name);
        TextView tvBookDesc = view.findViewById(R.id.tv_book_desc);
        final TextView tvBtnBuy = view.findViewById(R.id.btn_buy_book);

        // Reads the item straight from list by position; list is the List handed to the
        // constructor.
        JSONObject jsonObject = list.get(position);

        try {
            String imgUrl = jsonObject.getString("learnimgpath");
            ImageUtil.loadImage(mContext, imgUrl, image, 0);

            String name = jsonObject.getString("name");
            tvBookName.setText(name);

            String bookDesc = jsonObject.getString("desc");
            tvBookDesc.setText(bookDesc);

            // The price string is parsed as a Double, so "12" shows as "12.0元", while "0" or
            // "0.00" hides the button.
            String price = jsonObject.getString("price");
            Double priceD = Double.valueOf(price);
            if (priceD == 0) {
                tvBtnBuy.setVisibility(View.GONE);
            } else {
                tvBtnBuy.setText(priceD + "元");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
