// Stand-in for the animated text view library (com.hanks.htextview): shows new text with a short fade-in.
package com.hanks.htextview.line;

import android.content.Context;
import android.util.AttributeSet;

import com.hanks.htextview.base.HTextView;

public class LineTextView extends HTextView {

    public LineTextView(Context context) {
        super(context);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void animateText(CharSequence text) {
        setText(text);
        setAlpha(0f);
        animate().alpha(1f).setDuration(400);
    }
}
