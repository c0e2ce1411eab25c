/*
 * Draws the time as centred 24-hour text, sized to fit an eight-character HH:mm:ss string.
 */
package lormedor.inventory.Fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dashboard clock: draws the current time and redraws itself every second while attached.
 */
public class MyView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public MyView(Context context) {
        super(context);
        // 32sp is converted to pixels for this screen, so the size follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Asks for the width of "00:00:00" and the full ascent-to-descent height; resolveSize lets
        // the parent's limits override both.
        setMeasuredDimension(resolveSize((int) paint.measureText("00:00:00"), widthMeasureSpec),
                resolveSize((int) (metrics.descent - metrics.ascent), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String time = timeFormat.format(new Date());
        // Ascent is negative, so with ascent -30 and descent 8 the baseline sits 11 pixels below
        // the middle, centring the digits.
        canvas.drawText(time, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        // Each draw books the next one a second later; this is what keeps the clock moving.
        postInvalidateDelayed(1000);
    }
}
