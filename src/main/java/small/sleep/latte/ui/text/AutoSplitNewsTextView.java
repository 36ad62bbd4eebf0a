/*
 * Adds no behaviour of its own: every constructor hands its arguments straight to
 * AppCompatTextView, so it inflates, measures and draws just like one.
 */
package small.sleep.latte.ui.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The question text of the voice modules (activity_ai_voice_module_news): a plain
 * AppCompatTextView that layouts can name.
 */
public class AutoSplitNewsTextView extends AppCompatTextView {

    public AutoSplitNewsTextView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls, with the XML attributes.
     */
    public AutoSplitNewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitNewsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
