package app.core.base.util.timer;

import java.util.TimerTask;

/**
 * A TimerTask that runs a Runnable.
 */
public class TimerTaskRunner extends TimerTask {

    private final Runnable runnable;

    public TimerTaskRunner(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
