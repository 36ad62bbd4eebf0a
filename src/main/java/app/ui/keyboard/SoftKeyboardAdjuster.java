/*
 * Keeps an activity's content view sized to the part of the window that stays visible, so the soft
 * keyboard shrinks it instead of covering it. assistActivity creates an instance that lives only
 * through the global layout listener it registers on the first child of android.R.id.content. On
 * each layout pass the listener compares the visible height with the stored one and resizes the
 * child when it has changed.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * @ClassName SoftKeyboardAdjuster
 */
public class SoftKeyboardAdjuster {
    private FrameLayout.LayoutParams contentParams; // content的布局
    private int previousVisibleHeight; // 用来标记键盘状态
    private View contentView; // 内容view

    /**
     * 设置那个Activity适配
     */
    public static void assistActivity(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }

    private SoftKeyboardAdjuster(Activity activity) {
        // 获取到底部布局,也可以获取自己布局里面的RootView
        FrameLayout content = activity.findViewById(android.R.id.content);
        // getChildAt(0) is the view set by setContentView, so assistActivity must be called after
        // that.
        contentView = content.getChildAt(0);
        //添加该布局的监听事件,也可以在自己布局根布局();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });

        // 获取需要适配布局的布局参数
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        // For example, with a root of 2000 px and a visible height of 1200, the gap is 800, which
        // exceeds 500 (a quarter of the root), so the height becomes 1200. A visible height of
        // 1900 gives a gap of 100, which is treated as no keyboard, so the height is the full
        // 2000.
        int visibleHeight = computeVisibleHeight();
        // 通过当前可见高度与之前的作比较来判断键盘状态
        if (visibleHeight != previousVisibleHeight) {
            // 获取到rootView的高度
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            // 计算rootView高度与当前可见高度的差距。
            int heightDifference = usableHeightSansKeyboard - visibleHeight;

            //将差距的值与整个布局高度四分之一做比较。
            //来判断键盘状态
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出时的高度。
                contentParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起时的高度。
                contentParams.height = usableHeightSansKeyboard;
            }
            // 重新是setview的展示高度，来增加或者减少设置距离来达到适配效果
            contentView.requestLayout();
            // Stored last so that the requestLayout above, which fires this listener again, does
            // nothing when the visible height is unchanged.
            previousVisibleHeight = visibleHeight;
        }
    }

    /**
     * 计算出当前可视屏幕高度
     */
    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window frame that is not covered by system bars or the keyboard.
        return (r.bottom - r.top);
    }
}
