/*
 * Builds an alert dialog from a fixed layout through chained calls. Construct it with a Context,
 * which records the screen size, then call create() to inflate the views and make the Dialog, then
 * the setters, then show(). The setters act on views made by create(), so they must follow it.
 * show() runs updateButtons, which reads the flags raised by the setters. It reveals the title and
 * chooses which buttons appear and which background selector each one gets. screenSize is static,
 * so every instance shares the reading taken by the most recent construction.
 */
package small.sleep.latte.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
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

public class CommonAlertDialog {
	private Context context;
	private Dialog dialog;
	private AppCompatTextView titleView, messageView;
	private AppCompatButton positiveButton, negativeButton;
	private AppCompatImageView lineImage;
	private boolean positiveEnabled = false, negativeEnabled = false, titleEnabled = false;
	/**
	 * Filled only when a WindowManager is available. create() reads it without a null check.
	 */
	private static Point screenSize;

	public CommonAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			screenSize = new Point();
			display.getSize(screenSize);
		}
	}

	public CommonAlertDialog create() {
		// Inflated with no parent, so the root's XML layout params are dropped; that is why the
		// width of lLayout_bg is set by hand below.
		@SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
				R.layout.view_audition_alertdialog, null);
		LinearLayoutCompat lLayout_bg = view.findViewById(R.id.lLayout_bg);
		titleView = view.findViewById(R.id.txt_title);
		// Every optional part starts hidden, and updateButtons reveals the ones that were
		// configured when show() runs.
		titleView.setVisibility(View.GONE);
		messageView = view.findViewById(R.id.txt_msg);
		// Placeholder message, kept if setMessage is never called.
		messageView.setText("面试准备");
		// setFlags replaces all paint flags with underline alone, which removes anti-aliasing; the
		// next line turns it back on.
		messageView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		messageView.getPaint().setAntiAlias(true);
		negativeButton = view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineImage = view.findViewById(R.id.img_line);
		lineImage.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// The panel is 80% of the screen width; a 1080 px wide screen gives (int)(1080 * 0.8) =
		// 864 px.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (screenSize.x * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		if (dialogWindow != null) {
			dialogWindow.setWindowAnimations(R.style.dialog_zoom);
		}
		return this;
	}

	public CommonAlertDialog setTitle(String title) {
		titleEnabled = true;
		// Only an empty string gets the placeholder title; null goes straight to setText.
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public CommonAlertDialog setMessage(String msg) {
		if ("".equals(msg)) {
			messageView.setText("内容");
		} else {
			messageView.setText(msg);
		}
		return this;
	}

	public CommonAlertDialog setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	public CommonAlertDialog dismiss() {
		dialog.dismiss();
		return this;
	}

	public CommonAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public CommonAlertDialog setPositiveButton(String text,
	                                           final OnClickListener listener) {
		// The text and listener apply at once, but the button only becomes visible when show()
		// runs updateButtons.
		positiveEnabled = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		// With a null listener, a click does nothing and does not dismiss the dialog.
		positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
		return this;
	}

	public CommonAlertDialog setNegativeButton(String text,
	                                           final OnClickListener listener) {
		negativeEnabled = true;
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
		return this;
	}

	public CommonAlertDialog setMessageClickListener(final OnClickListener listener) {
		messageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
		return this;
	}

	public CommonAlertDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		dialog.setOnDismissListener(dismissListener);
		return this;
	}

	/**
	 * Chooses from the flags. With no button set, a default single positive button appears and
	 * dismisses on click. With both set, they get left and right selectors and a divider. With
	 * only one set, that button appears alone with the single selector.
	 */
	private void updateButtons() {
		if (titleEnabled) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (!positiveEnabled && !negativeEnabled) {
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			// Replaces any earlier click handler; this branch runs only when setPositiveButton was
			// never called.
			positiveButton.setOnClickListener(v -> dialog.dismiss());

		}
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

	/**
	 * Returns false before create(), since there is no dialog yet.
	 */
	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void show() {
		// Runs before show so the dialog appears with its final visibility. Each later show()
		// applies the flags again.
		updateButtons();
		dialog.show();
	}
}
