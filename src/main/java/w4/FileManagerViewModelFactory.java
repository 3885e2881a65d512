/*
 * Builds the file manager view model for this device's files and gives it a model over the local
 * file system. Only the application context is kept, so the factory holds no reference to a
 * short-lived screen.
 */
package w4;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.filemanager.LocalFileUtils;
import com.galsario.remote.session.filemanger.mvvm.model.LocalFileModel;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.FileManagerViewModel;

/**
 * Creates the view model of this device's file list, which works on the device's files through
 * the file system.
 */
public class FileManagerViewModelFactory implements ViewModelProvider.Factory {

    private final Context context;

    public FileManagerViewModelFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts a request for FileManagerViewModel or any of its supertypes.
        // Any other class throws instead of returning null.
        if (modelClass.isAssignableFrom(FileManagerViewModel.class)) {
            return (T) new FileManagerViewModel(new LocalFileModel(context, new LocalFileUtils(), null));
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
