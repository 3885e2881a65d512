/*
 * Drives FeedbackViewModel.prepareAttachment on a temporary log folder under Robolectric and reads
 * the outcome from its attachment LiveData. awaitResult runs the main looper's queued tasks and
 * polls until the value is non-null and no longer LOADING, so each test starts the work before
 * waiting. One test writes two log files and opens the returned path as a zip to compare the entry
 * names. The other passes an empty folder and expects success with an empty path.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galsario.remote.mail.Resource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackViewModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Resource<String> awaitResult(FeedbackViewModel model) throws InterruptedException {
        // Gives up after 500 rounds with a 10 ms sleep each, about five seconds plus idling time.
        for (int i = 0; i < 500; i++) {
            // Idling runs the tasks queued on the main looper, so values delivered through it
            // become visible to getValue.
            shadowOf(Looper.getMainLooper()).idle();
            Resource<String> r = model.attachment.getValue();
            if (r != null && r.status != Resource.ResourceStatus.LOADING) {
                return r;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result");
    }

    @Test
    public void sendLogArchiveHoldsTheLogFiles() throws Exception {
        File logs = tmp.newFolder("logs");
        for (String name : new String[]{"app.log", "session.log"}) {
            try (FileWriter w = new FileWriter(new File(logs, name))) {
                w.write("line of " + name + "\n");
            }
        }
        FeedbackViewModel model = new FeedbackViewModel();
        model.prepareAttachment(logs);

        Resource<String> result = awaitResult(model);
        assertEquals(Resource.ResourceStatus.SUCCESS, result.status);
        // A TreeSet sorts the names, so the check does not depend on the order of entries in the
        // archive.
        TreeSet<String> names = new TreeSet<>();
        try (ZipFile zip = new ZipFile(result.data)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                names.add(e.nextElement().getName());
            }
        }
        assertEquals("[app.log, session.log]", names.toString());
    }

    @Test
    public void emptyLogFolderGivesNoArchive() throws Exception {
        FeedbackViewModel model = new FeedbackViewModel();
        model.prepareAttachment(tmp.newFolder("empty"));

        Resource<String> result = awaitResult(model);
        assertEquals(Resource.ResourceStatus.SUCCESS, result.status);
        // An empty folder gives success with an empty path, not an error and not an archive.
        assertEquals("", result.data);
    }
}
