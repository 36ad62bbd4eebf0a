/*
 * Shadows MediaRecorder on top of HostMediaRecorder and adds state checks and a real-time delay.
 * Each check reads ShadowMediaRecorder's getState, so it sees how far the recorder has actually
 * got. The static failPrepares counter is shared by every recorder in a test, and the resetter
 * sets it back to zero between tests.
 */
package com.zenvobex.audition;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * A device's camera recorder, as strict as MediaRecorder on a phone: a source set outside the initial
 * state throws (a recorder that failed must be reset first), the amplitude is there only while it
 * records, and prepare takes 200 ms. While failPrepares is above 0, prepare fails, as it does for a
 * video size the device does not take.
 */
@Implements(MediaRecorder.class)
public class FussyMediaRecorder extends HostMediaRecorder {

    /**
     * Each failing prepare takes one off the count: set it to 2, and the next two prepares throw
     * while the third goes through.
     */
    public static int failPrepares;

    @Resetter
    public static void resetFailures() {
        failPrepares = 0;
    }

    @Implementation
    @Override
    protected void setAudioSource(int audioSource) {
        if (getState() != STATE_INITIAL) {
            throw new IllegalStateException("setAudioSource in state " + getState());
        }
        super.setAudioSource(audioSource);
    }

    @Implementation
    @Override
    protected void prepare() {
        // The failure comes before the sleep and before super.prepare, so a failed prepare leaves
        // the recorder's state as it was.
        if (failPrepares > 0) {
            failPrepares--;
            throw new IllegalStateException("prepare failed");
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.prepare();
    }

    @Implementation
    protected int getMaxAmplitude() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("getMaxAmplitude in state " + getState());
        }
        return 1000;
    }
}
