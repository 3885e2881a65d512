package com.galsario.remote.session.filemanger.mvvm.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsario.remote.filemanager.FileUtilsLegacyImpl;
import com.galsario.remote.filemanager.LocalFolderFileClient;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * File transfer: a file of this device is listed by the local file model and sent through the
 * transfer handler to the remote side (the file-client stand-in over a folder), which reports its
 * progress and completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listedLocalFileIsSentToTheRemoteSideWithProgress() throws Exception {
        File phone = tmp.newFolder("phone");
        File computer = tmp.newFolder("computer");
        byte[] data = new byte[200_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(new File(phone, "report.bin").toPath(), data);

        BlockingQueue<FileResource<FileListResult>> listings = new LinkedBlockingQueue<>();
        LocalFileModel local = new LocalFileModel(RuntimeEnvironment.getApplication(), new FileUtilsLegacyImpl(),
                new FileModel.FileModelCallback() {
                    @Override public void onFileOpResult(FileResource<FileOpResult> result) {}
                    @Override public void onFileListResult(FileResource<FileListResult> result) {
                        listings.add(result);
                    }
                    @Override public void onComputerName(String name) {}
                    @Override public void onDeleteFailed(String filePath) {}
                    @Override public void onRenameFailed(String srcPath, String name) {}
                });
        local.listFiles(phone.getPath());
        FileResource<FileListResult> listing;
        do {
            listing = listings.poll(5, TimeUnit.SECONDS);
            assertNotNull(listing);
        } while (listing.status != FileResource.Status.SUCCESS);
        FileDescriptor file = listing.data.files.get(0);
        assertEquals("report.bin", file.getDisplayName());

        LocalFolderFileClient remote = new LocalFolderFileClient(computer, "PC");
        List<Long> progress = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        FileTransferHandler handler = new FileTransferHandler(new RemoteFileModel(remote, "uuid-1", 2, null),
                remote, "uuid-1", 2, new FileTransferClient.FileTransferListener() {
                    @Override public void onTransferProgress(String id, long percent, long size, long bps) {
                        progress.add(percent);
                    }
                    @Override public void onTransferDone(String id) {
                        done.countDown();
                    }
                    @Override public void onTransferFailed(String id, int result) {}
                    @Override public void onTransStatusChanged(String id, int status) {}
                });
        remote.setSink(handler);

        handler.startUpload(file.path, "/", file.getDisplayName());

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(progress.size() > 1);
        assertEquals(100L, (long) progress.get(progress.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(new File(computer, "report.bin").toPath()));
    }
}
