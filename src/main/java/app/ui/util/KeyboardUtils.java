package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @ClassName KeyboardUtils
 */
public class KeyboardUtils {
    /**
     * 隐藏输入法
     */
    public static void hideKeyboard(Context context, View view) {
        // Only context is guarded; a null view still fails at getWindowToken.
        if (context == null) {
            return;
        }
        InputMethodManager inputManger = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Context mContext, EditText et) {
        // No null checks; both mContext and et must be non-null.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }
}
