// Stand-in for the placeholder text view library (app.youkai.placeholdertextview): a plain TextView.
package app.youkai.placeholdertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlaceholderTextView extends TextView {

    public PlaceholderTextView(Context context) {
        super(context);
    }

    public PlaceholderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
