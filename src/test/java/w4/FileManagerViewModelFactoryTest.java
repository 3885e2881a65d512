/*
 * Builds a FileManagerViewModel through FileManagerViewModelFactory and drives it against
 * temporary folders under Robolectric. The await helper runs the main looper and polls a
 * FileResource LiveData until it leaves START; the tests use it for both the folder listing and
 * the operation result. One test lists a folder and deletes a file through uploadFiles. Another
 * calls setSortOrder with OP_DELETE while the delete is still queued behind a held single-thread
 * executor. A third expects error code 2 for a missing folder. ThreadUtils' executor is set
 * through a static call, so the held-executor test puts a cached pool back afterwards.
 */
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
import com.galsario.remote.session.filemanger.mvvm.model.FileModel;
import com.galsario.remote.session.filemanger.mvvm.model.FileOpResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.FileManagerViewModel;
import com.galsario.remote.utils.thread.ThreadUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileManagerViewModelFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static <T> FileResource<T> await(LiveData<FileResource<T>> data) throws InterruptedException {
        // Gives up after 500 rounds with a 10 ms sleep each, about five seconds plus idling time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FileResource<T> r = data.getValue();
            // START counts as still pending, so only a later status ends the wait.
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
        // Sorting the display names makes the check independent of the order of the listing.
        TreeSet<String> names = new TreeSet<>();
        for (FileDescriptor f : listing.data.files) {
            names.add(f.getDisplayName());
        }
        assertEquals("[a.txt, b.txt]", names.toString());

        // The file list's delete action goes through uploadFiles.
        model.uploadFiles(Collections.singletonList(a));
        // The delete reports through the operation-result LiveData, not the listing.
        FileResource<FileOpResult> deleted = await(model.getOperationResult());
        assertEquals(FileResource.Status.SUCCESS, deleted.status);
        assertFalse(a.exists());
    }

    @Test
    public void cancellingTheDeleteStopsTheQueuedDelete() throws Exception {
        File a = tmp.newFile("kept.txt");
        FileManagerViewModel model = create();
        // One worker, held busy, so the delete waits in the queue until it is cancelled.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        CountDownLatch busy = new CountDownLatch(1);
        worker.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        });
        // Installed before uploadFiles, so work that the view model submits through ThreadUtils
        // queues behind the blocking task.
        ThreadUtils.setExecutor(worker);
        try {
            model.uploadFiles(Collections.singletonList(a));
            // Called while the delete still waits in the queue; the file still existing at the end
            // shows the queued delete did nothing.
            model.setSortOrder(FileModel.OP_DELETE);
            // The latch is released only after the cancel call, which fixes the order of the two.
            busy.countDown();
            worker.shutdown();
            // shutdown still runs queued tasks, so waiting for termination means the delete has
            // either run or been skipped before the file is checked.
            assertTrue(worker.awaitTermination(5, TimeUnit.SECONDS));
        } finally {
            // Runs even when an assertion fails, so later tests never submit to the shut-down
            // worker.
            ThreadUtils.setExecutor(Executors.newCachedThreadPool());
        }
        assertTrue(a.exists());
    }

    @Test
    public void missingFolderIsAListingError() throws Exception {
        FileManagerViewModel model = create();
        model.openFolder(new File(tmp.getRoot(), "gone").getPath());
        FileResource<FileListResult> listing = await(model.getListing());
        assertEquals(FileResource.Status.ERROR, listing.status);
        // A folder that does not exist gives error 2 in the listing's data.
        assertEquals(2, listing.data.error);
    }
}
