package app.core.base.util.countdown;

/**
 * What an AnswerCountDownTimer reports: each tick with the time left, and the end.
 */
public interface CountDownListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
