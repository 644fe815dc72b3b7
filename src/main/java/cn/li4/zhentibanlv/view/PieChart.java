/*
 * Draws a ring chart from a list of StudyReportPercent items, each percent becoming an arc of
 * percent*3.6 degrees in the item's own color, laid end to end clockwise from the top. onDraw
 * recomputes size and center from the measured size and paints all arcs first. It then walks the
 * list again, adding a white divider at each arc's end and, for items above 5 percent, a dashed
 * leader line with time and name text. Both passes start from the same offset, so dividers and
 * labels line up with the arcs. Nothing is drawn until setDataList supplies a non-empty list.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.li4.zhentibanlv.bean.StudyReportPercent;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.List;

public class PieChart extends View {

    private Context mContext;
    private int mWidth;
    private int mHeight;
    //起始进度
    private float mStartProgress = 75;
    //圆形半径
    private float mR;
    //圆心X坐标
    private float mCentreX;
    //圆心Y坐标
    private float mCentreY;
    //圆弧宽度
    private int mStrokeWidth;
    private List<StudyReportPercent> mDataList;

    //画饼形图的画笔
    private Paint mPaint;
    private Paint mCircleLinePaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private Paint mPointPaint;


    //画笔路径
    private PathEffect mPathEffect;

    private int mType=1;

    public void setType(int type) {
        mType = type;
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initPaint();
    }


    //初始化画笔
    private void initPaint() {

        //画圆弧的画笔
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        //画圆形线条的画笔
        mCircleLinePaint = new Paint();
        mCircleLinePaint.setDither(true);
        mCircleLinePaint.setAntiAlias(true);
        mCircleLinePaint.setStyle(Paint.Style.STROKE);
        mCircleLinePaint.setColor(Color.WHITE);
        mCircleLinePaint.setStrokeWidth(4);

        //画字的画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtil.sp2px(mContext,12));
        mTextPaint.setColor(Color.parseColor("#272625"));

        //画字左右两边的线
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setColor(Color.parseColor("#A5A4A0"));
        mPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 2);
        mLinePaint.setPathEffect(mPathEffect);

        //画点的画笔
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setStrokeWidth(2);
        mPointPaint.setColor(Color.parseColor("#A5A4A0"));
    }


    //计算半径、圆弧宽度、圆心
    private void initParams() {
        //获取整个View区域宽度
        mWidth = getMeasuredWidth();
        mHeight=getMeasuredHeight();
        // With a width of 600 the view is 300 tall, so the radius is 100, the stroke 60 and the
        // center (300, 150); the stroke is centered on the radius, so the ring's outer edge is at
        // 130.
        mR =  mWidth/6;// 半径;
        mStrokeWidth = mWidth/10;   // 圆弧宽度
        mPaint.setStrokeWidth(mStrokeWidth);
        mCentreX = mWidth/2;  //圆心X坐标等于宽度的一半
        mCentreY = mHeight/2;  //圆心Y坐标
    }

    //设置数据
    public void setDataList(List<StudyReportPercent> dataList){
        this.mDataList=dataList;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to half the width taken from the width spec, whatever height the parent
        // offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(widthMeasureSpec)/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList==null||mDataList.size()==0){
            return;
        }

        initParams();

        drawRing(canvas,mStartProgress);
        float startProgress=mStartProgress;
        for (int i=0;i<mDataList.size();i++){
            StudyReportPercent item=mDataList.get(i);
            float goalProgress = item.getPercent();
            //画分割线
            drawDividingLine(canvas,startProgress,goalProgress);
            // Items of 5 percent or less get only the divider and no label.
            if (goalProgress>5){
                //画描述和线条
                drawDescAndLine(canvas,startProgress,goalProgress,item.getTime(), item.getName());
            }
            startProgress+=goalProgress;
        }
    }

    private void drawRing(Canvas canvas,float startProgress){
        for (int i=0;i<mDataList.size();i++){
            float goalProgress=mDataList.get(i).getPercent();
            // Each item's color string must be one Color.parseColor accepts, such as #RRGGBB, or
            // it throws IllegalArgumentException.
            mPaint.setColor(Color.parseColor(mDataList.get(i).getColor()));
            canvas.drawArc(mCentreX - mR, mCentreY - mR, mCentreX + mR, mCentreY + mR,
                    per2Angle(startProgress),per2Angle(goalProgress),false,mPaint);
            startProgress+=goalProgress;
        }
    }

    //画描述和线条
    private void drawDescAndLine(Canvas canvas,float startProgress,float goalProgress,String time,String title){
        // The label anchors at the middle of the slice, one pixel outside the ring's outer edge.
        float angle=per2Angle(startProgress)+(per2Angle(goalProgress)/2);
        float circleX= (float) (mCentreX+(mR+mStrokeWidth/2+1)*Math.cos(Math.toRadians(angle)));
        float circleY= (float) (mCentreY+(mR+mStrokeWidth/2+1)*Math.sin(Math.toRadians(angle)));
        angle=angle-270;
        // After subtracting 270, this test holds for original angles between 450 and 630, the half
        // running from the bottom through the left to the top, so those labels run leftwards. For
        // example, a second 50 percent slice has mid angle 540 (left) and takes this branch, while
        // a first one at 360 (right) does not.
        if (angle-90<270&&angle-90>90){
            // The leader line heads toward the left edge but stops 40 pixels short of it and is
            // never longer than 120sp; text is left-aligned 5 pixels inside its outer end, with
            // the time 5sp above the line and the name 19sp below it.
            int maxLength= (int) circleX-40;
            if (maxLength>DensityUtil.sp2px(mContext,120))
                maxLength=(int) DensityUtil.sp2px(mContext,120);
            float startX=circleX-maxLength;
            //画虚线
            drawDashLine(canvas,circleX,circleY,startX,circleY);
            //画端点
            drawEndPointCircle(canvas,startX-10,circleY);

            //画时间
            drawText(canvas,startX+5,circleY-DensityUtil.sp2px(mContext,5),time);
            //画名称
            drawText(canvas,startX+5,circleY+DensityUtil.sp2px(mContext,19),title);
        }else {
            // Mirror of the left side: the line is measured against the right edge, and the text
            // is right-aligned so it ends 5 pixels before the line's outer end.
            int maxLength= (int) (mWidth-circleX)-40;
            if (maxLength>DensityUtil.sp2px(mContext,120))
                maxLength=(int) DensityUtil.sp2px(mContext,120);
            float startX=circleX+maxLength;
            //画虚线
            drawDashLine(canvas,circleX,circleY,startX,circleY);
            //画端点
            drawEndPointCircle(canvas,startX+10,circleY);

            //画时间
            drawText(canvas,startX-mTextPaint.measureText(time)-5,
                    circleY-DensityUtil.sp2px(mContext,5),time);
            //画名称
            drawText(canvas,startX-mTextPaint.measureText(title)-5,
                    circleY+DensityUtil.sp2px(mContext,19),title);
        }
    }


    //画2条圆弧之间的分割线
    private void drawDividingLine(Canvas canvas,float startProgress,float goalProgress){
        // The divider sits at the end of the slice and runs from the center to just past the outer
        // edge, drawn as a white 4-pixel line over the arcs.
        float angle=per2Angle(startProgress)+per2Angle(goalProgress);
        float startX= (float) (mCentreX+(mR+mStrokeWidth/2+1)*Math.cos(Math.toRadians(angle)));
        float startY= (float) (mCentreY+(mR+mStrokeWidth/2+1)*Math.sin(Math.toRadians(angle)));
        canvas.drawLine(mCentreX,mCentreY,startX,startY,mCircleLinePaint);
    }

    //画字
    private void drawText(Canvas canvas,float startX,float startY, String text){
        canvas.drawText(text,startX,startY,mTextPaint);
    }

    //画端点
    private void drawEndPointCircle(Canvas canvas,float circleX,float circleY){
        canvas.drawCircle(circleX,circleY,4,mPointPaint);
    }

    //画虚线
    private void drawDashLine(Canvas canvas,float startX,float startY,float endX,float endY){
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, mLinePaint);
    }

    //根据进度计算角度
    private float per2Angle(float progress) {
        // Converts percent to degrees; 25 becomes 90.
        return progress*360/100;
    }
}
