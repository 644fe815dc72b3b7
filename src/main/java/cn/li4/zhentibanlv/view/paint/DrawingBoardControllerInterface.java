package cn.li4.zhentibanlv.view.paint;

import android.view.View;

import java.util.List;

/**
 * Supplies what a controller needs from its host: the views the boards follow, the storage key for
 * strokes, and the button views to exclude from drawing. A null target view leaves that board
 * uninitialised.
 */
public interface DrawingBoardControllerInterface {
    /**
     * 获取主绘图板跟随的目标视图
     *
     * @return 主绘图板目标视图
     */
    View getMainBoardTargetView();

    /**
     * 获取右侧绘图板跟随的目标视图
     *
     * @return 右侧绘图板目标视图
     */
    View getPadRightBoardTargetView();

    /**
     * 绘图数据的缓存key
     *
     * @return 缓存key
     */
    String getDataCacheKey();

    /**
     * 获取绘图视图中不可参与绘图的按钮区域 集合
     *
     * @param boardType 绘图类型
     * @return 按钮区域集合
     */
    List<View> getButtonAreaViews(int boardType);
}
