/*
 * Inflates a banner item layout and exposes its single image view through getImageView, so callers
 * load pictures into it directly.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;

public class CustomBannerImageView extends LinearLayout {

    private ImageView imageView;
    private Context context;

    public CustomBannerImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attached to this layout, so the image view found next is a child of this view.
        LayoutInflater.from(context).inflate(R.layout.custom_banner_imgview, this, true);
        imageView = findViewById(R.id.iv_item_image);
    }

    public ImageView getImageView() {
        return imageView;
    }

}
