/*
 * Draws a small filled triangle with its apex at the top center, colored #F4F4F4, and measures
 * itself to exactly the triangle's size. The size comes from DensityUtils.dpToPx applied to 16 and
 * 8.
 */
package com.renvonia.medical.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.syvilor.common.util.DensityUtils;

/**
 * SharpView 箭头
 */

public class SharpView extends View {
    private int triangleWidth = 0;
    private int triangleHeight = 0;

    private Context context;

    public SharpView(Context context) {
        super(context);
        this.context = context;
        initSize();
    }

    public SharpView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSize();
    }

    /**
     * 初始化形状的尺寸。设置三角的宽度和高度，由密度换算而来
     */
    private void initSize() {
        // Computed once at construction and reused by both onMeasure and onDraw.
        triangleWidth = DensityUtils.dpToPx(16.0F);
        triangleHeight = DensityUtils.dpToPx(8.0F);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 创建画笔
        Paint p = new Paint();
        p.setColor(Color.parseColor("#F4F4F4"));// 设置颜色
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);//设置填满
        Path path = new Path();
        // The base runs along the bottom edge from x 0 to triangleWidth. If dpToPx returned 16 and
        // 8, the base would lie on y 8 and the apex would be at (8, 0).
        path.moveTo(0, triangleHeight); // 此点为多边形的起点
        path.lineTo(triangleWidth, triangleHeight);
        path.lineTo(triangleWidth / 2, 0);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured, ignoring the parent's measure specs and any padding.
        setMeasuredDimension(triangleWidth, triangleHeight);
    }
}
