/*
 * Describes a recording at one moment: files saved so far, an error code that is 0 except for
 * errors, and the byte limit in use. The constructor copies the given list, so later changes to
 * the caller's list do not show here; ofRunning has no files.
 */
package com.galsario.remote.video.recorder.mvvm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RecordingResult {
    public final List<String> outputFiles = new ArrayList<>();
    public final int errorCode;
    public final long limitSize;

    private RecordingResult(@Nullable List<String> files, int error, long limitSize) {
        if (files != null) {
            outputFiles.addAll(files);
        }

        errorCode = error;

        this.limitSize = limitSize;
    }

    public static RecordingResult ofError(@Nullable List<String> files, int error, long limitSize) {
        return new RecordingResult(files, error, limitSize);
    }

    public static RecordingResult ofRunning(long limitSize) {
        return new RecordingResult(null, 0, limitSize);
    }

    public static RecordingResult ofSuccess(@NonNull List<String> files, long limitSize) {
        return new RecordingResult(files, 0, limitSize);
    }
}
