/*
 * Slider for picking a time from 0 to 4 hours in 15-minute steps, giving 17 positions held as
 * mIndex 0 to 16, where minutes are mIndex*15. onDraw paints a grey track, a yellow fill up to
 * mProgress percent, a 16dp slider image and five hour labels along the bottom. Down and move
 * events let the slider follow the finger and report the nearest step's label together with the
 * raw x. The release snaps mProgress and mIndex to that step, which getTime and getTimeStr then
 * read.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DensityUtil;

public class PlanSeekBar extends View {

    private String[] mTimeArr={"0min","1h","2h","3h","4h"};
    /**
     * Label for each 15-minute step, indexed by mIndex.
     */
    private String[] mTimeArr1={"0min","15min","30min","45min",
            "1h","1h15min","1h30min","1h45min",
            "2h","2h15min","2h30min","2h45min",
            "3h","3h15min","3h30min","3h45min","4h"};

    private Context mContext;
    private Bitmap mSliderBitmap;
    private Paint mBgBarPaint;
    private Paint mForBarPaint;
    private Paint mImgPaint;
    private Paint mTxtPaint;
    private Paint mCurTxtPaint;

    /**
     * Slider position as a percent of the track, from 0 to 100.
     */
    private float mProgress=0;
    private int mIndex=0;

    public PlanSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mSliderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.plan_seekbar_slider);
        initPaint();
    }


    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChange(String time,float x);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public int getTime(){
        return mIndex*15;
    }
    public String getTimeStr(){
        return mTimeArr1[mIndex];
    }
    public void setTime(int value){
        // setTime(90) gives progress 37.5 and index 6 (1h30min); minutes that are not a multiple
        // of 15 round the index down while progress keeps the exact value.
        mProgress=(float)value/240*100;
        mIndex=value/15;
        postInvalidate();
    }

    private void initPaint() {

        mBgBarPaint=buildPaint();
        mBgBarPaint.setStrokeWidth(DensityUtil.dpToPx(mContext,5));
        mBgBarPaint.setColor(Color.parseColor("#EDF0F2"));
        mBgBarPaint.setStrokeCap(Paint.Cap.ROUND);

        mForBarPaint=buildPaint();
        mForBarPaint.setStrokeWidth(DensityUtil.dpToPx(mContext,5));
        mForBarPaint.setColor(Color.parseColor("#FFDA5B"));
        mForBarPaint.setStrokeCap(Paint.Cap.ROUND);

        mImgPaint=buildPaint();

        mTxtPaint=buildPaint();
        mTxtPaint.setTextSize(DensityUtil.sp2px(mContext,12));
        mTxtPaint.setColor(Color.parseColor("#999999"));

        mCurTxtPaint=buildPaint();
        mCurTxtPaint.setTextSize(DensityUtil.sp2px(mContext,12));
        mCurTxtPaint.setColor(Color.parseColor("#333333"));
    }

    private Paint buildPaint(){
        Paint paint=new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // The track runs at the vertical middle of the 16dp slider image, inset a quarter of the
        // image's width at each end.
        float startX=DensityUtil.dpToPx(mContext,16)/4f;
        float startY=DensityUtil.dpToPx(mContext,16)/2f;
        float stopX=width-startX;
        float stopY=DensityUtil.dpToPx(mContext,16)/2f;

        float curX=mProgress*stopX/100;

        canvas.drawLine(startX,startY,stopX,stopY,mBgBarPaint);
        canvas.drawLine(startX,startY,curX,stopY,mForBarPaint);

        Rect src=new Rect(0,0,mSliderBitmap.getWidth(),mSliderBitmap.getHeight());
        // At both ends the image is pinned inside the view; elsewhere it is centered on the end of
        // the fill.
        if (mProgress==0){
            curX=0;
        }else if (mProgress==100){
            curX=width-DensityUtil.dpToPx(mContext,16);
        }else {
            curX=curX-DensityUtil.dpToPx(mContext,16)/2f;
        }
        Rect dst=new Rect((int)curX,0,(int)(curX+DensityUtil.dpToPx(mContext,16)),
                DensityUtil.dpToPx(mContext,16));
        canvas.drawBitmap(mSliderBitmap,src,dst,mImgPaint);

        for (int i=0;i<mTimeArr.length;i++){
            if (i==0){
                // The first label starts at the left edge and the last ends at the right edge,
                // while the middle ones are centered near quarter widths; all use the view's
                // bottom as baseline.
                canvas.drawText(mTimeArr[i],0,height,mTxtPaint);
            }else if (i==mTimeArr.length-1) {

                canvas.drawText(mTimeArr[i],
                        (width-mTxtPaint.measureText(mTimeArr[i])), height, mTxtPaint);
            }else {
                canvas.drawText(mTimeArr[i],
                        (i*(width/4f)-mTxtPaint.measureText(mTimeArr[i])/2-startX),height,mTxtPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch maths use the width minus one slider width, split into 16 intervals, so a usable
        // width of 320 gives 20 pixels per 15 minutes.
        int width=getMeasuredWidth() - DensityUtil.dpToPx(mContext,16);
        float sigleWidth=width/16f;
        float curX=event.getX();
        if (curX<0) curX=0;
        else if (curX>width) curX=width;
        // Keeps a scrolling parent from taking over the gesture while sliding.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (onChangeListener != null) {
                // Takes the first step within one interval of x, then picks the nearer of it and
                // the next one. With 20-pixel steps, x = 47 stops at step 2 (7 versus 13 away) and
                // reports 30min. Reaching i = 15 means x lies past step 15, and that always maps
                // to 4h.
                for (int i=0;i<16;i++){
                    if (Math.abs(curX-i*sigleWidth)<=sigleWidth){
                        if (i==15){
                            onChangeListener.onChange(mTimeArr1[16],curX);
                        }else {
                            if (Math.abs(curX-i*sigleWidth)<Math.abs(curX-(i+1)*sigleWidth)){
                                onChangeListener.onChange(mTimeArr1[i],curX);
                            }else {
                                onChangeListener.onChange(mTimeArr1[i+1],curX);
                            }
                        }

                        break;
                    }
                }
            }
            mProgress = curX / width * 100;
            postInvalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // snap to the nearest 15-minute step
            for (int i=0;i<16;i++){
                if (Math.abs(curX-i*sigleWidth)<=sigleWidth){
                    if (i==15){
                        mIndex=16;
                        curX=width;
                    }else {
                        if (Math.abs(curX-i*sigleWidth)<Math.abs(curX-(i+1)*sigleWidth)){
                            mIndex=i;
                            curX=i*sigleWidth;
                        }else {
                            mIndex=i+1;
                            curX=(i+1)*sigleWidth;
                        }
                    }
                    break;
                }
            }
            mProgress = curX / width * 100;
            postInvalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
