package feedback;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.mail.LogCompressor;
import com.galsario.remote.mail.Resource;

import java.io.File;

/**
 * Packs the log files of a folder into the zip that a feedback or log mail attaches. The path of
 * the zip arrives through {@link #attachment} (also named {@link #result}): LOADING while packing,
 * then SUCCESS with the path, or ERROR when the folder holds no log file.
 */
public class FeedbackViewModel extends ViewModel {

    public final MutableLiveData<Resource<String>> attachment = new MutableLiveData<>();
    public final MutableLiveData<Resource<String>> result = attachment;

    private LogCompressor compressor;

    public void prepareAttachment(File logDir) {
        release();
        attachment.setValue(Resource.loading(null));
        compressor = new LogCompressor(logDir, zipFilePath -> {
            if (zipFilePath != null) {
                attachment.postValue(Resource.success(zipFilePath));
            } else {
                attachment.postValue(Resource.error("No log files", null));
            }
        });
    }

    public void collectLogs(File logDir) {
        prepareAttachment(logDir);
    }

    /** Stops packing and deletes the zip. */
    public void release() {
        if (compressor != null) {
            compressor.cancel();
            compressor = null;
        }
    }

    @Override
    protected void onCleared() {
        release();
    }
}
