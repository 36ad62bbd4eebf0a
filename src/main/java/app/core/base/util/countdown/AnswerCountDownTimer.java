package app.core.base.util.countdown;

import android.os.CountDownTimer;

/**
 * A count-down that hands its ticks and its end to a CountDownListener.
 */
public class AnswerCountDownTimer extends CountDownTimer {

    private CountDownListener listener;

    public AnswerCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
