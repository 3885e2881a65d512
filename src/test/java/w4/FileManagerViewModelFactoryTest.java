package w4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.mvvm.model.FileListResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileOpResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.FileManagerViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileManagerViewModelFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static <T> FileResource<T> await(LiveData<FileResource<T>> data) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FileResource<T> r = data.getValue();
            if (r != null && r.status != FileResource.Status.START) {
                return r;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result");
    }

    private FileManagerViewModel create() {
        return new FileManagerViewModelFactory(RuntimeEnvironment.getApplication())
                .create(FileManagerViewModel.class);
    }

    @Test
    public void deviceFolderIsListedAndAFileDeleted() throws Exception {
        File dir = tmp.newFolder("device");
        File a = new File(dir, "a.txt");
        assertTrue(a.createNewFile());
        assertTrue(new File(dir, "b.txt").createNewFile());
        FileManagerViewModel model = create();

        model.openFolder(dir.getPath());
        FileResource<FileListResult> listing = await(model.getListing());
        assertEquals(FileResource.Status.SUCCESS, listing.status);
        TreeSet<String> names = new TreeSet<>();
        for (FileDescriptor f : listing.data.files) {
            names.add(f.getDisplayName());
        }
        assertEquals("[a.txt, b.txt]", names.toString());

        // The file list's delete action goes through uploadFiles.
        model.uploadFiles(Collections.singletonList(a));
        FileResource<FileOpResult> deleted = await(model.getOperationResult());
        assertEquals(FileResource.Status.SUCCESS, deleted.status);
        assertFalse(a.exists());
    }

    @Test
    public void missingFolderIsAListingError() throws Exception {
        FileManagerViewModel model = create();
        model.openFolder(new File(tmp.getRoot(), "gone").getPath());
        FileResource<FileListResult> listing = await(model.getListing());
        assertEquals(FileResource.Status.ERROR, listing.status);
        assertEquals(2, listing.data.error);
    }
}
