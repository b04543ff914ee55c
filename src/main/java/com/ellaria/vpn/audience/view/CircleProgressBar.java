/*
 * Custom view that, on each onDraw, draws a clockwise progress ring starting at the top, with
 * optional centered text, from its progress, maximum and text fields. The progress setters trigger
 * a redraw: invalidate from the UI thread, postInvalidate from other threads. setMaxProgress and
 * setText only store values, which appear at the next redraw.
 */
package com.ellaria.vpn.audience.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ellaria.vpn.R;
import com.ellaria.vpn.audience.util.DisplayUtils;

public class CircleProgressBar extends View {

    private final Paint paint;
    private final RectF arcBounds;
    private int maxProgress = 100;
    private int progress = 0;
    private String text;
    private Context context;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获得圆形的直径和半径
        int width = getWidth();
        int height = getHeight();
        int gap = 3;

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xe9, 0xe9, 0xe9));
        canvas.drawColor(Color.TRANSPARENT);

        //设置画圆弧的矩形区域
        arcBounds.left = gap;
        arcBounds.top = gap;
        arcBounds.right = width - gap;
        arcBounds.bottom = (width - gap);

        //绘制原始背景
        paint.setStrokeWidth(7f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        //绘制进度
        paint.setColor(context.getResources().getColor(R.color.text_disable_bright_color));
        // The sweep is the progress fraction of a full turn, starting from -90 degrees (the top).
        // For example, progress 25 of max 100 gives 0.25 * 360 = 90 degrees, a quarter ring ending
        // at the right.
        canvas.drawArc(arcBounds, -90, 1.0f * progress / maxProgress * 360, false, paint);

        //绘制文字显示
        if (!TextUtils.isEmpty(text)) {
            paint.setStrokeWidth(2);
            paint.setTextSize(DisplayUtils.spToPx(16));
            float textWidth = paint.measureText(text, 0, text.length());
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.SANS_SERIF);
            // Centered horizontally by the measured text width; the baseline sits half a 14 dp
            // offset below (height-6)/2. For example, height 106 at density 2 gives 50 + 28/2 =
            // 64.
            canvas.drawText(text,  width/2-textWidth/2,  (height-6)/2+DisplayUtils.dpToPx(14f)/2, paint);
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
    }
}
