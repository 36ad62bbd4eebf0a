/*
 * Shadows MediaRecorder through Robolectric's ShadowMediaRecorder and changes only stop. Once the
 * usual state change is done, the output file is overwritten with a fixed MP4 from the project, so
 * code that reads the recording afterwards finds real video bytes.
 */
package com.zenvobex.audition;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's camera recorder: Robolectric's MediaRecorder, which also leaves a recording at its
 * output path when it stops (the server stand-in's interviewer clip, as a real device leaves an
 * MP4 there).
 */
@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // Without an output path nothing is written; the relative source path resolves against the
        // test run's working directory.
        if (getOutputPath() != null) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(Files.readAllBytes(Paths.get("stubs/server/files/interview/interviewer.mp4")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
