/*
 * Displays one image given by the imgUrl argument: onCreateView inflates the layout, finds
 * img_detail and hands the context, URL and view to ImageUtil.loadBigImg.
 */
package cn.li4.zhentibanlv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

public class GuideFragment extends Fragment {
    private ImageView imageView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        // Requires arguments; without them this line throws, and a missing imgUrl key passes null
        // on.
        String imgUrl = getArguments().getString("imgUrl");
        ImageView imageView = (ImageView) view.findViewById(R.id.img_detail);
        ImageUtil.loadBigImg(getContext(), imgUrl, imageView);
        return view;
    }
}
