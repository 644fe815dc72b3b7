/*
 * Base for banner adapters whose pages are full-size ImageViews stretched with FIT_XY and wrapped
 * in the library's BannerImageHolder; subclasses supply the binding.
 */
package cn.li4.zhentibanlv.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public abstract class BannerImageAdapter<T> extends BannerAdapter<T, com.youth.banner.holder.BannerImageHolder> {

    public BannerImageAdapter(List<T> mDatas) {
        super(mDatas);
    }

    @Override
    public com.youth.banner.holder.BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new com.youth.banner.holder.BannerImageHolder(imageView);
    }
}
