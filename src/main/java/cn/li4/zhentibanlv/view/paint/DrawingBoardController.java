/*
 * Keeps the handwriting for up to two overlay boards, main and right pad, in one shared timeline,
 * and saves and reloads it under a key supplied by the subclass. Registered DrawingBoardView
 * instances push finished strokes through addStroke. Each view then pulls back only the active
 * strokes of its own board type and reads cached paths and bounds to draw them. undo and redo only
 * move the activeCount boundary over the timeline. drawBoardOpen attaches each view to its target
 * view and keeps its scroll offset in step through scroll listeners. drawBoardOff hides the views
 * and saves the data.
 */
package cn.li4.zhentibanlv.view.paint;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.dialog.DrawBoardDialog;
import cn.li4.zhentibanlv.utils.GsonUtils;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 绘图板控制器 —— 统一管理多个 DrawingBoardView 的绘制状态。
 *
 * 设计要点：
 * 1. 按面板过滤：共用同一个 timeline（保证撤销/重做顺序），但每个视图渲染时按 boardType 过滤笔画，各自只渲染自己的内容。
 * 2. 按需渲染优化：渲染时只处理与可见矩形相交的笔画，通过缓存 Path 和 RectF 避免重复计算。
 * 3. 手指与手写笔分离：在单个 DrawingBoardView 内通过 getToolType 判断，互不干扰。
 */
public abstract class DrawingBoardController implements DrawingBoardControllerInterface {
    /** 主绘图板标识 */
    public static final int BOARD_TYPE_MAIN = 1;
    /** 右侧绘图板标识 */
    public static final int BOARD_TYPE_PAD_RIGHT = 2;

    /**
     * Current pen style. Views copy these values into every new segment, so each stroke keeps the
     * style it was drawn with.
     */
    private int color = Color.RED;
    private int width = 4;
    private boolean eraser = false;
    private boolean translucent = false;
    /**
     * Strokes in drawing order. Only the first activeCount entries are shown; the entries after
     * them are undone strokes that redo can bring back.
     */
    private List<Handwritings> timeline = new ArrayList<>();
    /**
     * Storage key the current timeline was loaded from. It is compared in loadBoardData to skip
     * reloading the same data.
     */
    private String cacheKey = "";
    private int activeCount = 0;

    /**
     * Both caches are keyed by object identity, not equals, so two strokes with equal content
     * still get separate entries.
     */
    private final IdentityHashMap<Handwritings, Path> pathCache = new IdentityHashMap<>();
    private final IdentityHashMap<Handwritings, RectF> boundsCache = new IdentityHashMap<>();

    /**
     * One view per board type. Registering a second view with the same type replaces the first.
     */
    private final Map<Integer, DrawingBoardView> views = new HashMap<>();

    /**
     * Per board type, the rectangles of the button areas in that board view's local coordinates.
     * Touches inside them are not drawn.
     */
    private final Map<Integer, List<RectF>> buttonAreas = new HashMap<>();

    private boolean isOpen = false;

    /** 主绘图板目标视图及其滚动监听，重新打开时先移除旧监听。 */
    private View mainScrollTarget;
    private ViewTreeObserver.OnScrollChangedListener mainScrollListener;
    /** 右侧绘图板目标视图及其滚动监听，重新打开时先移除旧监听。 */
    private View padRightScrollTarget;
    private ViewTreeObserver.OnScrollChangedListener padRightScrollListener;

    /** 当前是否以手写笔为主要输入方式（用于手掌防误触）。 */
    private boolean isStylusType = false;

    /**
     * 启动绘图板。
     */
    public void drawBoardOpen() {
        isOpen = true;
        isStylusType = false;
        // Shows the tip dialog while the stored setting under this key is still empty, its default
        // when nothing is saved.
        if (StorageUtil.get(ZtblApplication.getApplication(), "no_more_tip_draw_board", "").equals("")) {
            new DrawBoardDialog(ZtblApplication.getApplication().getTopActivity()).show();
        }
        // Both boards are bound to their targets before the data is loaded, so the invalidate at
        // the end reaches views that are already visible.
        initMainBoard();
        initPadRightBoard();
        initDrawBoardData();

    }

    private void initDrawBoardData() {
        loadBoardData();
        // This needs a main board view to be registered, because the lookup result is used without
        // a null check. Posting waits until layout has run, so the screen positions read in
        // initButtonAreas are final.
        views.get(BOARD_TYPE_MAIN).post(this::initButtonAreas);
        notifyInvalidate();
    }

    /**
     * 关闭绘图板。
     */
    public void drawBoardOff() {
        isOpen = false;
        notifyVisibility(View.GONE);
        saveBoardData();
    }

    /**
     * 重启绘图板，重新加载绘图数据
     */
    public void drawBoardReOpen() {
        // Reloads only while the board is open. If the data key is unchanged, loadBoardData keeps
        // the timeline in memory, and this call then just refreshes the button areas and redraws.
        if (!isOpen) return;
        initDrawBoardData();
    }

    /**
     * Converts each button's screen position into the board view's own coordinates. Example: board
     * at screen (0,100) and a 40x30 button at (20,150) gives RectF(20,50,60,80). Boards that
     * report no button views get no entry.
     */
    private void initButtonAreas() {
        buttonAreas.clear();
        for (Map.Entry<Integer, DrawingBoardView> entry : views.entrySet()) {
            List<View> rects1 = getButtonAreaViews(entry.getKey());
            if (rects1 == null || rects1.isEmpty()) continue;

            int[] location = new int[2];
            entry.getValue().getLocationOnScreen(location);

            List<RectF> rects = new ArrayList<>();
            for (View view : rects1) {
                int[] location1 = new int[2];
                view.getLocationOnScreen(location1);
                int left = location1[0] - location[0];
                int top = location1[1] - location[1];
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                rects.add(new RectF(left, top, right, bottom));
            }
            buttonAreas.put(entry.getKey(), rects);
        }
    }

    /**
     * 撤销当前激活的笔画
     * 将 activeCount 降低一格
     */
    public void undo() {
        // Example: with 3 strokes and activeCount 3, undo makes it 2, and only the first two
        // strokes render. The third stays in the timeline for redo.
        if (activeCount > 0) {
            activeCount--;
            notifyInvalidate();
        }
    }

    /**
     * 重做被撤销的笔画
     * 将 activeCount 增高一格
     */
    public void redo() {
        if (activeCount < timeline.size()) {
            activeCount++;
            notifyInvalidate();
        }
    }

    /**
     * 清空所有绘图内容
     * 重置 timeline 和 activeCount
     * 清除所有缓存的 Path 和 RectF
     * 刷新所有视图
     */
    public void clearAll() {
        timeline.clear();
        activeCount = 0;
        // Both caches are cleared along with the timeline, so they do not keep references to the
        // removed strokes.
        pathCache.clear();
        boundsCache.clear();
        notifyInvalidate();
    }

    /**
     * 主绘图板初始化
     * 获取主绘图板视图，并将其置为可见
     * 监听目标视图的滚动事件，同步绘图视图的 scrollY 偏移
     */
    private void initMainBoard() {
        View mainBoardView = getMainBoardTargetView();
        if (mainBoardView == null) return;

        DrawingBoardView tmmView = views.get(BOARD_TYPE_MAIN);
        if (tmmView == null) return;

        tmmView.setTargetView(mainBoardView);
        tmmView.setVisibility(View.VISIBLE);

        // Reopening may bind a new target. The listener on the previous target is removed first so
        // that listeners do not pile up. It is skipped when that observer is no longer alive.
        if (mainScrollListener != null && mainScrollTarget != null) {
            ViewTreeObserver oldObserver = mainScrollTarget.getViewTreeObserver();
            if (oldObserver.isAlive()) oldObserver.removeOnScrollChangedListener(mainScrollListener);
        }
        mainScrollTarget = mainBoardView;
        // Copies the target's scrollY into the board, so touches and drawing stay aligned with the
        // scrolled content.
        mainScrollListener = () -> {
            int scrollY = mainBoardView.getScrollY();
            tmmView.setScrollOffsetY(scrollY);
        };
        mainBoardView.getViewTreeObserver().addOnScrollChangedListener(mainScrollListener);

        // Syncs once right away, because the listener only fires on the next scroll.
        tmmView.setScrollOffsetY(mainBoardView.getScrollY());
    }

    /**
     * 初始化右侧绘图板
     */
    private void initPadRightBoard() {
        View padRightBoardView = getPadRightBoardTargetView();
        if (padRightBoardView == null) return;

        DrawingBoardView view = views.get(BOARD_TYPE_PAD_RIGHT);
        if (view == null) return;

        view.setVisibility(View.VISIBLE);
        view.setTargetView(padRightBoardView);

        // 同步目标视图的纵向滚动偏移
        if (padRightScrollListener != null && padRightScrollTarget != null) {
            // Same listener handling as for the main board.
            ViewTreeObserver oldObserver = padRightScrollTarget.getViewTreeObserver();
            if (oldObserver.isAlive()) oldObserver.removeOnScrollChangedListener(padRightScrollListener);
        }
        padRightScrollTarget = padRightBoardView;
        padRightScrollListener = () -> {
            int scrollY = padRightBoardView.getScrollY();
            view.setScrollOffsetY(scrollY);
        };
        padRightBoardView.getViewTreeObserver().addOnScrollChangedListener(padRightScrollListener);

        view.setScrollOffsetY(padRightBoardView.getScrollY());
    }

    /**
     * 初始化绘图板数据
     */
    private void loadBoardData() {
        String dataCacheKey = getDataCacheKey();
        // Same key as last time: the current timeline and undo position are kept unchanged.
        if (cacheKey.equals(dataCacheKey)) return;
        this.cacheKey = dataCacheKey;
        // The old strokes are dropped before reading, so the timeline is left empty when nothing
        // is stored under the new key.
        timeline.clear();
        activeCount = 0;
        String data = StorageUtil.get(ZtblApplication.getApplication(), cacheKey, "");
        if (TextUtils.isEmpty(data)) return;
        // Parses the stored JSON into a new list that replaces the timeline. Its strokes are new
        // objects, so their paths and bounds are built lazily on first draw.
        this.timeline = GsonUtils.getGson().fromJson(data, new TypeToken<List<Handwritings>>() {
        }.getType());
        // Loaded strokes start fully active, with nothing to redo.
        activeCount = this.timeline.size();
    }

    /**
     * 保存绘图数据
     */
    public void saveBoardData() {
        StorageUtil.put(ZtblApplication.getApplication(), cacheKey, timeline.toString());
    }

    /**
     * 获取指定面板的按钮区域列表（供 View 层 onTouchEvent 判断用）。
     */
    public List<RectF> getButtonAreas(int boardType) {
        // Returns null for a board with no computed areas, for example before the posted
        // initButtonAreas has run.
        return buttonAreas.get(boardType);
    }

    /**
     * Walks only the active prefix of the timeline and returns a new list. It keeps strokes of the
     * given board type and skips empty strokes. When the view's tmIndex is non-negative, it also
     * skips strokes whose first segment has a different tmIndex. It returns an empty list when no
     * view is registered for that type.
     */
    public List<Handwritings> getActiveStrokesForType(int boardType) {
        List<Handwritings> result = new ArrayList<>();
        for (int i = 0; i < activeCount; i++) {
            DrawingBoardView v = views.get(boardType);
            if (v == null) break;
            if (i >= timeline.size()) break;
            Handwritings stroke = timeline.get(i);
            if (stroke.type != boardType) continue;
            if (stroke.list == null || stroke.list.isEmpty()) continue;
            if (v.getTmIndex() >= 0 && stroke.list.get(0).tmIndex != v.getTmIndex()) continue;
            result.add(stroke);
        }
        return result;
    }

    /**
     * 设置是否使用手写笔进行操作
     *
     * @param isStylusType 是否使用手写笔
     */
    public void setStylusType(boolean isStylusType) {
        // Only a real change is applied, so the toast appears once, when stylus mode switches on,
        // and not on every stylus event.
        if(this.isStylusType==isStylusType){
            return;
        }
        if (isStylusType)
            ToastUtil.toast(ZtblApplication.getApplication(), "手写笔模式已开启，可单指上下滑动");
        this.isStylusType = isStylusType;
    }

    public boolean isStylusType() {
        return isStylusType;
    }

    public void register(DrawingBoardView view) {
        // Uses the view's board type at the moment of the call. Changing the type later does not
        // move the entry.
        views.put(view.getBoardType(), view);
    }

    /**
     * 注销视图
     * 当某个绘图视图从窗口分离时调用
     *
     * @param view 要注销的绘图视图
     */
    public void unregister(DrawingBoardView view) {
        // 移除指定的视图，或移除空引用
        views.values().removeIf(v -> v == null || v == view);
    }

    /**
     * 通知所有视图重新绘制。
     * <p>
     * 当绘图状态变化时调用，遍历所有注册的视图并触发其重绘。
     * 如果发现空引用，则自动从列表中移除。
     * <p>
     * 使用场景：
     * <ul>
     *   <li>新增笔画后刷新显示</li>
     *   <li>撤销/重做操作后更新</li>
     *   <li>清屏操作后重置</li>
     * </ul>
     */
    private void notifyInvalidate() {
        Iterator<DrawingBoardView> it = views.values().iterator();
        while (it.hasNext()) {
            DrawingBoardView v = it.next();
            if (v == null) {
                it.remove();
                continue;
            }
            // postInvalidate rather than invalidate, so this also works when called from outside
            // the UI thread.
            v.postInvalidate();
        }
    }

    /**
     * 通知所有视图更改可见性。
     * <p>
     * 批量设置所有已注册视图的可见性状态。
     * 常用于开启/关闭绘图板时的整体控制。
     *
     * @param visibility 目标可见性状态（{@link View#VISIBLE}、{@link View#INVISIBLE} 或 {@link View#GONE}）
     */
    private void notifyVisibility(int visibility) {
        Iterator<DrawingBoardView> it = views.values().iterator();
        while (it.hasNext()) {
            DrawingBoardView v = it.next();
            if (v == null) {
                it.remove();
                continue;
            }
            v.setVisibility(visibility);
        }
    }

    /**
     * 添加一笔完成的手画轨迹。
     * <p>
     * 工作流程：
     * <ol>
     *   <li>将新笔画添加到时间线（timeline）并增加 activeCount</li>
     *   <li>缓存该笔画的渲染数据（Path 和 RectF）</li>
     *   <li>触发视图重绘以显示新笔画</li>
     * </ol>
     * <p>
     * 注意：由单个DrawingBoardView在 {@link DrawingBoardView#finalizeCurrentStroke} 中调用。
     *
     * @param hw 完成的笔画数据
     */
    public void addStroke(Handwritings hw) {
        // After an undo, the new stroke is inserted right at the active boundary, and the undone
        // strokes stay after it. Example: size 3, activeCount 2 gives insertion at index 2, size
        // 4, activeCount 3, and the old third stroke is still available to redo.
        if (activeCount < timeline.size()) {
            timeline.add(activeCount, hw);
        } else {
            timeline.add(hw);
        }
        activeCount++;
        cacheStroke(hw);
        notifyInvalidate();
    }

    /**
     * 获取笔画对应的 Path 缓存（懒加载 + 复用）。
     */
    public Path getCachedPath(Handwritings stroke) {
        // Builds the path on first request and reuses it afterwards. That covers strokes loaded
        // from storage, which were never passed to cacheStroke.
        Path path = pathCache.get(stroke);
        if (path == null) {
            path = buildPathFromStroke(stroke);
            pathCache.put(stroke, path);
        }
        return path;
    }

    /**
     * 获取笔画对应的包围盒（懒加载 + 复用）。
     */
    public RectF getCachedBounds(Handwritings stroke) {
        RectF bounds = boundsCache.get(stroke);
        if (bounds == null) {
            bounds = computeBounds(stroke);
            boundsCache.put(stroke, bounds);
        }
        return bounds;
    }

    /**
     * 缓存笔画的 Path 和包围盒。
     */
    public void cacheStroke(Handwritings stroke) {
        pathCache.put(stroke, buildPathFromStroke(stroke));
        boundsCache.put(stroke, computeBounds(stroke));
    }

    /**
     * 从笔画数据构建 Path。
     */
    private static Path buildPathFromStroke(Handwritings stroke) {
        Path path = new Path();
        // A null or empty stroke yields an empty Path, so the caller can still draw it without a
        // check.
        if (stroke == null || stroke.list == null || stroke.list.isEmpty()) return path;
        boolean start = true;
        for (Handwriting hw : stroke.list) {
            // Moves to the start of the first segment only, then draws a line to each segment's
            // end point. This treats the segments as one connected chain.
            if (start) {
                path.moveTo(hw.x, hw.y);
                start = false;
            }
            path.lineTo(hw.x1, hw.y1);
        }
        return path;
    }

    /**
     * 计算笔画包围盒（四周外扩固定 padding）。
     */
    private static RectF computeBounds(Handwritings stroke) {
        // Example: one segment (10,20)→(30,5) gives (10,5,30,20), and the 12 px margin then grows
        // it to (-2,-7,42,32). A null or empty stroke returns an empty rect with no margin.
        RectF rect = new RectF();
        if (stroke == null || stroke.list == null || stroke.list.isEmpty()) return rect;
        boolean first = true;
        for (Handwriting hw : stroke.list) {
            float l = Math.min(hw.x, hw.x1);
            float r = Math.max(hw.x, hw.x1);
            float t = Math.min(hw.y, hw.y1);
            float b = Math.max(hw.y, hw.y1);
            if (first) {
                rect.set(l, t, r, b);
                first = false;
            } else {
                if (l < rect.left) rect.left = l;
                if (t < rect.top) rect.top = t;
                if (r > rect.right) rect.right = r;
                if (b > rect.bottom) rect.bottom = b;
            }
        }
        // A negative inset grows the box by 12 on every side, so thick lines are not culled while
        // they are still partly visible.
        rect.inset(-12f, -12f);
        return rect;
    }

    /**
     * The translucent flag is copied into each new segment. The view draws such segments at
     * reduced alpha.
     */
    public boolean isA() {
        return translucent;
    }

    public void setA(boolean translucent) {
        this.translucent = translucent;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setColor(int color) {
        this.color = color;
        notifyInvalidate();
    }

    /**
     * 设置画笔粗细
     * <p>只影响新绘制的笔画，不影响已有的笔画。
     *
     * @param width 笔画宽度（像素单位）
     */
    public void setWidth(int width) {
        this.width = width;
        notifyInvalidate();
    }

    /**
     * 设置是否启用橡皮擦模式
     *
     * @param eraser true 表示启用橡皮擦模式，false 表示钢笔模式
     */
    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEraser() {
        return eraser;
    }
}
