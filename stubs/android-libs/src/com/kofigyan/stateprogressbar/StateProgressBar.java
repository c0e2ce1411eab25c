// Stand-in for the state progress bar library (com.kofigyan.stateprogressbar): numbered step circles
// with the current step highlighted, finished steps checked and each step's description below.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber { ONE, TWO, THREE, FOUR }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private String[] descriptions;
    private int currentState = 1;
    private boolean checkStateCompleted;
    private boolean allStatesCompleted;

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions;
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentState = stateNumber.ordinal() + 1;
        invalidate();
    }

    /** When true, the steps before the current one are drawn as finished. */
    public void checkStateCompleted(boolean completed) {
        checkStateCompleted = completed;
        invalidate();
    }

    public void setAllStatesCompleted(boolean completed) {
        allStatesCompleted = completed;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(64 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The step count comes from the descriptions array, or else from the current step; the
        // library's own XML attributes, such as its maximum state number, are not read, because
        // the constructors only pass attrs on to View.
        int count = descriptions != null ? descriptions.length : currentState;
        float radius = 14 * density;
        float cy = radius + 4 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float cx = getWidth() * (2 * i + 1) / (2f * count);
            int state = i + 1;
            boolean done = allStatesCompleted || (checkStateCompleted && state < currentState);
            if (i > 0) {
                paint.setColor(done || state <= currentState ? Color.rgb(56, 142, 60) : Color.LTGRAY);
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(getWidth() * (2 * i - 1) / (2f * count) + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(done ? Color.rgb(56, 142, 60) : state == currentState ? Color.rgb(25, 118, 210) : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            canvas.drawText(done ? "\u2713" : String.valueOf(state), cx, cy + 5 * density, paint);
            if (descriptions != null) {
                paint.setColor(state == currentState ? Color.BLACK : Color.GRAY);
                paint.setTextSize(12 * density);
                canvas.drawText(descriptions[i], cx, cy + radius + 18 * density, paint);
            }
        }
    }
}
