/*
 * Three callbacks, each given the clicked view; StatusLayoutManager calls the empty and error ones
 * from its buttons.
 */
package small.sleep.latte.ui.status;

import android.view.View;

/**
 * Clicks on the button of StatusLayoutManager's empty and error layouts, and of a custom layout.
 */
public interface OnStatusChildClickListener {

    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    void onCustomChildClick(View view);
}
