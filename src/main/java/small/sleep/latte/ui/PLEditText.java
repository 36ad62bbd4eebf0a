/*
 * Subclasses AppCompatEditText without adding behaviour. The three constructors pass straight to
 * the parent, so the field can be built in code or inflated from XML, with or without a style
 * attribute.
 */
package small.sleep.latte.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The answer field of the text module (activity_interview_text): a plain AppCompatEditText that
 * layouts can name.
 */
public class PLEditText extends AppCompatEditText {

    public PLEditText(Context context) {
        super(context);
    }

    public PLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
