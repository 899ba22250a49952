/*
 * Draws a wind-force line chart for one place. A bottom axis carries tick marks and time labels, a
 * dashed reference line marks force 8, and a path with dots and value labels joins the points.
 * setDatalist sets the maximum, minimum and range and a minimum width. onDraw turns each value
 * into a y position using that range, and into an x position from the view width divided by the
 * number of gaps between entries. If no list has been set, onDraw uses the located city's data.
 * The force-8 label is placed using the parent's scroll offset so it stays near the right edge of
 * the visible area.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.PlaceWindData;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/** 单点风力预报view */
public class PointWindDataView extends View {

    public PointWindDataView(Context context) {
        super(context);
        initView(context);
    }

    public PointWindDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private final int DEFAULT_MAX_VALUE = 12;//默认的最大风力
    private final float WIND8_VALUE = 8f;//8级风参考值

    //region 属性
    private Paint textPaint;//文本画笔
    private Paint linePaint;//线画笔
    private Paint dotPaint;//点画笔
    private Paint graduationPaint;//刻画（竖线）画笔
    private Paint wind8Paint;//8级风线画笔
    private Paint wind8TextPaint;//8级风文本画笔
    private List<PlaceWindData> datalist = null;//风力预警数据结合
    private int maxValue = 0;//当前的最大风级
    /**
     * Starts at 12, so the minimum only moves for values below 12.
     */
    private int minValue = DEFAULT_MAX_VALUE;//当前的最小风级
    private int grossValue = 0;//最总值=max-min
    private int w;//控件宽度
    private int h;//控件高度
    private int graduationTextH = PxUtil.dip2px(25);//刻度文本占得高度
    private int textSize = PxUtil.dip2px(10);//文本大小
    private int textColor = Color.WHITE;//文本颜色
    private int graduationLineH = PxUtil.dip2px(10);//刻度线的高度
    private int lineW = PxUtil.dip2px(2);//线的宽度
    private int dotRadius = PxUtil.dip2px(5);//显示点的半径
    private int padding = PxUtil.dip2px(10);//留出宽度值
    private int unitWidth = PxUtil.dip2px(40);//每格的宽度
    //endregion

    /** 初始化view */
    private void initView(Context context) {
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        graduationPaint = new Paint();
        graduationPaint.setColor(textColor);
        graduationPaint.setStrokeWidth(lineW);
        graduationPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(lineW);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        wind8Paint = new Paint();
        wind8Paint.setColor(0xff034565);
        wind8Paint.setStrokeWidth(PxUtil.dip2px(1));
        wind8Paint.setAntiAlias(true);
        wind8Paint.setStyle(Paint.Style.STROKE);
        DashPathEffect effect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
        wind8Paint.setPathEffect(effect);
        wind8TextPaint = new Paint();
        wind8TextPaint.setTextSize(textSize);
        wind8TextPaint.setColor(0xff034565);
        wind8TextPaint.setAntiAlias(true);
        wind8TextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Stores the new size. onDraw draws nothing while either dimension is zero or less.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // 重新绘制控件
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Falls back to the located city's data. Only setDatalist computes maxValue, minValue and
        // grossValue, so this path keeps whatever range was set before.
        if (datalist == null || datalist.isEmpty()) {
            datalist = GlobalConstants.locateCity.placeWindDatas;
        }
        if (w <= 0 || h <= 0 || datalist == null || datalist.isEmpty()) {
            return;
        }
        // This is the number of gaps, not entries. The loop draws every entry except the last,
        // which is drawn after the loop with right-aligned text.
        int size = datalist.size() - 1;
        float uw = (float) w / size;//单位宽度
        int gY = h - graduationTextH;//刻度横线Y
        canvas.drawLine(0, gY, w, gY, graduationPaint);
        int textY = h - graduationTextH / 2;
        // The plot height is the height minus the tick text, tick line, padding and two text lines
        // reserved for the value labels.
        int plotHeight = h - graduationTextH - graduationLineH - padding - textSize * 2;
        // Integer division: a plot height of 103 with a range of 5 gives 20 px per force level. A
        // zero range puts every point on the bottom line.
        float uh = grossValue == 0 ? 0 : plotHeight / grossValue;//风力扣除后的单位高度
        // Y绝对的坐标最小值
        float absoluteMinY = h - graduationTextH - graduationLineH - padding;
        float absoluteZeroedX = 0;//X绝对的起始点
        int scrollX = 0;
        int skewX = 0;//倾斜角度时候X值
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This works out to absoluteMinY minus (value − minValue) × uh. With a minimum of 3 and 20
        // px per level, force 8 sits 100 px above the bottom line.
        float wind8Y = absoluteMinY - (grossValue - (maxValue - WIND8_VALUE)) * uh;
        canvas.drawLine(absoluteZeroedX, wind8Y, w, wind8Y, wind8Paint);
        ViewParent parent = getParent();
        if (parent != null) {
            View parentView = (View) parent;
            scrollX = parentView.getScrollX();
            // skewX is how much wider this view is than its parent. With a 480 px view in a 360 px
            // parent, skewX is 120. At scroll 0 the label sits at 360 − uw/2, the visible right
            // edge, and at scroll 120 it sits at 480 − uw/2.
            skewX = getWidth() - parentView.getWidth();
        }
        canvas.drawText("8级风", w - uw / 2f - skewX + scrollX, ViewUtil
                .getDrawTextY((int) (wind8Y - textSize * 0.9f), wind8TextPaint),
                wind8TextPaint);
        PointF last = null;
        PointF cur = null;
        PlaceWindData data = null;
        float x = 0;//当次刻度与文本的X坐标
        float pointX = 0;//当次点的X坐标
        float y = 0;//当次Y点的坐标
        Path path = new Path();
        List<PointF> pointFs = new ArrayList<PointF>(size);
        for (int i = 0; i < size; i++) {
            data = datalist.get(i);
            // The first tick is inset by half the line width and its text is left-aligned so it is
            // not clipped. Its dot is shifted right by 1.5 × uh.
            if (i == 0) {//最前一个点 坐标需要调整 显示不能充满view
                x = lineW / 2;
                textPaint.setTextAlign(Paint.Align.LEFT);
                pointX = uh + uh / 2;
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                x = uw * i;
                pointX = x;
            }
            last = cur;
            canvas.drawLine(x, gY, x, h - graduationTextH - graduationLineH, graduationPaint);//刻度线
            canvas.drawText(data.time, x, ViewUtil.getDrawTextY(textY, textPaint), textPaint);//结束时间
            y = absoluteMinY - (grossValue - (maxValue - data.value)) * uh;
            cur = new PointF(pointX, y);
            pointFs.add(cur);
            canvas.drawText(data.value + "级", x, ViewUtil.getDrawTextY((int) (y - textSize * 0.9f), textPaint),
                    textPaint);
            if (i == 0) {
                path.moveTo(cur.x, cur.y);
            } else {
                // The control point is the middle of the chord, so each quadTo draws a straight
                // segment between neighbouring points.
                PointF proportion = new PointF((cur.x + last.x) / 2f, (cur.y + last.y) / 2f);
                path.quadTo(proportion.x, proportion.y, cur.x, cur.y);
            }
        }
        PointF next = null;
        data = datalist.get(datalist.size() - 1);
        x = size * uw;
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawLine(x - lineW / 2, gY, x - lineW / 2, h - graduationTextH - graduationLineH, graduationPaint);//刻度线
        canvas.drawText(data.time, x, ViewUtil.getDrawTextY(textY, textPaint), textPaint);//结束时间
        y = absoluteMinY - (grossValue - (maxValue - data.value)) * uh;
        // The last dot is pulled left by 1.5 × uh, mirroring the first one. The tick stays at the
        // right edge, inset by half the line width.
        next = new PointF(x - uh - uh / 2, y);
        pointFs.add(next);
        canvas.drawText(data.value + "级", x, ViewUtil.getDrawTextY((int) (y - textSize * 0.9f), textPaint),
                textPaint);
        // cur is null only when the loop did not run, so the path starts at the last point.
        if (cur == null) {
            path.moveTo(next.x, next.y);
        } else {
            PointF proportion2 = new PointF((next.x + cur.x) / 2f, (next.y + cur.y) / 2f);
            path.quadTo(proportion2.x, proportion2.y, next.x, next.y);
        }
        canvas.drawPath(path, linePaint);
        for (PointF point : pointFs) {
            canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
        }
    }

    /**
     * Width is the count times unitWidth, e.g. 6 entries give 240dp. The minimum width lets a
     * scrolling parent hold the whole series. maxValue and minValue start again for each list.
     * Both are rounded up with ceil.
     */
    public void setDatalist(List<PlaceWindData> datalist) {
        this.datalist = datalist;
        maxValue = 0;
        minValue = DEFAULT_MAX_VALUE;
        w = datalist.size() * unitWidth;
        setMinimumWidth(w);
        if (datalist != null) {
            for (PlaceWindData data : datalist) {
                if (data.value > maxValue) {
                    maxValue = (int) Math.ceil(data.value);
                }
                if (data.value < minValue) {
                    minValue = (int) Math.ceil(data.value);
                }
            }
        }
        // Raising the maximum to 8 keeps the dashed force-8 line inside the plotted range. Values
        // from 3 to 6 become a range from 3 to 8, which is a range of 5.
        if (maxValue < WIND8_VALUE) {//风大都小于8级  如果最大级小于8级 最大值置为8级
            maxValue = (int) WIND8_VALUE;
        }
        grossValue = maxValue - minValue;
        postInvalidate();
    }
}
