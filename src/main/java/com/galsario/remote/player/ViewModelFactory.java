/*
 * Supplies RecorderViewModel instances to a ViewModelProvider; every model this factory creates
 * shares the one MediaMuxerWorker built from the given FileOpener when the factory is constructed.
 */
package com.galsario.remote.player;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.recorder.MediaMuxerWorker;
import com.galsario.recorder.Recorder;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;

import com.galsario.recorder.StorageManager.FileOpener;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Recorder recorder;

    public ViewModelFactory(FileOpener opener) {
        recorder = new MediaMuxerWorker(opener);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
        // isAssignableFrom accepts RecorderViewModel and any of its supertypes, such as ViewModel
        // itself; any other class gets null.
        if ((aClass.isAssignableFrom(RecorderViewModel.class))) {
            try {
                return (T) new RecorderViewModel(recorder);
            } catch (Exception e) {
                // A constructor failure is rethrown as IllegalArgumentException without the
                // original cause.
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }

}
