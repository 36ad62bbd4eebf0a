/*
 * Defines a dialog that can be dismissed, plus three callbacks that each receive that dialog:
 * button click, show, and item click with view and position.
 */
package small.sleep.latte.ui.dialog;

import android.view.View;

public interface BaseDialog {
	void dismiss();

	interface OnDialogButtonClickListener {
		void onClick(BaseDialog dialog);
	}

	interface OnDialogShowListener {
		void onShow(BaseDialog dialog);
	}

	interface OnDialogItemClickListener {
		void onItemClick(BaseDialog dialog, View view, int position);
	}
}
