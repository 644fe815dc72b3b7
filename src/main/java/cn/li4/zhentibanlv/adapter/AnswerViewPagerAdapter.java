/*
 * Supplies ViewPager pages, one AnswerDialogInnerView per group in the list. Each page gets the
 * group data, its title, its pz id as a string and a per-item score. The page view itself is the
 * key object: isViewFromObject compares it by identity and destroyItem removes it from the
 * container.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.li4.zhentibanlv.view.AnswerDialogInnerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<JSONObject> list;
    private String bookId;

    public AnswerViewPagerAdapter(Context context, List<JSONObject> list, String bookId) {
        this.context = context;
        this.list = list;
        this.bookId = bookId;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AnswerDialogInnerView view = new AnswerDialogInnerView(this.context);
        JSONObject itemData = list.get(position);
        float score = 0;//每道题的分值
        try {
            String title = itemData.getJSONObject("pz").getString("title");
            // The score comes from bookId and title substrings, checked in order so the first
            // match wins; a title matching none keeps 0. Example: bookId "13" with a title
            // containing 阅读理解 gives 2, and any other bookId with a title containing both Section A
            // and Section B gives 3.55.
            if (bookId.equals("12") || bookId.equals("13")) {
                //完形填空
                if (title.contains("完型填空") || title.contains("完形填空")) {
                    score = 0.5f;
                } else if (title.contains("阅读理解") || title.contains("新题型")) {
                    score = 2;
                }
            } else {
                if (title.contains("Section A")) {
                    score = 3.55f;
                } else if (title.contains("Section B")) {
                    score = 7.1f;
                } else if (title.contains("Section C")) {
                    score = 14.2f;
                }
            }
            view.setData(itemData, title, String.valueOf(itemData.getJSONObject("pz").getInt("id")), score);
            container.addView(view);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
