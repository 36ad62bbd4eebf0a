/*
 * Shows or hides the soft keyboard through the InputMethodManager system service.
 */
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
        // A null context returns quietly, but view must be non-null because its window token picks
        // the window whose keyboard is hidden.
        if (context == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Context context, EditText editText) {
        // No null checks; both context and editText must be non-null.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests the keyboard for editText; it usually shows only when editText has
        // focus.
        imm.showSoftInput(editText, 0);
    }
}
