/*
 * Wraps a platform Dialog in a builder that must be driven in order. reset inflates a new content
 * view and a new dialog, and the setters fill them and record which parts were asked for. show
 * then applies those records to visibility and button backgrounds before displaying. The flags and
 * view fields are replaced on every reset, so one instance can serve many shows, one at a time.
 */
package small.sleep.latte.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvobex.audition.R;

/**
 * Message dialog of DialogHelper: a title, a plain message and up to two buttons, on the layout
 * CommonAlertDialog uses. Call reset() before any setter, because the setters use views that
 * reset() inflates. Call show() last.
 */
public class MessageDialog {
	private Context context;
	private Dialog dialog;
	private AppCompatTextView titleView, messageView;
	private AppCompatButton positiveButton, negativeButton;
	private AppCompatImageView lineImage;
	private boolean positiveEnabled = false, negativeEnabled = false, titleEnabled = false;
	/**
	 * Static, so every instance shares it: each constructor overwrites it with its own display's
	 * size, and reset reads the latest value.
	 */
	private static Point screenSize;

	public MessageDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Without a window service, screenSize keeps any earlier value or stays null, and reset
		// then falls back to full width.
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			screenSize = new Point();
			display.getSize(screenSize);
		}
	}

	/**
	 * Builds a fresh dialog for the next show: the title, both buttons and the divider are hidden
	 * and the message is empty. A dialog still on screen from the last show is dismissed first.
	 */
	public MessageDialog reset() {
		// Dismissing first keeps a previous dialog from staying on screen once the field points at
		// the new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The flags must start false, because updateButtons decides visibility from them alone.
		positiveEnabled = false;
		negativeEnabled = false;
		titleEnabled = false;
		@SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
				R.layout.view_audition_alertdialog, null);
		LinearLayoutCompat lLayout_bg = view.findViewById(R.id.lLayout_bg);
		titleView = view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = view.findViewById(R.id.txt_msg);
		messageView.setText("");
		negativeButton = view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineImage = view.findViewById(R.id.img_line);
		lineImage.setVisibility(View.GONE);
		// Every reset makes a new Dialog, so setCancelable and the button listeners always apply
		// to the dialog that the next show displays.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// 80% of the screen width, as CommonAlertDialog.
		int width = screenSize != null ? (int) (screenSize.x * 0.8) : ViewGroup.LayoutParams.MATCH_PARENT;
		// A 1080 px wide screen gives an 864 px card, and the cast drops any fraction.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (dialogWindow != null) {
			dialogWindow.setWindowAnimations(R.style.dialog_zoom);
		}
		return this;
	}

	public MessageDialog setTitle(String title) {
		// The title text is set now but becomes visible only when updateButtons runs at show time.
		titleEnabled = true;
		titleView.setText(title);
		return this;
	}

	public MessageDialog setMessage(String msg) {
		messageView.setText(msg);
		return this;
	}

	public MessageDialog setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	public MessageDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * The click dismisses the dialog, then runs the listener (some callers also call
	 * dismissMessageDialog; the practice round's tip does not). A null listener only dismisses.
	 */
	public MessageDialog setPositiveButton(String text, final OnClickListener listener) {
		positiveEnabled = true;
		positiveButton.setText(text);
		// The dialog is dismissed before the listener runs, so a listener that calls reset and
		// show again finds the old dialog already gone.
		positiveButton.setOnClickListener(v -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		});
		return this;
	}

	public MessageDialog setNegativeButton(String text, final OnClickListener listener) {
		negativeEnabled = true;
		negativeButton.setText(text);
		negativeButton.setOnClickListener(v -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		});
		return this;
	}

	/**
	 * Shows the views the setters asked for, with the button shapes of CommonAlertDialog. Without
	 * any button, one 确定 button that dismisses is shown.
	 */
	private void updateButtons() {
		if (titleEnabled) {
			titleView.setVisibility(View.VISIBLE);
		}
		// The four checks below cover the four combinations of the two flags, and exactly one of
		// them applies.
		if (!positiveEnabled && !negativeEnabled) {
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			// The fallback button replaces any listener with a plain dismiss.
			positiveButton.setOnClickListener(v -> dialog.dismiss());
		}
		// With two buttons, each gets a left or right shape, and the divider between them is
		// shown.
		if (positiveEnabled && negativeEnabled) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			lineImage.setVisibility(View.VISIBLE);
		}
		if (positiveEnabled && !negativeEnabled) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!positiveEnabled && negativeEnabled) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public boolean isShowing() {
		// Before the first reset there is no dialog, which counts as not showing.
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void show() {
		// updateButtons runs only here, so the visibility reflects every setter called since the
		// last reset.
		updateButtons();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
