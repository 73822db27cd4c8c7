// Stands in for the Live2D renderer's view (the Live2D SDK can't be had here): it draws a
// placeholder shape for the current model instead of the model.
package com.velnotra.asuna.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current model as a coloured rounded rectangle with the model id on it. A tap is
 * passed to the manager's touch listener.
 */
public class LAppView extends View {
    private static final int[] MODEL_COLORS = {
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DD0E1,
    };

    private final LAppLive2DManager manager;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LAppView(Context context, LAppLive2DManager manager) {
        super(context);
        this.manager = manager;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int id = manager.getModelID();
        shapePaint.setColor(MODEL_COLORS[Math.abs(id) % MODEL_COLORS.length]);
        final float w = getWidth();
        final float h = getHeight();
        rect.set(w * 0.2f, h * 0.1f, w * 0.8f, h * 0.9f);
        final float radius = Math.min(w, h) * 0.1f;
        canvas.drawRoundRect(rect, radius, radius, shapePaint);
        canvas.drawText("model " + id, w / 2f, h / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        manager.onTouch();
        return true;
    }
}
