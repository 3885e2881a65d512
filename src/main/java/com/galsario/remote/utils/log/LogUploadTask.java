/*
 * Runs a log upload as an observable chain of stages, each a StateHandler that passes the task on
 * through setHandler. start() installs a request stage, which asks an UploadLogTask for a session
 * code and upload URL. On success, an upload stage copies the log directory's files to a work
 * folder, optionally zips them and POSTs them as multipart form data on a background thread. A
 * report stage then sends the outcome under the same session code and sets STOPPED. Observers are
 * told of each state change, and error codes carry a per-stage top nibble of 0x1, 0x2 or 0x3.
 */
package com.galsario.remote.utils.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.UploadLogRequest;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.UploadResultTask;
import com.galsario.fulong.task.UploadLogTask;
import com.galsario.remote.utils.FileUtils;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upload log to a given url
 */
public class LogUploadTask extends Observable {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Upload");

    /**
     * The upload stage lists this path's entries, so it is expected to be a directory.
     */
    private final File logFile;
    private final FulongConfig fulongContext;
    private final UploadLogRequest.UploadReason callback;
    private final boolean zipLogs;

    /**
     * Null until a stage fails, and start() clears it; it holds the stage base OR-ed with a raw
     * code, e.g. 0x10000100 when the request returned no usable session data.
     */
    private Integer error;
    /**
     * Receives the session code returned by the request stage.
     */
    private String url;
    /**
     * Becomes true only when the upload succeeded and its success report was accepted.
     */
    private boolean success;
    private TaskState state = TaskState.INIT;
    /**
     * The active stage: each finishing stage replaces it, and stop() uses it to cancel whatever is
     * in flight.
     */
    private StateHandler handler;

    public Integer getError() {
        return error;
    }

    public String getLogFilePath() {
        return logFile.getAbsolutePath();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    public TaskState getState() {
        return state;
    }

    /**
     * INIT holds only before the first start; STOPPED ends every chain, whether reached by stop(),
     * a failed stage or the report callback.
     */
    public enum TaskState {
        INIT,
        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
    }

    private void setError(Integer error) {
        // Logged in hex so the stage base in the top bits stays readable.
        LOG.trace("error:{}", error == null ? null : Integer.toHexString(error));
        this.error = error;
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setState(TaskState state) {
        // Observers hear only real transitions, so setting the same state twice sends no
        // notification.
        if (this.state != state) {
            this.state = state;
            LOG.info("LogUploadTask State --> {}", state);
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Starts the new handler while holding the task's lock, so each stage's start runs under the
     * same monitor as start(), stop() and the upload thread's completion block.
     */
    private synchronized void setHandler(StateHandler handler) {
        if (this.handler != handler) {
            this.handler = handler;
            LOG.info("LogUploadTask sequence --> {}", handler);
            this.handler.start(LogUploadTask.this);
        }
    }


    /**
     * Calls the new observer at once so it sees the current state without waiting for the next
     * change.
     */
    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
        o.update(this, null);
    }

    /**
     * Ignored while starting or started; otherwise it resets error and success and begins the
     * request stage, which also lets a task that reached STOPPED be started again.
     */
    public synchronized void start() {
        LOG.trace("+");
        if (state == TaskState.STARTED || state == TaskState.STARTING) {
            LOG.warn("already in START");
        } else {
            setState(TaskState.STARTING);
            setError(null);
            setSuccess(false);

            setHandler(new StateRequestHandler());
            LOG.trace("-");
        }
    }

    /**
     * Does nothing in INIT, STOPPING or STOPPED. Otherwise it cancels the current stage and marks
     * the task STOPPED at once.
     */
    public synchronized void stop() {
        LOG.trace("+");
        if (state == TaskState.STOPPING || state == TaskState.STOPPED || state == TaskState.INIT) {
            LOG.warn("already in STOP or haven't init");
        } else {
            setState(TaskState.STOPPING);
            if (handler != null) {
                handler.stop();
            }
            setState(TaskState.STOPPED);
            LOG.trace("-");
        }
    }

    /**
     * Reached only through Builder.build(); a missing context or log file fails construction with
     * IllegalArgumentException.
     */
    private LogUploadTask(Builder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("builder should not null");
        }
        fulongContext = builder.fulongContext;
        logFile = builder.logFile;
        callback = builder.callback;
        zipLogs = builder.zipLogs;

        if (fulongContext == null) {
            throw new IllegalArgumentException("fulong context should not null");
        }
        if (logFile == null) {
            throw new IllegalArgumentException("log file should not null");
        }
    }

    /**
     * One stage of the chain. start gets the owning task and may hand control on with setHandler,
     * stop cancels the stage's own work, and mapError tags a raw code with the stage's base.
     */
    private static abstract class StateHandler {
        abstract int mapError(int error);

        abstract void start(LogUploadTask task);

        abstract void stop();
    }

    private static class StateRequestHandler extends StateHandler {
        private final int errorBase = 0x10000000;
        private final int errIllegalArgs = 0x00000100;

        private FulongTask task;

        @Override
        int mapError(int error) {
            // OR-ing keeps the raw code in the low bits, e.g. errIllegalArgs 0x100 becomes
            // 0x10000100.
            int errCode = (errorBase | error);
            switch (error) {
                case errIllegalArgs: {
                    LOG.error("Log[StateRequest] failed, request with illegal arguments, error:{}", Integer.toHexString(errCode));
                }
                break;

                default: {
                    LOG.error("Log[StateRequest] failed, fl result code:{}, error:{}", error, Integer.toHexString(errCode));
                }
                break;
            }
            return errCode;
        }

        @Override
        void start(@NonNull
                           LogUploadTask task) {
            LOG.trace("");

            this.task = new UploadLogTask(task.fulongContext, task.callback);
            this.task.setListener(new FulongTask.TaskListener() {
                @Override
                public void onTaskFinished(FulongTask service, int result, boolean done) {
                    // A request that did not finish is mapped from raw code 0, giving error
                    // 0x10000000.
                    if (!done) {
                        result = 0;
                    } else {
                        // 2 is the success result of the fulong task
                        if (result == FulongTask.RESULT_SUCCESS) {
                            UploadLogTask uploadLogTask = (UploadLogTask) service;
                            final String sessionCode = uploadLogTask.getSessionCode();
                            final String uploadUrl = uploadLogTask.getUploadUrl();

                            if (!TextUtils.isEmpty(sessionCode) && !TextUtils.isEmpty(uploadUrl)) {
                                // The auth account is passed as the upload handler's subDir,
                                // naming the work subfolder.
                                task.setUrl(sessionCode);
                                task.setHandler(new StateUploadHandler(sessionCode, uploadUrl, task.logFile, task.fulongContext.getAuthAccount(), task.zipLogs));
                                // Returning skips the failure path, because the upload stage now
                                // owns the task's state.
                                return;
                            } else {
                                result = errIllegalArgs;
                            }
                        }
                    }

                    // Reached for every outcome except a usable session code and URL; a finished
                    // request with a non-success result keeps that result as the raw code.
                    task.setError(mapError(result));
                    task.setState(TaskState.STOPPED);
                }
            });
            // STARTED is set before the request starts, so a listener that fires during start()
            // sets STOPPED after it rather than being overwritten.
            task.setState(TaskState.STARTED);
            this.task.start();
        }

        @Override
        void stop() {
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Copies the log directory's regular files into a work folder in start(), then uploads them
     * from run() on a named background thread. Unless stopped, each path ends by installing a
     * report stage that carries success or the mapped error.
     */
    private static class StateUploadHandler extends StateHandler implements Runnable {
        private final int errorBase = 0x20000000;
        /**
         * Raw codes for local failures. An HTTP status other than 200 is passed through as the raw
         * code instead, e.g. 500 becomes 0x200001F4.
         */
        private final int codeFileCopy = 1;
        private final int codeFileNoExist = 2;
        private final int codeMalformedUrl = 3;
        private final int codeFileIo = 4;

        private final String sessionCode;
        private final String uploadUrl;

        private final boolean zipLogs;

        @NonNull
        private final File logFile;

        private LogUploadTask owner;

        /**
         * Null when the log directory is missing or empty, or when createTmpFolder returned null;
         * start() treats null as codeFileNoExist.
         */
        private File workDir;
        private final String subDir;
        private final ArrayList<File> filesToUpload;

        private Future<?> uploadFuture;

        /**
         * Volatile because stop() sets it on the caller's thread while run() reads it on the
         * upload thread.
         */
        private volatile boolean cancelled;

        @Override
        int mapError(int error) {
            int errCode = (errorBase | error);

            switch (error) {
                case codeFileCopy: {
                    LOG.error("Log[StateUpload] failed, ERR_FILE_COPY, error:{}", Integer.toHexString(errCode));
                }
                break;

                case codeFileNoExist: {
                    LOG.error("Log[StateUpload] failed, ERR_FILE_NOEXIST, error:{}", Integer.toHexString(errCode));
                }
                break;

                case codeMalformedUrl: {
                    LOG.error("Log[StateUpload] failed, ERR_FILE_MALFORMEDURL, error:{}", Integer.toHexString(errCode));
                }
                break;

                case codeFileIo: {
                    LOG.error("Log[StateUpload] failed, ERR_FILE_IO, error:{}", Integer.toHexString(errCode));
                }
                break;

                default: {
                    LOG.error("Log[StateUpload] failed, ERR_UNKNOWN, error:{}", Integer.toHexString(errCode));
                }
                break;
            }

            return errCode;
        }

        private StateUploadHandler(@NonNull String sessionCode, @NonNull String uploadUrl, @NonNull File logDir, @NonNull String subDir, boolean zipLogs) {
            this.sessionCode = sessionCode;
            this.uploadUrl = uploadUrl;
            this.logFile = logDir;
            this.subDir = subDir;
            this.zipLogs = zipLogs;
            filesToUpload = new ArrayList<>();
            if (logDir == null) {
                throw new IllegalArgumentException("IllegalArgumentException, logFile should not be null");
            }
        }

        /**
         * Returns null unless the directory exists and lists at least one entry; listFiles also
         * returns null for a path that is not a directory.
         */
        private File createWorkDir(String subDir) {
            final File[] files = logFile.listFiles();
            if (logFile.exists() && files != null
                    && files.length > 0) {
                return FileUtils.createTmpFolder(subDir);
            }
            return null;
        }

        private void setWorkDir(File workDir) {
            this.workDir = workDir;
        }

        @Override
        void start(LogUploadTask task) {
            this.owner = task;
            if (logFile.exists()) {
                FileUtils.deleteTmpFolder(new File(logFile.getAbsolutePath() + File.separator + subDir + File.separator));
                setWorkDir(createWorkDir(logFile.getAbsolutePath() + File.separator + subDir + File.separator));
            }

            int errCode = 0;
            if (workDir == null) {
                errCode = codeFileNoExist;
            } else {
                // copy code here
                final File[] files = logFile.listFiles();

                if (null != files) {
                    for (File srcFile : files) {
                        if (!srcFile.isDirectory()) {
                            // Each copy gets the session code and .log appended, e.g. app.txt with
                            // code S1 becomes app.txtS1.log; subdirectories are skipped.
                            File dstFile = new File(workDir, srcFile.getName() + sessionCode + ".log");
                            // The first failed copy ends the loop with codeFileCopy, and no upload
                            // is made.
                            if (!FileUtils.copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath())) {
                                errCode = codeFileCopy;
                                break;
                            }
                            filesToUpload.add(dstFile);
                        }
                    }
                }

                // Only a complete, non-empty copy is uploaded; the task's state stays as it is
                // until run() finishes.
                if ((filesToUpload.size() > 0) && (errCode == 0)) {
                    // copy success, upload now
                    uploadFuture = ThreadUtils.submitNamed(StateUploadHandler.this, "UploadDebugLog" + sessionCode);
                    return;
                }
                // A directory that holds only subfolders copies nothing and is reported as
                // codeFileNoExist.
                if (errCode == 0) {
                    // nothing was copied
                    errCode = codeFileNoExist;
                }
            }

            // Local failures skip the upload but still go through the report stage, which sends
            // the mapped error under the session code.
            errCode = mapError(errCode);
            task.setError(errCode);
            task.setHandler(new StateReportHandler(sessionCode, errCode));
            FileUtils.deleteTmpFolder(workDir);
        }

        @Override
        public void run() {
            LOG.trace("");
            int errCode = 0;

            final String mp_boundary = "--";
            // A fresh 32-character boundary of digits and lowercase letters for each request,
            // which makes it unlikely to occur inside the log bytes.
            final String boundary = new RandomStringGenerator(32).generate();
            final String end = "\r\n";
            final String uploadString = mp_boundary + boundary + end;

            boolean uploadResult = false;
            HttpURLConnection conn = null;
            try {

                URL url = new URL(uploadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "ANDSRC upload");
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                final OutputStream output = conn.getOutputStream();
                DataOutputStream ds = new DataOutputStream(output);

                // When zipping, all copies are packed into sessionCode.zip in the work folder, and
                // that single archive replaces the list.
                if (zipLogs) {

                    FileUtils.zipFiles(filesToUpload, workDir.getAbsolutePath() + File.separator + sessionCode + ".zip");

                    filesToUpload.clear();

                    filesToUpload.add(new File(workDir.getAbsolutePath() + File.separator + sessionCode + ".zip"));
                }

                // Each file is sent as a logfiles[] part named after the file, streamed in 1 KB
                // chunks.
                for (File file : filesToUpload) {
                    ds.write(new StringBuffer().append(uploadString)
                            .append("Content-Disposition: form-data; name=\"logfiles[]\"; filename=\"" + file.getName() + "\""
                                    + end + end).toString().getBytes());

                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buf = new byte[1024];               // Adjust if you want
                        int count;

                        while ((count = in.read(buf)) != -1) {
                            ds.write(buf, 0, count);
                        }
                    }

                    ds.write(new StringBuffer().append(end).append(uploadString).toString().getBytes());
                }

                // The session_code field follows the boundary written after the last file and is
                // closed by the final --boundary-- delimiter.
                ds.write(new StringBuffer().append("Content-Disposition: form-data; name=\"session_code\"" + end + end)
                        .append(sessionCode + end).append(mp_boundary + boundary + mp_boundary + end).toString().getBytes());

                ds.flush();
                ds.close();

                /* read response */
                int res = conn.getResponseCode();
                // Only 200 counts as success; any other status becomes the raw error, and
                // exceptions map to codeMalformedUrl or codeFileIo.
                if (res == HttpURLConnection.HTTP_OK) {
                    LOG.trace("{}", conn.getContent().toString());
                    uploadResult = true;
                } else {
                    errCode = res;
                }

            } catch (MalformedURLException e) {
                LOG.error("MalformedURLException error :\n", e);
                errCode = codeMalformedUrl;
            } catch (Exception e) {
                LOG.error("Exception error :\n", e);
                errCode = codeFileIo;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Runs after every outcome of the request, including exceptions.
            FileUtils.deleteTmpFolder(workDir);

            // Locking the owner orders this block against stop(). If stop() ran first, cancelled
            // is set and no report stage is installed; otherwise stop() waits until the report
            // stage is in place.
            synchronized (owner) {
                if (cancelled) {
                    return;
                }
                if (uploadResult) {
                    owner.setHandler(new StateReportHandler(sessionCode, StateReportHandler.STATUS_SUCCESS));
                } else {
                    errCode = mapError(errCode);
                    owner.setError(errCode);
                    owner.setHandler(new StateReportHandler(sessionCode, errCode));
                }
            }
        }

        @Override
        void stop() {
            // The flag is set first so that a run() still going after the interrupt returns before
            // reporting.
            cancelled = true;
            if (uploadFuture != null) {
                try {
                    // cancel(true) interrupts an upload already running, and a future that has not
                    // started never runs.
                    uploadFuture.cancel(true);
                } catch (Exception e) {
                    LOG.warn("stop exception:\n", e);
                }
            }
        }
    }

    /**
     * Reports the outcome for the session through an UploadResultTask. The stage is either
     * STATUS_SUCCESS or a mapped error code from an earlier stage, and the listener sets STOPPED
     * on every callback.
     */
    private static class StateReportHandler extends StateHandler {
        private static final int STATUS_SUCCESS = 1;

        private final int errorBase = 0x30000000;
        private final String sessionCode;
        private final int stage;

        private FulongTask task;

        @Override
        int mapError(int error) {
            final int errCode = (errorBase | error);
            LOG.error("Log[StateReport] failed, fl result code:{}, error:{}", error, Integer.toHexString(errCode));
            return errCode;
        }

        public StateReportHandler(String sessionCode, int stage) {
            this.sessionCode = sessionCode;
            this.stage = stage;
        }

        @Override
        void start(LogUploadTask uploadTask) {
            // With an empty session code, nothing is reported and the task's state is left
            // unchanged.
            if (TextUtils.isEmpty(sessionCode)) {
                LOG.warn("IllegalArgument empty sessionCode, should not enter here");
                return;
            }

            final FulongTask.TaskListener listener = new FulongTask.TaskListener() {
                @Override
                public void onTaskFinished(FulongTask service, int result, boolean done) {
                    boolean isSuccess = false;
                    if (done) {
                        // 2 is the success result of the fulong task
                        if (result == FulongTask.RESULT_SUCCESS) {
                            isSuccess = true;
                            result = 0;
                        }
                    } else {
                        // A report that did not finish is mapped from raw code 0.
                        result = 0;
                    }

                    // Report results count only after a successful upload; after a failed upload
                    // the earlier error is kept whatever happens here. E.g. a failed report with
                    // raw 5 after a good upload sets error 0x30000005.
                    if (isSuccess) {
                        if (stage == STATUS_SUCCESS) {
                            uploadTask.setSuccess(true);
                        }
                    } else {
                        if (stage == STATUS_SUCCESS) {
                            uploadTask.setError(mapError(result));
                        }
                    }
                    uploadTask.setState(TaskState.STOPPED);
                }
            };
            task = new UploadResultTask(uploadTask.fulongContext, sessionCode, stage);
            task.setListener(listener);
            task.start();
        }

        @Override
        void stop() {
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Builds random strings from the 36 characters 0-9 and a-z, drawing from SecureRandom and
     * reusing one buffer for each call.
     */
    private static class RandomStringGenerator {
        private static final char[] ALPHANUMERIC;

        static {
            final StringBuilder sb = new StringBuilder();
            for (char c = '0'; c <= '9'; c++) {
                sb.append(c);
            }
            for (char c = 'a'; c <= 'z'; c++) {
                sb.append(c);
            }
            ALPHANUMERIC = sb.toString().toCharArray();
        }

        private final Random random = new SecureRandom();
        private final char[] buffer;

        public RandomStringGenerator(int length) {
            if (length < 1) {
                throw new IllegalArgumentException("length < 1: " + length);
            }
            this.buffer = new char[length];
        }

        public String generate() {
            for (int i = 0; i < this.buffer.length; ++i) {
                this.buffer[i] = ALPHANUMERIC[this.random.nextInt(ALPHANUMERIC.length)];
            }
            return new String(this.buffer);
        }
    }


    /**
     * Collects the constructor's inputs. build() throws IllegalArgumentException if the context or
     * log file was never set, while callback and zipLogs are not checked and zipLogs defaults to
     * false.
     */
    public static class Builder {
        private File logFile;
        private FulongConfig fulongContext;
        private UploadLogRequest.UploadReason callback;
        private boolean zipLogs;

        public LogUploadTask build() throws IllegalArgumentException {
            return new LogUploadTask(this);
        }

        public Builder setZipLogs(boolean zipLogs) {
            this.zipLogs = zipLogs;
            return this;
        }

        public Builder setFulongContext(FulongConfig fulongContext) {
            this.fulongContext = fulongContext;
            return this;
        }

        public Builder setLogFile(File logFile) {
            this.logFile = logFile;
            return this;
        }

        /**
         * Wraps the path in a File without checking that it exists.
         */
        public Builder setLogFile(String logFilePath) {
            this.logFile = new File(logFilePath);
            return this;
        }

        public Builder setCallback(UploadLogRequest.UploadReason callback) {
            this.callback = callback;
            return this;
        }
    }
}
