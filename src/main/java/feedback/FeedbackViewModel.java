package feedback;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.mail.LogCompressor;
import com.galsario.remote.mail.Resource;

import java.io.File;

/**
 * Packs the log files of a folder into the zip that a feedback or log mail attaches. The path of
 * the zip arrives through {@link #attachment} (also named {@link #result}): LOADING while packing,
 * then SUCCESS with the path, or with an empty path when the folder holds no log file (the mail then
 * goes without an attachment).
 */
public class FeedbackViewModel extends ViewModel {

    public final MutableLiveData<Resource<String>> attachment = new MutableLiveData<>();
    public final MutableLiveData<Resource<String>> result = attachment;

    private LogCompressor compressor;

    public void prepareAttachment(File logDir) {
        release();
        attachment.setValue(Resource.loading(null));
        compressor = new LogCompressor(logDir,
                zipFilePath -> attachment.postValue(Resource.success(zipFilePath == null ? "" : zipFilePath)));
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
