/*
 * Draws values against labels as a smooth Bezier curve, with x-axis labels and one highlighted
 * point showing its value and label. onMeasure stores the view size, and onDraw draws the axis and
 * then the curve, highlighting the middle value until a touch picks another. drawCurve refills
 * toPoints with screen positions, which onTouchEvent then searches for the point nearest a
 * released touch. values and labels are public lists filled by callers; highlighted text reads
 * labels at a values index, so labels needs at least as many entries.
 */
package com.zalvarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvarel.common.R;

import logging.Logger;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurveChartView extends View {
    public int viewWidth;
    public int viewHeight;
    public Context context;
    public Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint secondaryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ArrayList<Float> values = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    public Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<Point> toPoints = new ArrayList<>();
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index last highlighted by drawCurve; -1 until a point has been highlighted.
     */
    public int drawnIndex = -1;
    /**
     * Index chosen by the last touch; -1 means none yet, so onDraw highlights the middle value.
     */
    public int touchIndex = -1;

    public Path curvePath = new Path();

    public CurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 曲线和游标按线条绘制
        curvePaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置当前色
     */
    public void setCurveColor(int color) {
        this.curvePaint.setColor(color);

        this.circlePaint.setColor(color);
        /**设置当前文字颜色*/
        this.labelPaint.setColor(color);
    }

    public final void drawGrid(Canvas canvas) {
    }

    public final void drawCurve(Canvas canvas, int highlightIndex) {
        curvePath.reset();
        // Collections.max and min throw on an empty list; onDraw calls this only when values is
        // non-empty.
        float upperBound = Collections.max(values);
        float lowerBound = Collections.min(values);
        // Width is split by label count, so with viewWidth 500 and 5 labels each point sits 100 px
        // right of the one before.
        float xStepSize = (float) viewWidth / labels.size();
        float maxYPos = viewHeight - DensityUtil.dp2px(context, 40);
        float xAxisY = viewHeight - DensityUtil.dp2px(context, 32);

        float lastY = 0;
        // A flat series would divide by zero below, so every point is placed at mid-height
        // instead.
        if (upperBound == lowerBound) {
            lastY = viewHeight / 2.0f;
        }

        Point point = null;

        /**
         * 画贝塞尔曲线
         * 相邻两点之间画一段,两个控制点的横坐标取两点中点,纵坐标分别取起点和终点的纵坐标
         * */
        toPoints.clear();
        for (int i = 0; i < values.size(); i++) {
            // Each x starts 20 dp in from the left edge, made of two 10 dp insets.
            float xPos = i * xStepSize + DensityUtil.dp2px(context, 10) + DensityUtil.dp2px(context, 10);
            float yPos = lastY;
            if (lastY == 0) {
                // Maps the largest value to y 0 and the smallest to maxYPos: with values from 10
                // to 30 and maxYPos 200, a value of 20 lands at (30-20)*200/20 = 100.
                yPos = (upperBound - values.get(i)) * maxYPos / (upperBound - lowerBound);
            }

            point = new Point();
            point.x = (int) xPos;
            // Every point is shifted down 6 dp, in the flat case as well.
            point.y = (int) yPos + DensityUtil.dp2px(context, 6);

            toPoints.add(point);
            Logger.log(getClass().getName(), String.format("x=%s, y=%s", xPos, yPos));
        }

        /**画曲线*/
        point = null;
        for (int i = 0; i < toPoints.size(); i++) {
            Point currPoint = toPoints.get(i);
            if (i != toPoints.size() - 1) {
                Point nextPoint = toPoints.get(i + 1);

                // Both control points share the midpoint x, control1 at the start's height and
                // control2 at the end's, so each segment leaves and enters its points
                // horizontally.
                int midX = (currPoint.x + nextPoint.x) / 2;
                Point control1 = new Point();
                Point control2 = new Point();
                control1.y = currPoint.y;
                control1.x = midX;
                control2.y = nextPoint.y;
                control2.x = midX;
                if (i == 0) {
                    curvePath.moveTo(currPoint.x, currPoint.y);     //起始点
                }
                curvePath.cubicTo(control1.x, control1.y, control2.x, control2.y, nextPoint.x, nextPoint.y);    //终点
            } else {
                // The last point already ends the previous cubic, so this lineTo stays on the same
                // spot.
                curvePath.lineTo(toPoints.get(i).x, toPoints.get(i).y);
            }

            // A highlightIndex outside 0 to size-1 matches no point, so nothing is highlighted.
            if (i == highlightIndex) {
                point = currPoint;
            }
        }
        canvas.drawPath(curvePath, curvePaint);

        /**
         * 画数据选中状态
         * */
        if (point != null) {
            Path cursorPath = new Path();
            cursorPath.moveTo(point.x, point.y);
            cursorPath.lineTo(point.x, xAxisY);
            canvas.drawPath(cursorPath, cursorPaint);

            canvas.drawCircle(point.x, point.y, DensityUtil.dp2px(context, 4), circlePaint);

            // Above half the plot height the value and label text go below the point; otherwise
            // they go above it.
            if (point.y < maxYPos / 2) {
                canvas.drawText("" + values.get(highlightIndex), point.x, point.y + DensityUtil.dp2px(context, 15), labelPaint);
                canvas.drawText("" + labels.get(highlightIndex), point.x, point.y + DensityUtil.dp2px(context, 30), secondaryLabelPaint);

            } else {
                canvas.drawText("" + values.get(highlightIndex), point.x, point.y - DensityUtil.dp2px(context, 25), labelPaint);
                canvas.drawText("" + labels.get(highlightIndex), point.x, point.y - DensityUtil.dp2px(context, 10), secondaryLabelPaint);
            }
            // Recorded so onTouchEvent can skip a redraw when the same point is touched again.
            drawnIndex = highlightIndex;
        }
    }

    public final void drawXAxis(Canvas canvas) {
        // At most 5 labels are drawn: with 12 labels positionStep is (int)(12/5.0) = 2, so labels
        // 0, 2, 4, 6 and 8 appear.
        int labelFrequency = labels.size();
        int positionStep = 1;
        if (labels.size() > 5) {
            positionStep = (int) (labels.size() / 5.0f);
            labelFrequency = 5;
        }
        int xStep = (int) ((float) viewWidth / labelFrequency);
        int labelPos = 0;

        for (int j = 0; j < labelFrequency; j++) {
            // A label containing a space is drawn as two lines, with the second word above the
            // first.
            String[] splitResult = labels.get(labelPos).split(" ");
            if (splitResult.length > 1) {
                // Text is centred, since onDraw sets CENTER alignment, and shifted right by the
                // first word's length times a per-character width.
                float leftOffset = splitResult[0].length() * getResources().getDimensionPixelSize(R.dimen.chart_label_char_width);
                canvas.drawText(splitResult[1], leftOffset + j * xStep, this.viewHeight - DensityUtil.dp2px(context, 20), labelPaint);
                canvas.drawText(splitResult[0], leftOffset + j * xStep, this.viewHeight - DensityUtil.dp2px(context, 10), labelPaint);
            } else {
                float leftOffset = splitResult[0].length() * getResources().getDimensionPixelSize(R.dimen.chart_label_char_width);
                canvas.drawText(splitResult[0], leftOffset + j * xStep, this.viewHeight - DensityUtil.dp2px(context, 10), labelPaint);
            }
            labelPos += positionStep;
        }
        // The axis bar lies between 32 and 33 dp above the bottom, inset 10 dp on each side; the
        // highlight cursor ends at the same height.
        canvas.drawRect(DensityUtil.dp2px(context, 10), viewHeight - DensityUtil.dp2px(context, 32),
                viewWidth - DensityUtil.dp2px(context, 10), viewHeight - DensityUtil.dp2px(context, 33), axisPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alignment is set on each draw before drawXAxis and drawCurve use labelPaint.
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        if (labels.size() > 0 && values.size() > 0) {
            drawXAxis(canvas);
            drawGrid(canvas);
            // Until a touch, the middle value is highlighted, e.g. index 3 of 7 values.
            if (touchIndex == -1) {
                drawCurve(canvas, values.size() / 2);
            } else {
                drawCurve(canvas, touchIndex);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        DensityUtil.px2dp(context, viewWidth);
        DensityUtil.px2dp(context, viewHeight);
        // Redraws after a size change only when labels exist, since onDraw draws nothing
        // otherwise.
        if (labels.size() > 0) {
            this.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is handled; returning true for every event keeps the gesture delivered
        // here so ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float minimum = 9999999.0f;
            int newIndex = 0;
            // Picks the point whose x is nearest the touch; toPoints is empty before the first
            // drawCurve, which leaves newIndex at 0.
            for (int j = 0; j < toPoints.size(); j++) {
                float dist = Math.abs(toPoints.get(j).x - event.getX());
                if (dist < minimum) {
                    newIndex = j;
                    minimum = dist;
                }
            }
            // Repaints only when the choice differs from the point already highlighted.
            if (newIndex != drawnIndex) {
                touchIndex = newIndex;
                invalidate();
            }
        }
        return true;
    }
}
