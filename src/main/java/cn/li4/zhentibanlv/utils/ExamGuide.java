package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.view.View;

import com.binioter.guideview.Component;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;

import java.util.List;

/**
 * 做题页（平板）首次进入时的引导层：依次高亮 阅读/答题 两个标签、底部的 目录、重点词、重点句、答题卡，
 * 顶部的 下载、画板、分享 按钮，每一步关闭后显示下一步。
 */
public class ExamGuide {

    /**
     * views are the targets in the order ExamPadActivity.guide hands them over. "exam_guide" is
     * stored first, so the guide shows only once even if it is left part way.
     */
    public static void guide1(Activity activity, List<View> views) {
        StorageUtil.put(activity, "exam_guide", "true");
        Component[] components = {new SimpleComponent(), new SimpleComponent1(), new SimpleComponent10(),
                new SimpleComponent3(), new SimpleComponent4(), new SimpleComponent11(),
                new SimpleComponent7(), new SimpleComponent8(), new SimpleComponent9()};
        showStep(activity, views, components, 0);
    }

    private static void showStep(Activity activity, List<View> views, Component[] components, int index) {
        if (index >= views.size() || index >= components.length || activity.isFinishing()) return;
        View target = views.get(index);
        // A hidden target (e.g. no pdf to download) is skipped.
        if (target == null || target.getVisibility() != View.VISIBLE) {
            showStep(activity, views, components, index + 1);
            return;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(target)
                        .setAlpha(150)
                        .setHighTargetCorner(20)
                        .setHighTargetPadding(10);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        showStep(activity, views, components, index + 1);
                    }

                    @Override
                    public void onShown() {
                    }
                });
                builder.addComponent(components[index]);
                Guide guide = builder.createGuide();
                guide.show(activity);
            }
        });
    }
}
