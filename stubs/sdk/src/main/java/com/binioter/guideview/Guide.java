// Stand-in for the GuideView library com.binioter.guideview, which no registry here serves: a small
// working replacement with just the members the app calls (a dimmed overlay that shows the
// components beside the target view and goes on a tap).
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Adds the overlay to the activity's decor view; a tap on it removes it again. */
    @SuppressLint("ClickableViewAccessibility")
    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;
        RectF target = new RectF();
        if (builder.targetView != null) {
            Rect r = new Rect();
            builder.targetView.getGlobalVisibleRect(r);
            int[] decorAt = new int[2];
            decor.getLocationOnScreen(decorAt);
            r.offset(-decorAt[0], -decorAt[1]);
            target.set(r);
            target.inset(-builder.highTargetPadding, -builder.highTargetPadding);
        }
        Overlay overlay = new Overlay(activity, target, builder.alpha, builder.highTargetCorner);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            overlay.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.addOnLayoutChangeListener((v, l, t, right, b, ol, ot, or, ob) ->
                    place(v, component, target, density));
        }
        overlay.setOnClickListener(v -> {
            decor.removeView(overlay);
            if (builder.listener != null) {
                builder.listener.onDismiss();
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    private static void place(View view, Component component, RectF target, float density) {
        float w = view.getWidth();
        float h = view.getHeight();
        float x;
        float y;
        switch (component.getAnchor()) {
            case 1: x = target.left - w; y = target.top; break;
            case 2: x = target.left; y = target.top - h; break;
            case 3: x = target.right; y = target.top; break;
            case 5: x = target.left; y = target.top; break;
            default: x = target.left; y = target.bottom; break;
        }
        boolean horizontal = component.getAnchor() == 2 || component.getAnchor() == 4 || component.getAnchor() == 5;
        if (component.getFitPosition() == 32) {
            if (horizontal) x = target.right - w; else y = target.bottom - h;
        } else if (component.getFitPosition() == 48) {
            if (horizontal) x = target.centerX() - w / 2; else y = target.centerY() - h / 2;
        }
        view.setX(x + component.getXOffset() * density);
        view.setY(y + component.getYOffset() * density);
    }

    /** Dims the screen except the (rounded) target. */
    private static class Overlay extends FrameLayout {
        private final RectF target;
        private final int alpha;
        private final float corner;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context, RectF target, int alpha, float corner) {
            super(context);
            this.target = target;
            this.alpha = alpha;
            this.corner = corner;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.drawRoundRect(target, corner, corner, clear);
        }
    }
}
