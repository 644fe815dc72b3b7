/*
 * Builds a shop screen from one form POST: a row of category tabs, a row of goods for the selected
 * category, and a row of benefit items gathered from every category. getData fills the tab list,
 * then buildList1 and buildList2 derive the other two lists from the same response array. The
 * three adapters read from the activity's lists. Each click handler marks one entry in its list
 * with an "isSelect" flag and redraws the row. A tab click also rebuilds the goods row for that
 * tab's index.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.TipBuyDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopNewActivity extends AppCompatActivity {

    /**
     * Three horizontal rows: category tabs, goods of the selected tab, and benefit items from all
     * categories.
     */
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    RecyclerView recyclerView2;
    ImageView mImgQuanyi;
    /**
     * Category objects taken straight from the response array, each carrying the "isSelect" flag
     * that HorizontalAdapter reads.
     */
    List<JSONObject> list = new ArrayList<>();
    HorizontalAdapter horizontalAdapter = new HorizontalAdapter();
    HorizontalAdapter1 horizontalAdapter1 = new HorizontalAdapter1();
    HorizontalAdapter2 horizontalAdapter2 = new HorizontalAdapter2();
    /**
     * Goods of the currently selected category; buildList1 clears and refills this list on every
     * tab change.
     */
    List<JSONObject> list1 = new ArrayList<>();
    /**
     * Benefit items flattened across all categories, in category order and then item order.
     */
    List<JSONObject> list2 = new ArrayList<>();
    /**
     * Raw "data" array from the response; null until a successful reply arrives, and buildList1
     * and buildList2 are only called after it is set.
     */
    JSONArray mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, the layout is drawn behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_shop_new);

        recyclerView = findViewById(R.id.vip_types);
        recyclerView1 = findViewById(R.id.goods_list);
        recyclerView2 = findViewById(R.id.quanyi_list);
        mImgQuanyi = findViewById(R.id.img_quanyi);

        // Adapters are attached before the request starts, so the notify calls in the response
        // handler reach views that are already wired.
        recyclerView.setAdapter(horizontalAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView1.setAdapter(horizontalAdapter1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(linearLayoutManager1);

        recyclerView2.setAdapter(horizontalAdapter2);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(linearLayoutManager2);

        // Called once per creation, which matters because getData appends to list without clearing
        // it first.
        getData();

        findViewById(R.id.shop_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipBuyDialog(ShopNewActivity.this).show();
            }
        });

        findViewById(R.id.btn_order_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopNewActivity.this, OrderListActivity.class));
            }
        });

        findViewById(R.id.btn_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentAppUtil.openCustomWeb(ShopNewActivity.this, "2");
            }
        });

        findViewById(R.id.btn_go_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void getData() {
        // Posts an empty form; the lambda receives the parsed JSON reply and does nothing unless
        // "success" equals 1.
        OkHttpRequestUtil.getInstance().formPost(this, "Goods/getgoodslistnew", new HashMap<>(), object -> {
            try {
                // Any JSON error, such as a missing "data" or a wrong type, is caught below and
                // only printed, leaving all three rows empty.
                if (object.getInt("success") == 1) {
                    mData = object.getJSONArray("data");
                    for (int i = 0; i < mData.length(); i++) {
                        JSONObject jsonObject = mData.getJSONObject(i);
                        // Writes the flag into the objects held by mData, so only the first
                        // category starts highlighted; for example, three categories get true,
                        // false, false.
                        jsonObject.put("isSelect", i == 0);
                        list.add(jsonObject);
                    }
                    horizontalAdapter.notifyDataSetChanged();
                    // The goods row starts on category 0 to match the tab that was just
                    // highlighted.
                    buildList1(0);
                    buildList2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each element of the category's "goods" array is a wrapper whose inner "goods" object is
     * shown, with the wrapper's "coupon" array copied onto it. The first goods item is preselected
     * every time, so switching tabs discards the earlier goods selection.
     */
    private void buildList1(int index) {
        list1.clear();
        try {
            // index comes from mData order, which matches list order because getData added every
            // element in sequence.
            JSONArray goodsArray = mData.getJSONObject(index).getJSONArray("goods");
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goods_goods = goodsArray.getJSONObject(i);
                JSONObject goods = goods_goods.getJSONObject("goods");
                // These puts change the objects inside mData itself, so returning to a tab resets
                // its selection to the first item again.
                goods.put("isSelect", i == 0);
                goods.put("coupon", goods_goods.getJSONArray("coupon"));
                list1.add(goods);
            }
            horizontalAdapter1.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Categories without a "quanyi" key are skipped. The selection rule i == 0 && j == 0
     * highlights an item only if category 0 has benefits; otherwise no benefit starts selected.
     */
    private void buildList2() {
        list2.clear();
        try {
            for (int i = 0; i < mData.length(); i++) {
                JSONObject jsonObject = mData.getJSONObject(i);
                if (jsonObject.has("quanyi")) {
                    JSONArray quanyiArray = jsonObject.getJSONArray("quanyi");
                    for (int j = 0; j < quanyiArray.length(); j++) {
                        JSONObject jsonObject1 = quanyiArray.getJSONObject(j);
                        jsonObject1.put("isSelect", i == 0 && j == 0);
                        list2.add(jsonObject1);
                    }
                }
            }
            // The cover image always comes from the first flattened benefit, not from the selected
            // one. If no category has benefits, get(0) throws, the catch prints it, and neither
            // the image nor the adapter is updated.
            String imgUrl = list2.get(0).getString("coverImgUrl");
            ImageUtil.loadImage(this, "http://shop.example" + imgUrl, mImgQuanyi, 0);
            // Tapping the cover opens FeedbackImgActivity with the same full URL that was loaded
            // into the view.
            mImgQuanyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopNewActivity.this, FeedbackImgActivity.class);
                    intent.putExtra("imgUrl", "http://shop.example" + imgUrl);
                    startActivity(intent);
                }
            });
            LogUtil.log(list2.toString());
            horizontalAdapter2.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders category tabs from list; a tab's text style and underline show whether it is
     * selected.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorViewHolder> {

        @NonNull
        @Override
        public HorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating without a parent means the item root's layout width and height attributes
            // are not applied.
            View inflate = View.inflate(ShopNewActivity.this, R.layout.adapter_vip_type, null);
            return new HorViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull HorViewHolder holder, int position) {
            JSONObject jsonObject = list.get(position);
            try {
                holder.tvType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured from the bind,
                        // because a recycled holder may have moved since it was bound.
                        int adapterPosition = holder.getAdapterPosition();
                        try {
                            // Clears every flag before setting one, so exactly one tab is selected
                            // after a click.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).put("isSelect", false);
                            }
                            list.get(adapterPosition).put("isSelect", true);
                            // Rebuilds the goods row for the clicked tab before the tabs are
                            // redrawn.
                            buildList1(adapterPosition);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        horizontalAdapter.notifyDataSetChanged();
                    }
                });
                // getBoolean throws if the flag is missing; getData sets it on every category, and
                // the throw would become a RuntimeException below.
                boolean isSelect = jsonObject.getBoolean("isSelect");
                holder.tvType.setText(jsonObject.getString("type"));
                holder.tvType.setTextColor(Color.parseColor(isSelect ? "#000000" : "#666666"));
                holder.tvType.setTextSize(isSelect ? 18 : 16);
                holder.tvType.setTypeface(isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                holder.line.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Renders goods cards from list1; the selected card gets the red-bordered background.
     * Selecting a card here does not touch the tabs or the benefit row.
     */
    class HorizontalAdapter1 extends RecyclerView.Adapter<HorViewHolder1> {

        @NonNull
        @Override
        public HorViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(ShopNewActivity.this, R.layout.adapter_vip_goods, null);
            return new HorViewHolder1(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull HorViewHolder1 holder, int position) {
            JSONObject jsonObject = list1.get(position);
            try {
                holder.layoutBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        try {
                            for (int i = 0; i < list1.size(); i++) {
                                list1.get(i).put("isSelect", false);
                            }
                            list1.get(adapterPosition).put("isSelect", true);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // Redraws every card so the old selection loses its red border.
                        horizontalAdapter1.notifyDataSetChanged();
                    }
                });
                boolean isSelect = jsonObject.getBoolean("isSelect");
                holder.layoutBg.setBackgroundResource(isSelect ? R.drawable.round_gray_tr_big_red_border : R.drawable.round_gray_tr_big);
                holder.tvName.setText(jsonObject.getString("name"));
                // Price arrives as a string and is floored to whole units, for example "39.9"
                // becomes 39. A non-numeric value throws NumberFormatException, which this catch
                // does not handle.
                int price = (int) Math.floor(Double.parseDouble(jsonObject.getString("price")));
                holder.tvPrice.setText(String.valueOf(price));
                // isNull is true both for an absent key and for JSON null, so either case hides
                // the discount label.
                if (!jsonObject.isNull("discount")) {
                    holder.tvZhe.setText(jsonObject.getString("discount"));
                    holder.tvZhe.setVisibility(View.VISIBLE);
                } else {
                    holder.tvZhe.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("price_line")) {
                    holder.tvOriginalPrice.setText(jsonObject.getString("price_line"));
                    // Adds strike-through to the existing paint flags rather than replacing them.
                    holder.tvOriginalPrice.setPaintFlags(holder.tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvOriginalPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOriginalPrice.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("price_day")) {
                    // Shows a per-day price with a currency prefix, for example "0.5" becomes
                    // "￥0.5/天".
                    holder.tvPriceDay.setText("￥" + jsonObject.getString("price_day") + "/天");
                    holder.tvPriceDay.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPriceDay.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("slogan")) {
                    holder.slogan.setText(jsonObject.getString("slogan"));
                    holder.slogan.setVisibility(View.VISIBLE);
                } else {
                    holder.slogan.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getItemCount() {
            return list1.size();
        }
    }

    /**
     * Renders benefit chips from list2; a selected chip gets white text on the button background.
     */
    class HorizontalAdapter2 extends RecyclerView.Adapter<HorViewHolder2> {

        @NonNull
        @Override
        public HorViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(ShopNewActivity.this, R.layout.adapter_shop_quanyi, null);
            return new HorViewHolder2(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull HorViewHolder2 holder, int position) {
            JSONObject jsonObject = list2.get(position);
            try {
                holder.tvTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        try {
                            for (int i = 0; i < list2.size(); i++) {
                                list2.get(i).put("isSelect", false);
                            }
                            list2.get(adapterPosition).put("isSelect", true);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        horizontalAdapter2.notifyDataSetChanged();
                    }
                });
                holder.tvTxt.setText(jsonObject.getString("promotionName"));
                // Relies on buildList2 having set "isSelect" on every item; a missing flag throws
                // and becomes a RuntimeException.
                holder.tvTxt.setTextColor(Color.parseColor(jsonObject.getBoolean("isSelect") ? "#FFFFFF" : "#666666"));
                holder.tvTxt.setBackgroundResource(jsonObject.getBoolean("isSelect") ? R.drawable.round_textview_comm_btn : R.drawable.round_gray_light_r12);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getItemCount() {
            return list2.size();
        }
    }

    /**
     * Holder for a tab: its label and the underline that is visible only when selected.
     */
    class HorViewHolder extends RecyclerView.ViewHolder {

        TextView tvType;
        View line;

        public HorViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_name);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holder for a goods card; the fields map the price, discount, struck-through list price,
     * per-day price and slogan views.
     */
    class HorViewHolder1 extends RecyclerView.ViewHolder {

        LinearLayout layoutBg;
        TextView tvName;
        TextView tvPrice;
        TextView tvZhe;
        TextView tvOriginalPrice;
        TextView tvPriceDay;
        TextView slogan;

        public HorViewHolder1(@NonNull View itemView) {
            super(itemView);
            layoutBg = itemView.findViewById(R.id.layout_bg);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvZhe = itemView.findViewById(R.id.tv_zhe);
            tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            tvPriceDay = itemView.findViewById(R.id.tv_price_day);
            slogan = itemView.findViewById(R.id.slogan);
        }
    }

    /**
     * Holder for a benefit chip, which is a single text view that is also the click target.
     */
    class HorViewHolder2 extends RecyclerView.ViewHolder {

        TextView tvTxt;

        public HorViewHolder2(@NonNull View itemView) {
            super(itemView);
            tvTxt = itemView.findViewById(R.id.tv_txt);
        }
    }
}
