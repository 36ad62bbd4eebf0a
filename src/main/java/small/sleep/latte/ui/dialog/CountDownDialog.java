/*
 * Shows a dialog with a message and a button whose label counts down in seconds, then notifies a
 * listener. Use it like the alert builder: construct to record the screen size, create() to
 * inflate, optional setters, then show(). startCountDown sets the label to "3s" and posts a
 * message one second later. The inner Handler relabels and reposts each second, carrying the next
 * value in msg.obj. When the value reaches zero, it stops and calls OnCountDownFinishListener. The
 * handler keeps only a weak reference to the Dialog, but as an inner class it uses the outer
 * instance's button and listener directly.
 */
package small.sleep.latte.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvobex.audition.R;

import java.lang.ref.WeakReference;

public class CountDownDialog {
	private static Point screenSize;
	private Dialog dialog;
	private AppCompatTextView messageView;
	private AppCompatTextView negativeButton;
	/**
	 * When false, updateViews leaves the message view with whatever visibility the layout gives
	 * it.
	 */
	private boolean interruptShown = false;

	private OnCountDownFinishListener finishListener;
	private CountDownHandler handler;
	private Context context;

	public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
		this.finishListener = listener;
	}

	public CountDownDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			screenSize = new Point();
			display.getSize(screenSize);
		}
	}

	public CountDownDialog create() {
		@SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
				R.layout.view_count_down_alertdialog, null);
		LinearLayoutCompat lLayout_bg = view.findViewById(R.id.lLayout_bg);
		messageView = view.findViewById(R.id.txt_msg);
		negativeButton = view.findViewById(R.id.btn_neg);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (screenSize.x * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		if (dialogWindow != null) {
			dialogWindow.setWindowAnimations(R.style.dialog_zoom);
		}
		return this;
	}

	public CountDownDialog setInterruptCount(int interruptCount) {
		interruptShown = true;
		// Builds styled text that shows the count in red; for a count of 2 the number 2 is
		// coloured.
		Spanned interruptMessage = Html.fromHtml("面试进程已中断" + "<font color=#ff0000>"
				+ interruptCount + "</font>次");
		messageView.setText(interruptMessage);
		return this;
	}

	public CountDownDialog setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	public CountDownDialog dismiss() {
		dialog.dismiss();
		return this;
	}

	public CountDownDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	private void updateViews() {
		if (interruptShown) {
			messageView.setVisibility(View.VISIBLE);
		}
		negativeButton.setVisibility(View.VISIBLE);
		// The button is always shown, with the left-half selector.
		negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
	}

	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void show() {
		updateViews();
		dialog.show();
	}

	public void startCountDown() {
		// Clears pending ticks from an earlier run before the handler is replaced, so two
		// countdowns never interleave.
		stopCountDown();
		if (dialog != null) {
			// The Handler is created without a Looper argument, so it binds to the calling
			// thread's Looper; startCountDown must run on a thread that has one.
			handler = new CountDownHandler(dialog);
		}
		if (negativeButton != null){
			negativeButton.setText("3s");
		}

		Message message = handler.obtainMessage();
		message.what = MSG_COUNT_DOWN;
		// obj holds the next number to show. The "3s" starting label is set directly above, so the
		// first tick shows 2.
		message.obj = 2;
		handler.sendMessageDelayed(message, 1000);
	}

	private void stopCountDown() {
		if (handler != null) {
			handler.removeMessages(MSG_COUNT_DOWN);
		}
	}

	public interface OnCountDownFinishListener {
		void onCountDownFinish();
	}

	/**
	 * The same id is used to post ticks and to remove them in stopCountDown.
	 */
	private static final int MSG_COUNT_DOWN = 22222;

	private final class CountDownHandler extends Handler {

		private final WeakReference<Dialog> dialogRef;

		CountDownHandler(Dialog dialog) {
			this.dialogRef = new WeakReference<>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the Dialog has been collected, ticks are ignored and no further ones are
			// posted.
			if (dialogRef.get() == null) {
				return;
			}
			if (msg.what == MSG_COUNT_DOWN) {
				int secondsLeft = (int) msg.obj;
				// Zero is never shown: the label stays at "1s" until the finish callback fires.
				if (secondsLeft > 0) {
					if (negativeButton != null){
						negativeButton.setText(secondsLeft + "s");
					}
				}
                    Message message = Message.obtain();
                    message.what = MSG_COUNT_DOWN;
					message.obj = secondsLeft - 1;
                    // Trace: ticks arrive with 2, 1, then 0. The first two relabel and repost. At
                    // 0 nothing is posted, and the finish listener fires about three seconds after
                    // startCountDown.
                    if (secondsLeft>=1){
						sendMessageDelayed(message, 1000);
					} else {
						// Removes any queued tick before notifying, so the listener is called once
						// per run.
						stopCountDown();
						if (finishListener != null){
							finishListener.onCountDownFinish();
						}
					}
			}
		}
	}
}
