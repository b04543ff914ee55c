/*
 * Holds the drawing state for one ShapeDrawable: x and y offsets, a scale factor and a paint. Size
 * queries and resizing go straight to the drawable's Shape, so width and height always reflect the
 * last resize.
 */
package com.ellaria.vpn.view.widget;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeState {
    /**
     * 形状x坐标
     */
    private float offsetX = 0.0f;

    /**
     * 形状Y坐标
     */
    private float offsetY = 0.0f;

    /**
     * 缩放尺寸
     */
    private float scale = 1.0f;

    /**
     * 绘制形状的画笔
     */
    private Paint paint;

    /**
     * 绘制的图形
     */
    private ShapeDrawable drawable;

    public ShapeState(ShapeDrawable drawable) {
        this.drawable = drawable;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Resizes the Shape shared with the drawable, so the drawable itself draws at the new size.
     */
    public void resizeShape(float width, float height) {

        this.drawable.getShape().resize(width, height);
    }


    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public ShapeDrawable getDrawable() {
        return drawable;
    }

    /**
     * Reports the Shape's own width; the scale field is not applied here.
     */
    public float getWidth() {
        return this.drawable.getShape().getWidth();
    }

    public float getHeight() {
        return this.drawable.getShape().getHeight();
    }

}
