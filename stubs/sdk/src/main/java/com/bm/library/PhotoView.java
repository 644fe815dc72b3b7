// Stand-in for the bm-x PhotoView library com.bm.library, which no registry here serves: a small
// working replacement with just the members the app calls (an ImageView whose enable() turns on
// pinch zoom).
package com.bm.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (getScaleType() != ScaleType.MATRIX) {
                    // keep the picture where the current scale type drew it
                    Matrix start = new Matrix(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(start);
                }
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                scale = next;
                return true;
            }
        });
    }

    /** Turns pinch zoom on. */
    public void enable() {
        zoomEnabled = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
