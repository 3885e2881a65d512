/*
 * Shows transfer progress and a list of transfer records for the FileTransferActivity that hosts
 * it. While resumed, it observes the session's transfer view model. FileTransferStats reduces each
 * map update to a percent, an error flag and a record list, and updateProgress applies these on
 * the main thread. When that list is empty, the dialog cancels itself, resets the activity's
 * fragment mode and clears the tasks. Tapping a row cancels or resumes that task and then removes
 * it. The cancel button asks for confirmation before retrying and clearing all tasks.
 */
package com.galsario.remote;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FileTransferDialogBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.FileTransferProgressAdapter;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.builder.FileTransferSession;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.fileutils.FileTransferRecord;
import com.galsario.remote.session.filemanger.fileutils.FileTransferStats;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Must be attached to a FileTransferActivity that also implements DismissListener, because
 * onCreateView casts the activity to both.
 */
public class FileTransferProgressDialog extends DialogFragment {
    public static final String TAG = "FileTransferProgressDialog";
    private final Logger log = LoggerFactory.getLogger("ST-FileTransfer");
    private FileTransferDialogBinding binding;
    private FileTransferProgressAdapter adapter;
    /**
     * The list handed to the adapter in onCreateView. updateProgress refills it in place and then
     * notifies the adapter.
     */
    private final List<FileTransferRecord> records = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the dialog. postProgress uses it for
     * updates that arrive off the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Fragment tag of the confirmation dialog. It is used to show the dialog, to find it for
     * dismissal, and to avoid showing it twice.
     */
    private final String cancelAllTag = "CANCEL_ALL_TRANSFER";

    // Session ID
    @Deprecated
    private long sessionId;

    /**
     * Taken from the activity in onCreateView. onResume and onPause attach and detach the observer
     * only when it is non-null.
     */
    private FileTransferSession session;
    private DismissListener dismissListener;

    /**
     * Kept in a field so onResume and onPause pass the same reference. A fresh method reference
     * each time would be a distinct object.
     */
    private final Observer<Map<String, FileResource<FileTransferRecord>>> observer =
            FileTransferProgressDialog.this::onRecordsChanged;

    /**
     * Makes the window full width and three fifths of the display height, for example 1200 px on a
     * 2000 px display. With a virtual nav bar and force_fsg_nav_bar at 0 or absent, the window is
     * anchored at TOP with y = 2000 − 1200 = 800. Otherwise it is anchored at BOTTOM. Any failure
     * is logged.
     */
    private void adjustWindowSize() {
        try {
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();

            params.windowAnimations = R.style.dialogAnim;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 5;
            if (hasVirtualNavBar()) {
                int mode = Settings.Global.getInt(getContext().getContentResolver(), "force_fsg_nav_bar", 0);
                if (mode == 0) {
                    // place the dialog so that its bottom sits at the visible screen height
                    params.gravity = Gravity.TOP;
                    params.y = getScreenHeight() - params.height;
                } else {
                    params.gravity = Gravity.BOTTOM;
                }
            } else {
                // no nav bar
                params.gravity = Gravity.BOTTOM;
            }
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_window)));
            window.setAttributes(params);
        } catch (Exception e) {
            log.error("adjustFragmentSize exception:\n", e);
        }
    }

    /**
     * Closes the confirmation dialog if it is showing. It is called when the record list empties,
     * so that dialog does not outlive this one.
     */
    private void dismissCancelAllDialog() {
        DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(cancelAllTag);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                log.warn("dismiss CANCEL_ALL_TRANSFER dialog Exception: \n", e);
            }
        }
    }

    private int getScreenHeight() {
        if (getActivity() == null)
            return 0;
        return getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full height including system
     * bars. Returns 0 when there is no activity or the call fails, which makes hasVirtualNavBar
     * false.
     */
    private int getRealScreenHeight() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return 0;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            int realHeight = 0;

            try {
                Class<?> displayClass = Class.forName("android.view.Display");
                Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
                mGetRealMetrics.invoke(display, realDisplayMetrics);
                realHeight = realDisplayMetrics.heightPixels;
            } catch (Exception e) {
                log.warn("getHasVirtualKeyHeight exception:\n", e);
            }
            return realHeight;
        }
    }

    /**
     * True when the real height exceeds the usable display height, for example 2340 against 2200.
     * The difference is taken as space used by on-screen navigation keys.
     */
    private boolean hasVirtualNavBar() {
        int realHeight = getRealScreenHeight();
        int screenHeight = getScreenHeight();
        return realHeight - screenHeight > 0;
    }

    /**
     * A null map is ignored. Otherwise the map's values are copied into an array for
     * FileTransferStats.
     */
    private void onRecordsChanged(final Map<String, FileResource<FileTransferRecord>> map) {
        if (map == null)
            return;
        log.trace("map's size:{}, {}", map.size(), map);

        FileResource<FileTransferRecord>[] fileInfos = map.values().toArray(new FileResource[map.size()]);
        handleRecords(fileInfos);
    }

    /**
     * Positive-button handler of the confirmation dialog. It retries and then clears all tasks in
     * the activity's session, resets the activity's fragment mode, and closes this progress
     * dialog. Here dismiss resolves to the outer fragment.
     */
    public class CancelAllListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FileTransferSession session = ((FileTransferActivity) getActivity()).getSession();
            if (session == null) {
                log.warn("CancelAllListener IllegalArgument");
                return;
            }

            session.transferViewModel.retryAll();
            session.transferViewModel.clearTasks();
            if (getActivity() != null)
                ((FileTransferActivity) getActivity()).resetFragmentMode();
            dismiss();
        }
    }

    private void onCancelAllClick(View v) {
        showCancelAllDialog();
    }

    /**
     * Expects the row view's tag to hold its FileTransferRecord.
     */
    private void onTransferItemClick(View v) {
        log.trace("");
        if (getActivity() == null) {
            return;
        }

        FileTransferSession session = ((FileTransferActivity) getActivity()).getSession();
        if (session == null) {
            log.warn("onTransferItemClick IllegalArgument");
            return;
        }
        FileTransferRecord record = (FileTransferRecord) v.getTag();
        FileDescriptor source = record.source;
        String fileId = record.fileId;
        int type = record.type;

        // Type 0 takes cancelTask and any other value takes resumeTask. removeTask then runs with the same fileId either
        // way.
        if (type == 0) {
            session.transferViewModel.cancelTask(source, fileId);
        } else {
            session.transferViewModel.resumeTask(source, fileId);
        }
        session.transferViewModel.removeTask(fileId);
    }

    /**
     * Runs on the main thread. Layer 1 of the progress drawable gets the failure color or the
     * normal color. An empty or null list closes everything: it resets fragment mode, dismisses
     * the confirmation dialog, cancels this dialog (which dismisses it through onCancel), and
     * clears the session's tasks.
     */
    private void updateProgress(final boolean hasFailedRecord, int progressPercent, List<FileTransferRecord> records) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        @ColorInt int color = (hasFailedRecord) ? getResources().getColor(R.color.progress_fail_color) : getResources().getColor(R.color.progress_color);
        LayerDrawable progressDrawable = (LayerDrawable) binding.progress.getProgressDrawable();
        progressDrawable.getDrawable(1)
                .setColorFilter(color, PorterDuff.Mode.SRC_IN);
        binding.progress.setProgress(progressPercent);

        FileTransferProgressDialog.this.records.clear();
        if (records != null)
            FileTransferProgressDialog.this.records.addAll(records);

        adapter.notifyDataSetChanged();

        int size = (records != null) ? records.size() : 0;
        if (size == 0) {
            ((FileTransferActivity) activity).resetFragmentMode();
            dismissCancelAllDialog();
            getDialog().cancel();

            if (session != null) {
                session.transferViewModel.clearTasks();
            }
        }
    }

    /**
     * The list shown is the error records, and the flag says whether any resource failed. The
     * percent covers only records that are not cancelled. A null not-cancelled list leaves the
     * percent at 0, and the int cast truncates any fraction.
     */
    private void handleRecords(FileResource<FileTransferRecord>[] fileInfos) {
        //动态更新UI
        log.trace("");
        List<FileTransferRecord> errorRecords = FileTransferStats.collectErrorRecords(fileInfos);

        boolean hasError = FileTransferStats.hasError(fileInfos);

        int progress = 0;

        final List<FileTransferRecord> notCancelled = FileTransferStats.collectNotCancelled(fileInfos);
        if (notCancelled != null) {
            progress = (int) FileTransferStats.computePercent(notCancelled.toArray(new FileTransferRecord[notCancelled.size()]));
        }

        postProgress(errorRecords, progress, hasError);
    }

    @AnyThread
    void postProgress(final List<FileTransferRecord> records, final int progressPercent, final boolean hasFailedRecord) {
        final Runnable runnable = () -> updateProgress(hasFailedRecord, progressPercent, records);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Returns early when a dialog with this tag already exists, so repeated taps do not stack
     * confirmations. The negative button only closes the confirmation.
     */
    private void showCancelAllDialog() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(cancelAllTag) != null)
            return;

        final DialogFragment dialog = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.cancel_all_title))
                .setMessage(getString(R.string.cancel_all_message))
                .setPositiveButton(getString(R.string.alert_dialog_ok), new CancelAllListener())
                .setNegativeButton(getString(R.string.alert_dialog_cancel), null)
                .setCancelable(true)
                .build();
        try {
            dialog.show(manager, cancelAllTag);
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log.trace("");
        binding = FileTransferDialogBinding.inflate(inflater, container, false);

        adapter = new FileTransferProgressAdapter(getContext(), records);

        binding.cancelBtn.setOnClickListener(this::onCancelAllClick);
        binding.sendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.sendRecyclerView.setAdapter(adapter);

        // Casts the host to FileTransferActivity, and below to DismissListener. Attaching to any
        // other activity throws ClassCastException.
        session = ((FileTransferActivity) getActivity()).getSession();

        setDismissListener((DismissListener) getActivity());
        adapter.setOnItemClickListener(this::onTransferItemClick);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.trace("");
    }

    @Override
    public void onPause() {
        log.trace("");
        super.onPause();

        if (session != null) {
            session.transferViewModel.get().removeObserver(observer);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        log.trace("");
        super.onResume();

        if (session != null) {
            // Paired with the removal in onPause, both using the same observer field.
            session.transferViewModel.get().observeForever(observer);
        }

        // Runs on every onResume, so the window size is recomputed each time.
        adjustWindowSize();
    }

    public interface DismissListener {
        void onProgressDismissed();
    }

    void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Deprecated
    public void setSession(FileTransferSession session) {
        this.session = session;
    }

    @Deprecated
    public void setSessionId(long sessionId) {
        if (this.sessionId != sessionId)
            this.sessionId = sessionId;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        try {
            dismiss();
        } catch (Exception e) {
            log.warn("dismiss FileTransferProgressDialog Exception: \n", e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Notifies the host activity, which was registered as the listener in onCreateView.
        dismissListener.onProgressDismissed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        log.trace("");
        super.onCreate(savedInstanceState);
    }
}
