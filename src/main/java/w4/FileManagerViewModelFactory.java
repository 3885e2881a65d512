package w4;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.filemanager.FileUtils;
import com.galsario.remote.filemanager.LocalFileUtils;
import com.galsario.remote.filemanager.MediaStoreFileAccess;
import com.galsario.remote.session.filemanger.mvvm.model.LocalFileModel;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.FileManagerViewModel;

/**
 * Creates the view model of this device's file list: the device's files through the file system,
 * and from Android Q on through MediaStore as well.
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
        if (modelClass.isAssignableFrom(FileManagerViewModel.class)) {
            FileUtils fileUtils = new LocalFileUtils();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fileUtils = new MediaStoreFileAccess(fileUtils, context.getContentResolver(), context);
            }
            return (T) new FileManagerViewModel(new LocalFileModel(context, fileUtils, null));
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
