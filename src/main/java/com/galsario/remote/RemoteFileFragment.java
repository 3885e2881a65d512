/*
 * Shows the file listing of a remote server inside FileTransferActivity and lets the user browse
 * folders, check files, and create, rename or delete entries through dialogs. A bound client
 * service reports session status, and when a FileTransferSession for the same server starts or
 * resumes, the fragment observes that session's listing, error and operation LiveData. Requests go
 * out through the session's view model, and results come back to fileListObserver and opObserver.
 * A FileNavigator holds the requested and current paths, and FileModeManager switches between a
 * browsing state and a select state tied to an action mode. Activity-scoped view models carry
 * connection status and the edit and destination-picking flags shared with the host activity,
 * while menuCondition drives the guest menu.
 */
package com.galsario.remote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ConnectionProgressBinding;
import app.ui.binding.MainFileFragmentBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.FileListAdapter;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.dialog.FileDeleteDialog;
import com.galsario.remote.dialog.FileNameDialog;
import com.galsario.remote.dialog.SortPopupWindow;
import com.galsario.remote.filetransfer.FileTransferGuestMenu;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.FileTransferSettingsFragment;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.session.HistoryFragment;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.FileTransferSession;
import com.galsario.remote.session.connector.mvvm.model.ConnectResource;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.mvvm.model.FileListResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileOpResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.FileManagerViewModel;
import com.galsario.remote.utils.FileNameResolver;
import com.galsario.remote.utils.FileSorter;
import com.galsario.remote.utils.OriginalNameResolver;
import com.galsario.remote.utils.SuffixNameResolver;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;

import filelist.FileItem;

import v4.ActivityViewModelFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements FragmentActions so the host activity can ask whether back was consumed and hand over
 * destination-path events, and OnSortSubmitListener so the sort popup can re-sort the rows after
 * the user picks a new order.
 */
public class RemoteFileFragment extends Fragment implements FileTransferActivity.FragmentActions, SortPopupWindow.OnSortSubmitListener {
    public static final String MAIN_FRAGMENT_TAG = "MAIN_FRAGMENT_REMOTE_FILE";
    /**
     * Tags under which the new-folder, delete and rename dialogs sit in the activity's fragment
     * manager. The show methods look them up so that each dialog exists at most once, and
     * restoreDialogListeners uses them to find restored dialogs and attach their listeners again.
     */
    private static final String NEW_FOLDER_TAG = "NewFolderFragmentTag";
    private static final String DELETE_CONFIRM_TAG = "DeleteConfirmFragmentTag";
    private static final String RENAME_CONFIRM_TAG = "RenameConfirmFragmentTag";

    private final Logger logger = LoggerFactory.getLogger("ST-FileTransfer");

    /**
     * Built in initViews from the activity and fileItems, so every use assumes onCreateView has
     * already run; its sort strategy is set again on each load and each sort submit.
     */
    private FileListAdapter adapter;
    /**
     * Key for the serialized navigator in saved state. onSaveInstanceState writes it and onCreate
     * reads it back, so both must use this field.
     */
    private final String stateKey = "MANGER";
    /**
     * Rows of the folder now shown, cleared and refilled on each successful listing. getFileNames
     * reads display names from it for the dialogs' conflict checks and for name resolution in
     * dismissTargetPath.
     */
    private final List<FileItem> fileItems = new ArrayList<>();
    /**
     * Descriptors of the rows checked in select mode. Only setSelectedFiles writes it; the delete
     * and rename listeners read it when a dialog was opened from the action mode rather than from
     * a single row's more menu.
     */
    private final List<FileDescriptor> selectedFiles = new ArrayList<>();

    /**
     * Set in onAttach and cleared in onDetach. The session-switch menu items and onServiceBound
     * check it for null before using it.
     */
    private FileTransferActivity attachedHost;
    private MainFileFragmentBinding binding;
    /**
     * Binding for the connection overlay; connectorStatusObserver shows, hides and relabels it as
     * the connector status changes.
     */
    private ConnectionProgressBinding connectingBinding;
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * The action mode's menu, stored in onCreateActionMode. setSelectedFiles enables its rename
     * and delete items, and skips that step while this is still null, before any action mode has
     * been created.
     */
    private Menu optionsMenu;
    /**
     * The running action mode; startActionMode sets it and finishActionMode ends it through the
     * callback.
     */
    private androidx.appcompat.view.ActionMode actionMode;
    /**
     * Set just before code unchecks the select-all box after a row was unchecked, so
     * onEditModeChanged swallows that one change instead of clearing every row.
     */
    private boolean suppressEditCheck = false;
    private boolean forceExit = false;
    /**
     * Flipped by the action mode's select-all item and cleared when a row is unchecked while it is
     * set; the action item uses it to choose between checking and unchecking all rows.
     */
    private boolean selectAll = false;//是否全選
    /**
     * Records the last request kind: 1 after a listing request, 3, 4 and 5 from the new-folder,
     * delete and rename listeners, and 0 again once opObserver has handled a result.
     */
    private int opType = 0;//區分各種Op的結果
    /**
     * True while the listing is the root page. It starts true and is set from each successful
     * listing through setRootPath; while true, long-press selection and the edit-mode menu item
     * are ignored and the path bar shows the main-page title.
     */
    private boolean rootPath = true;

    private SortPopupWindow sortPopup;
    /**
     * Per-account preferences built in onCreate; sort type and order are read from here on each
     * load and each sort submit.
     */
    private UserPreferences userPrefs;
    private AppPreferences2 appPreferences;

    /**
     * Copied from the selection flag by selectTargetObserver when the view type is 2. While true,
     * each load reports the current folder to the host, a hidden page reloads when shown, and long
     * presses do not start selection.
     */
    boolean selectingTarget = false;
    /**
     * Observable flags (root, connected, save path and the session-related ones) that reach the
     * guest menu through onTransferUpdate once onCreateOptionsMenu has registered that callback.
     */
    private final FileTransferGuestMenu.GuestMenuCondition menuCondition = new FileTransferGuestMenu.GuestMenuCondition();
    private FileTransferGuestMenu guestMenu;

    /**
     * Created at the end of initViews; observers and click handlers that call it rely on the view
     * having been built.
     */
    private FileModeManager modeManager;
    /**
     * onCreate replaces this with the copy from saved state when there is one, so nothing may keep
     * a reference to this first instance.
     */
    private FileNavigator navigator = new FileNavigator();
    private final String KEY_HIDE_FRAG_STATE = "KEY_HIDE_FRAG";
    /**
     * Saved in onSaveInstanceState and read in onCreate. onViewStateRestored hides the main layer
     * again so a settings or history page stays on top after recreation.
     */
    private boolean layoutHidden = false;

    /**
     * Server from the fragment arguments. Its macServerType picks the path separator and display
     * flag, and its MAC uid filters session updates and keys the history page.
     */
    protected ServerBean serverBean;
    /**
     * Session options from the arguments, passed to buildSessionOption when the user switches to
     * another kind of session.
     */
    private SessionConfig sessionConfig;

    /**
     * Set only in onSessionStart. Every request method and dialog listener checks it for null and
     * logs a warning instead of acting.
     */
    private FileTransferSession session;
    /**
     * Activity-scoped view model shared with the host. It carries the view type, the upload,
     * selection and download flags, the file type, and the selected files handed over by
     * setSelectedFiles.
     */
    private FileTransferViewModel fileViewModel;

    /**
     * Activity-scoped, so its connection LiveData is the same one the host activity drives through
     * stopConnector and connectServer.
     */
    protected ConnectorViewModel connectorViewModel;

    /**
     * Session and menu updates are posted here. onPause clears its queue when a session is set.
     */
    private final Handler handler = new Handler();
    /**
     * The host activity viewed as a TransferListener: it receives selection counts, picked
     * destination paths, select-mode changes and the finish signal.
     */
    private TransferListener fileTransferHost;

    /**
     * Confirm callbacks of the delete dialog. onFileAction works on the one descriptor the dialog
     * carries, onClick on the whole selection; both mark opType 4, which opObserver answers with
     * the delete messages, and send a list to session.fileViewModel.uploadFiles.
     */
    private final FileDeleteDialog.FileActionListener fileActionListener = new FileDeleteDialog.FileActionListener() {
        @Override
        public void onFileAction(DialogInterface dialogInterface, int i, FileDescriptor info) {
            if (session == null) {
                logger.warn("Session not bind or already stopped");
                return;
            }
            setOpType(4);
            List<FileDescriptor> files = new ArrayList<>();
            files.add(info);
            session.fileViewModel.uploadFiles(files);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (session == null) {
                logger.warn("Session not bind or already stopped");
                return;
            }
            setOpType(4);
            // A new list is filled from selectedFiles, so later clears of selectedFiles through
            // setSelectedFiles leave the list already handed over unchanged.
            List<FileDescriptor> files = new ArrayList<>();
            files.addAll(selectedFiles);
            session.fileViewModel.uploadFiles(files);
        }
    };

    /**
     * Kept as a field so restoreDialogListeners can attach the same instance to a restored delete
     * dialog.
     */
    private final DialogInterface.OnClickListener deleteNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Nothing to do
        }
    };

    /**
     * Confirm callbacks of the rename dialog. Both read the new name from the dialog's
     * file_new_name field and trim it; onConfirm renames the descriptor the dialog carries,
     * onClick renames the first selected file. opType 5 matches the rename messages in opObserver.
     */
    private final FileNameDialog.ConfirmListener renameConfirmListener = new FileNameDialog.ConfirmListener() {
        @Override
        public void onConfirm(DialogInterface dialog, int which, FileDescriptor info) {
            if (session == null) {
                logger.warn("Session not bind or already stopped");
                return;
            }
            setOpType(5);
            // The dialog must be an appcompat AlertDialog, or the cast throws. When the field is
            // not found, no rename is sent, though opType has already been set to 5.
            EditText fileName = ((androidx.appcompat.app.AlertDialog) dialog).findViewById(R.id.file_new_name);
            if (fileName != null) {
                String cmd = fileName.getText().toString().trim();
                session.fileViewModel.renameFile(info, cmd);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (session == null) {
                logger.warn("Session not bind or already stopped");
                return;
            }
            setOpType(5);
            EditText fileName = ((androidx.appcompat.app.AlertDialog) dialog).findViewById(R.id.file_new_name);
            // The action mode only enables rename for exactly one selected file, so the first
            // element is that file; an empty selection sends nothing.
            if (fileName != null && selectedFiles.size() > 0) {
                String cmd = fileName.getText().toString().trim();
                FileDescriptor info = selectedFiles.get(0);
                session.fileViewModel.renameFile(info, cmd);
            }
        }
    };

    private final DialogInterface.OnClickListener renameCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Nothing to do
        }
    };

    /**
     * Only onClick acts. It joins the request path, a separator and the trimmed name into a remote
     * descriptor, for example request path /home/a and name docs give /home/a/docs, and sends it
     * to session.fileViewModel.downloadFile with opType 3, which opObserver answers with the
     * create messages.
     */
    private final FileNameDialog.ConfirmListener newFolderConfirmListener = new FileNameDialog.ConfirmListener() {
        @Override
        public void onConfirm(DialogInterface dialogInterface, int i, FileDescriptor fileInfo) {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (session == null) {
                logger.warn("Session not bind or already stopped");
                return;
            }
            setOpType(3);
            EditText fileName = ((androidx.appcompat.app.AlertDialog) dialog).findViewById(R.id.file_new_name);
            String targetFolderName = fileName.getText().toString().trim();

            // A macServerType of 5 selects display flag 1 and a backslash separator; any other
            // value gives flag 0 and a forward slash.
            boolean isMac = serverBean.macServerType == 5;
            int flag = isMac ? 1 : 0;
            char splitor = !isMac ? '/' : '\\';
            FileDescriptor targetFolder = new FileDescriptor.Builder()
                    .setLocal(false)
                    .setPath(navigator.getRequestPath() + splitor + targetFolderName)
                    .setAliasName(targetFolderName)
                    .setDisplayFlags(flag)
                    .build();
            session.fileViewModel.downloadFile(targetFolder);
        }
    };

    /**
     * Held as single instances so the same objects are registered and unregistered with the client
     * service.
     */
    private final ServiceConnectionListener serviceConnectionListener = new ServiceConnectionListener();
    private final SessionUpdateListener sessionUpdateListener = new SessionUpdateListener();

    /**
     * Only tracks whether the connection succeeded, for the guest menu; the overlay is handled by
     * connectorStatusObserver.
     */
    private final Observer<ConnectResource<ConnectResult>> connectorObserver = this::onConnectionStateChanged;

    /**
     * Turns the same-name rule from app preferences into a resolver in dismissTargetPath; 0 keeps
     * the original name, 1 uses the suffix resolver, and any other value throws.
     */
    private final FileNameResolver.FileNameResolverFactory resolverFactory = RemoteFileFragment::createConflictStrategy;

    /**
     * Listing results from the session. START shows the refresh spinner, SUCCESS fills the rows
     * and path bar, ERROR goes to onLoadError. The spinner's refreshing state also serves as a
     * busy flag that blocks row taps and action items until a result arrives.
     */
    private final Observer<FileResource<FileListResult>> fileListObserver = new Observer<FileResource<FileListResult>>() {
        @Override
        public void onChanged(FileResource<FileListResult> status) {
            if (status == null) {
                return;
            }
            switch (status.status) {
                case START:
                    binding.refresh.setRefreshing(true);
                    break;
                case SUCCESS:
                    onFileListLoaded(status.data.files, status.data.root);
                    break;
                case ERROR:
                    onLoadError(status.data.error);
                    break;
            }
        }
    };

    private final Observer<String> pathObserver = new Observer<String>() {

        @Override
        public void onChanged(String path) {
            TextUtils.isEmpty(path);
        }
    };

    /**
     * Handles the end of a create, delete or rename. START is ignored; any other status shows a
     * toast chosen by the result's opType and whether it succeeded, then clears the selection,
     * refreshes the navigator and reloads the current folder.
     */
    private final Observer<FileResource<FileOpResult>> opObserver = new Observer<FileResource<FileOpResult>>() {
        @Override
        public void onChanged(FileResource<FileOpResult> status) {
            if (status == null) {
                return;
            }
            if (status.status == FileResource.Status.START) {
                return;
            }

            String message;
            switch (status.data.opType) {
                case 3:
                    message = getString(status.status == FileResource.Status.SUCCESS ? R.string.file_create_succeed : R.string.file_create_failed);
                    break;
                case 4:
                    message = getString(status.status == FileResource.Status.SUCCESS ? R.string.file_delete_succeed : R.string.file_delete_failed);
                    break;
                case 5:
                    message = getString(status.status == FileResource.Status.SUCCESS ? R.string.file_rename_succeed : R.string.file_rename_failed);
                    break;
                // An opType other than 3, 4 or 5 logs a warning and leaves the message empty, so
                // no toast is shown, but the selection is still cleared and the folder reloaded.
                default:
                    logger.warn("Unsupported opType:{}", status.data.opType);
                    message = "";
                    break;
            }
            if (!TextUtils.isEmpty(message))
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            setSelectedFiles(null);
            setOpType(0);
            navigator.refresh();
            refreshFileList(false);
            // The session may be absent by now; when present, postOperation(null) is sent, and a
            // null value that reaches this observer is skipped by the first check.
            if (null != session) {
                session.fileViewModel.postOperation(null);
            }
        }
    };

    /**
     * Drives the connection overlay: RUNNING shows a spinner and a cancel button that calls
     * stopConnector, SUCCESS hides the overlay, ERROR shows the message (connect_failed when
     * empty) with the button disabled, and CANCELLED turns the same button into a reconnect that
     * calls connectServer. Because one button serves both roles, RUNNING and CANCELLED each reset
     * its text, enabled state and listener.
     */
    private final Observer<ConnectResource<ConnectResult>> connectorStatusObserver = new Observer<ConnectResource<ConnectResult>>() {
        private void onCancelClick(View view) {
            ((FileTransferActivity) getActivity()).stopConnector();
        }

        private void onReconnectClick(View view) {
            ((FileTransferActivity) getActivity()).connectServer();
        }

        @Override
        public void onChanged(ConnectResource<ConnectResult> status) {
            if (status == null) {
                return;
            }
            logger.trace("status:{}", status.status);
            switch (status.status) {
                case RUNNING:
                    connectingBinding.getRoot().setVisibility(View.VISIBLE);
                    connectingBinding.progressBar.setVisibility(View.VISIBLE);
                    connectingBinding.messageText.setText(R.string.connecting);
                    connectingBinding.cancelButton.setText(R.string.cancel_button);
                    connectingBinding.cancelButton.setEnabled(true);
                    connectingBinding.cancelButton.setOnClickListener(view -> onCancelClick(view));
                    break;
                case SUCCESS:
                    connectingBinding.getRoot().setVisibility(View.GONE);
                    break;
                case ERROR:
                    connectingBinding.getRoot().setVisibility(View.VISIBLE);
                    connectingBinding.progressBar.setVisibility(View.INVISIBLE);
                    connectingBinding.messageText.setText(TextUtils.isEmpty(status.data.msg) ? getString(R.string.connect_failed) : status.data.msg);
                    connectingBinding.cancelButton.setEnabled(false);
                    break;
                case CANCELLED:
                    connectingBinding.getRoot().setVisibility(View.VISIBLE);
                    connectingBinding.progressBar.setVisibility(View.INVISIBLE);
                    connectingBinding.messageText.setText(TextUtils.isEmpty(status.data.msg) ? getString(R.string.connect_failed) : status.data.msg);
                    connectingBinding.cancelButton.setText(R.string.reconnect);
                    connectingBinding.cancelButton.setEnabled(true);
                    connectingBinding.cancelButton.setOnClickListener(view -> onReconnectClick(view));
                    break;
            }
        }
    };

    /**
     * Follows the shared upload flag. True enters select mode only when the view type is 2; false
     * returns to normal mode for any view type. onActiveChanged does nothing when the matching
     * state is already set, so the flag changes made by SelectMode.apply and exit do not start a
     * second transition.
     */
    private final Observer<Boolean> editModeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean enable) {
            if (enable == null) {
                return;
            }
            Integer fragType = fileViewModel.getViewType().getValue();
            logger.trace("editModeObs enable:{}, fragType:{}", enable, fragType);
            if (fragType == null) {
                return;
            }
            if (enable) {
                if (2 == fragType) {
                    modeManager.onActiveChanged(true);
                }
            } else {
                modeManager.onActiveChanged(false);
            }
        }
    };

    private final Observer<Boolean> downloadObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean enable) {
        }
    };

    private final Observer<Boolean> selectTargetObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean enable) {
            if (enable == null) {
                return;
            }
            Integer fragType = fileViewModel.getViewType().getValue();
            logger.trace("selectTargetModeObs enable:{}, fragType:{}", enable, fragType);
            if (fragType == null) {
                return;
            }
            // With view type 2 this page is the destination picker. The flag is copied to
            // selectingTarget and the guest menu, and when it turns on the current folder is
            // reported at once unless isHidden() is true. With any other type, picking closes the action
            // mode, which returns afterwards if select mode is still on.
            if (2 == fragType) {
                selectingTarget = enable;
                menuCondition.setSavePath(enable);
                if (enable && !isHidden()) {
                    // The root flag passed here is the one set by the last successful listing.
                    fileTransferHost.onResult(navigator.getCurrentPath(), RemoteFileFragment.this.isRootPath());
                }
            } else {
                if (enable) {
                    finishActionMode();
                } else {
                    if (modeManager.isEditMode()) {
                        startActionMode();
                    }
                }
            }
        }
    };

    /**
     * Click on the third breadcrumb text: the list reloads only when the navigator moved to a
     * parent path; any other result leaves the list as it is.
     */
    private void onParentClick(View v) {
        if (navigator.navigateToParent() == FileNavigator.NavigationResult.PATH_PARENT) {
            refreshFileList(false);
        }
    }

    /**
     * The back arrow in the path bar: PATH_PARENT reloads the requested parent path, PATH_HOME
     * resets the navigator and loads the root page, and other results do nothing.
     */
    private void onHomeClick(View v) {
        FileNavigator.NavigationResult result = navigator.navigateToParent();
        if (result == FileNavigator.NavigationResult.PATH_PARENT) {
            refreshFileList(false);
        } else if (result == FileNavigator.NavigationResult.PATH_HOME) {
            refreshFileList(true);
        }
    }

    /**
     * Handles the row's more menu, acting only on the file that row showed; it returns true for
     * every item, so the popup counts each click as handled.
     */
    private boolean onMoreItemClick(FileDescriptor fileInfo, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.more_delete:
                showDeleteDialog(true, fileInfo);
                break;

            case R.id.more_rename:
                showRenameDialog(true, fileInfo);
                break;
        }
        return true;
    }

    /**
     * Taps are ignored while binding.refresh.isRefreshing() is true. A row tap goes to the current
     * mode (open the folder or toggle the check). The more button opens a delete/rename menu that
     * acts on that one file only.
     */
    private void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.local_file_item_container:
                if (!binding.refresh.isRefreshing()) {
                    modeManager.touchDown(view);
                }
                break;

            case R.id.file_action_more:
                if (!binding.refresh.isRefreshing()) {
                    // The row's tag holds its FileItem; the popup captures that descriptor, so
                    // delete or rename acts on this row even if other rows are checked.
                    FileDescriptor fileInfo = ((FileItem) view.getTag()).getFileInfo();
                    PopupMenu popupMenu = new PopupMenu(getContext(), view);
                    popupMenu.inflate(R.menu.file_action_more_menu);
                    popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                        return onMoreItemClick(fileInfo, item);
                    });
                    popupMenu.show();
                }
                break;
        }
    }

    private void onEditModeChanged(CompoundButton buttonView, boolean isChecked) {
        // A change made from code after a row was unchecked sets suppressEditCheck; that one
        // change is swallowed and the flag cleared, so unchecking one row clears only the
        // select-all box and not every row.
        if (suppressEditCheck) {
            suppressEditCheck = false;
            return;
        }
        adapter.selectAll(isChecked);
        adapter.notifyDataSetChanged();
        suppressEditCheck = false;
    }

    /**
     * Only SUCCESS marks the connection as up for the guest menu; RUNNING, ERROR and CANCELLED all
     * mark it down.
     */
    private void onConnectionStateChanged(ConnectResource<ConnectResult> status) {
        if (status == null) {
            return;
        }
        switch (status.status) {
            case SUCCESS:
                menuCondition.setConnected(true);
                break;
            default:
                menuCondition.setConnected(false);
                break;
        }
    }

    /**
     * Same-name rule from preferences: 0 keeps the name as is, 1 uses the suffix resolver; any
     * other value throws IllegalArgumentException.
     */
    private static FileNameResolver createConflictStrategy(int strategy) {
        switch (strategy) {
            case 0:
                return new OriginalNameResolver();
            case 1:
                return new SuffixNameResolver();
            default:
                throw new IllegalArgumentException("Filename Conflict Strategy:" + strategy + " not support");
        }
    }

    /**
     * Runs posted on the handler; guestMenu is checked again since the menu may not exist yet when
     * the post runs.
     */
    private void notifyTransferObservable(Observable notify) {
        if (null != guestMenu) guestMenu.updateVisibility((FileTransferGuestMenu.GuestMenuCondition) notify);
    }

    /**
     * Updates may arrive on any thread. The menu is touched directly only on the main looper
     * thread; otherwise the update is posted through handler. guestMenu is null until
     * onCreateOptionsMenu runs, so earlier changes are dropped.
     */
    private void onTransferUpdate(Observable observable, Object data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (null != guestMenu) guestMenu.updateVisibility((FileTransferGuestMenu.GuestMenuCondition) observable);
        } else {
            handler.post(() -> notifyTransferObservable(observable));
        }
    }

    /**
     * Mirrors bindSession. Observers added with observeForever stay attached regardless of
     * lifecycle, so removing all three here is what stops a stopped or paused session from
     * updating this page.
     */
    private void unobserveSession(FileTransferSession session) {
        if (session != null) {
            com.galsario.remote.session.filemanger.mvvm.viewmodel.FileTransferViewModel fileManagerViewModel = session.fileViewModel;
            fileManagerViewModel.getListing().removeObserver(fileListObserver);
            fileManagerViewModel.getErrorMessage().removeObserver(pathObserver);
            fileManagerViewModel.getOperationResult().removeObserver(opObserver);
        }
    }

    /**
     * Dialogs brought back under these tags after recreation are new instances without the
     * listeners that the show*Dialog methods set, so the listeners are attached again here. This
     * runs from onCreate only when there is saved state.
     */
    private void restoreDialogListeners(Bundle savedInstanceState) {
        logger.trace("");
        if (savedInstanceState == null) return;
        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.DialogFragment previousFrag = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(DELETE_CONFIRM_TAG);
        if (previousFrag != null) {
            FileDeleteDialog dialog = (FileDeleteDialog) previousFrag;
            dialog.setActionListener(fileActionListener);
            dialog.setNegativeListener(deleteNegativeListener);
        }

        previousFrag = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(RENAME_CONFIRM_TAG);
        if (previousFrag != null) {
            FileNameDialog dialog = (FileNameDialog) previousFrag;
            dialog.setConfirmListener(renameConfirmListener);
            dialog.setCancelListener(renameCancelListener);
        }

        // The new-folder dialog gets only a confirm listener, matching what showNewFolderDialog
        // attaches.
        previousFrag = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(NEW_FOLDER_TAG);
        if (previousFrag != null) {
            FileNameDialog dialog = (FileNameDialog) previousFrag;
            dialog.setConfirmListener(newFolderConfirmListener);
        }

    }

    @androidx.annotation.UiThread
    private void setSelectedFiles(@Nullable List<FileDescriptor> fileInfoList) {
        selectedFiles.clear();
        if (fileInfoList != null) {
            selectedFiles.addAll(fileInfoList);
        }

        int count = selectedFiles.size();
        //選到一個file 再選到一個資料夾 就不能改名了
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.action_menu_rename);
            item.setEnabled(1 == count);

            //選到一個file 再選到一個資料夾 還是可以刪除
            item = optionsMenu.findItem(R.id.action_menu_delete);
            item.setEnabled(count > 0);
        }

        if (modeManager.isEditMode()) {
            fileViewModel.replaceFiles(selectedFiles);
            if (null != fileTransferHost)
                fileTransferHost.onProgress(selectedFiles.size());
        }

    }

    private void setOpType(int type) {
        opType = type;
    }

    /**
     * Also pushes the value into menuCondition, which updates the guest menu's item visibility
     * through onTransferUpdate.
     */
    private void setRootPath(boolean root) {
        rootPath = root;
        menuCondition.setRoot(root);
    }

    private void setSelectAll(boolean select) {
        selectAll = select;
    }

    /**
     * Returns early when a dialog with this tag already exists. The dialog opens with the name New
     * Folder and receives the current folder's names for its own conflict check;
     * setCancelable(false) stops back presses and outside taps from dismissing it.
     */
    private void showNewFolderDialog() {
        logger.trace("");
        if (null != (androidx.fragment.app.DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(NEW_FOLDER_TAG)) return;


        androidx.fragment.app.DialogFragment newFolderDialog = FileNameDialog.newInstance(new FileNameDialog.Params.Builder()
                .title(getString(R.string.new_folder_title))
                .type(FileNameDialog.FileNameType.CREATE_FILE)
                .positiveButton(getString(R.string.ok_button))
                .negativeButton(getString(R.string.cancel_button))
                .singleMode(false)
                .oldName("New Folder")
                .directory(true)
                .names(getFileNames())
                .build());
        newFolderDialog.setCancelable(false);
        ((FileNameDialog) newFolderDialog).setConfirmListener(newFolderConfirmListener);

        showDialog(newFolderDialog, NEW_FOLDER_TAG);
    }

    /**
     * singleMode true passes the row's file into the dialog; singleMode false passes null, and the
     * listener's onClick path then reads selectedFiles. The dialog cannot be dismissed by back or
     * outside taps.
     */
    private void showDeleteDialog(boolean singleMode, FileDescriptor fileInfo) {
        logger.trace("");
        if (null != (androidx.fragment.app.DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DELETE_CONFIRM_TAG)) return;


        androidx.fragment.app.DialogFragment deleteDialog = FileDeleteDialog.newInstance(new FileDeleteDialog.FileDeleteParams.FileDeleteParamsBuilder()
                .setTitle(getString(R.string.file_delete_title))
                .setMessage(getString(R.string.file_delete_message))
                .setPositiveButton(getString(R.string.ok_button))
                .setNegativeButton(getString(R.string.cancel_button))
                .setSingle(singleMode)
                .setFileInfo(!singleMode ? null : fileInfo)
                .build());

        deleteDialog.setCancelable(false);
        FileDeleteDialog dialog = (FileDeleteDialog) deleteDialog;
        dialog.setActionListener(fileActionListener);
        dialog.setNegativeListener(deleteNegativeListener);

        showDialog(deleteDialog, DELETE_CONFIRM_TAG);
    }

    /**
     * At most one dialog per tag, so a second request while one is showing is ignored. An
     * exception from show is logged and swallowed, and the dialog then just does not appear.
     */
    private void showDialog(androidx.fragment.app.DialogFragment frag, final String tag) {
        logger.trace("tag:{}", tag);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (null != (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(tag)) {
            logger.trace("tag:{} already in stack", tag);
            return;
        }

        try {
            frag.show(fm, tag);
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
        }

    }

    @androidx.annotation.UiThread
    private void onFileListLoaded(List<FileDescriptor> files, boolean rootPath) {
        setRootPath(rootPath);
        fileItems.clear();
        if (files != null) {
            fileItems.addAll(toFileItems(files));
        }
        binding.refresh.setRefreshing(false);
        refreshPathUi();
    }

    @androidx.annotation.UiThread
    private void onLoadError(int error) {
        binding.refresh.setRefreshing(false);
        FileNavigator.Navigation navigation = navigator.getNavigation();
        navigator.resetNavigation();//clear nav action
        if (error == 10) {
            if (navigation == FileNavigator.Navigation.REFRESH || //刷新一次
                    navigation == FileNavigator.Navigation.PARENT || //刷新到parent
                    navigation == FileNavigator.Navigation.BACK) { //刷新回rootPath
                refreshFileList(true);//reload main page
            } else {
                if (navigation != FileNavigator.Navigation.NONE) {
                    navigator.refresh();//刷新失敗, 嘗試刷新一次
                    refreshFileList(false);
                }
            }
        } else {
            navigator.refresh();
            navigator.resetNavigation();//clear nav after refresh failed
        }
    }

    /**
     * Undoes hideMainLayer when request 100 or 101 comes back in onActivityResult.
     */
    private void restoreLayout() {
        logger.trace("");
        View fragContainer = getActivity().findViewById(R.id.layout_container);
        if (null != fragContainer) {
            fragContainer.setVisibility(View.VISIBLE);
        }

        getActivity().getSupportFragmentManager().beginTransaction()
                .show(this)
                .commit();

        layoutHidden = false;
    }

    /**
     * singleMode false renames the first selected file, which the action menu only allows with
     * exactly one selected. The old name and folder flag prefill the dialog, and the current
     * folder's names go along for its conflict check.
     */
    private void showRenameDialog(boolean singleMode, FileDescriptor fileInfo) {
        logger.trace("");
        if (null != (androidx.fragment.app.DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(RENAME_CONFIRM_TAG)) return;


        FileDescriptor renameFile = fileInfo;
        if (!singleMode) {
            renameFile = selectedFiles.get(0);
        }
        androidx.fragment.app.DialogFragment renameDialog = FileNameDialog.newInstance(new FileNameDialog.Params.Builder()
                .title(getString(R.string.file_rename_title))
                .type(FileNameDialog.FileNameType.RENAME_FILE)
                .positiveButton(getString(R.string.ok_button))
                .negativeButton(getString(R.string.cancel_button))
                .singleMode(singleMode)
                .fileInfo(renameFile)
                .oldName(renameFile.getDisplayName())
                .directory(renameFile.isFolder)
                .names(getFileNames())
                .build());
        renameDialog.setCancelable(false);
        FileNameDialog dialog = (FileNameDialog) renameDialog;
        dialog.setConfirmListener(renameConfirmListener);
        dialog.setCancelListener(renameCancelListener);
        showDialog(renameDialog, RENAME_CONFIRM_TAG);
    }

    /**
     * Clears the callback flag before starting, so a later onDestroyActionMode call drops back to
     * NormalMode.
     */
    private void startActionMode() {
        actionModeCallback.enable();
        actionMode = ((androidx.appcompat.app.AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
    }

    /**
     * The args go into the bundle under DATA and onCreate reads them back with fromBundle, so an
     * instance built any other way fails in onCreate.
     */
    public static Fragment newInstance(@NonNull RemoteFileArgs args) {
        RemoteFileFragment fragment = new RemoteFileFragment();
        Bundle bundle = new Bundle();
        args.saveToBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Display names of the rows now listed, in list order; duplicates are kept.
     */
    private ArrayList<String> getFileNames() {
        ArrayList<String> nameList = new ArrayList<>();
        for (FileItem fileItem : fileItems) {
            nameList.add(fileItem.getFileInfo().getDisplayName());
        }
        return nameList;
    }

    /**
     * forceExit true returns false so the host handles back itself; otherwise the mode manager's
     * isActive answers whether this page consumed it.
     */
    private boolean handleExit(boolean forceExit) {
        logger.trace("forceExit:{}", forceExit);
        if (forceExit) return false;
        return modeManager.isActive();
    }

    /**
     * reset() runs before finish(), so if onDestroyActionMode runs afterwards it returns early and
     * does not call onActiveChanged(false) again.
     */
    private void finishActionMode() {
        if (null != actionMode) {
            actionModeCallback.reset();
            actionMode.finish();
        }
    }

    private int getOpType() {
        return opType;
    }

    /**
     * Hides the activity's layout_container, when present, and this fragment, so a settings or
     * history page added to R.id.content shows alone. layoutHidden records the change for saved
     * state, and restoreLayout undoes it.
     */
    private void hideMainLayer() {
        logger.trace("");
        View fragContainer = getActivity().findViewById(R.id.layout_container);
        if (null != fragContainer) fragContainer.setVisibility(View.GONE);

        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        layoutHidden = true;
    }

    /**
     * Sets up the sort popup, the path bar buttons, swipe refresh, the list adapter with its click
     * and selection listeners, the long-press listener and the select-all box. modeManager is
     * created last, once the adapter and binding its states use are in place.
     */
    private void initViews() {
        //sort
        sortPopup = new SortPopupWindow(getActivity(), userPrefs);
        sortPopup.setSortSubmitListener(this);
        sortPopup.setBackgroundDrawable(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.popup_window, null));

        binding.dirHomeButton.setOnClickListener(v -> {
            onHomeButtonClick(v);
        });
        binding.refresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        binding.refresh.setOnRefreshListener(() -> {
            onRefresh();
        });
        binding.pathText2.setOnClickListener(v -> {
            onUpClick(v);
        });
        binding.pathText3.setOnClickListener(v -> {
            onParentClick(v);
        });
        binding.dirBackButton.setOnClickListener(v -> {
            onHomeClick(v);
        });

        adapter = new FileListAdapter(getActivity(), fileItems);
        binding.fileView.setAdapter(adapter);
        binding.fileView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setItemClickListener((View view) -> {
            onItemClick(view);
        });
        // onItemChecked clears only the select-all box when a row is unchecked while all were
        // selected, through suppressEditCheck. onSelectionChanged rebuilds the selection from the
        // rows still marked selected and passes it to setSelectedFiles.
        adapter.setSelectionListener(new FileListAdapter.SelectionListener() {
            @Override
            public void onItemChecked(FileItem item, boolean checked) {
                if (!checked) {
                    if (isSelectAll()) {
                        suppressEditCheck = true;
                        binding.selectAllCheckBox.setChecked(false);
                        setSelectAll(false);
                    }
                }
            }

            @Override
            public void onSelectionChanged(List<FileItem> selected) {
                List<FileDescriptor> list = new ArrayList<>();
                for (FileItem item : selected) {
                    if (item.isSelected()) {
                        list.add(item.getFileInfo());
                    }
                }
                setSelectedFiles(list);
            }
        });
        // Long press is the way into select mode from a row; it is ignored on the root page and
        // while picking a destination, and plain taps are handled by the adapter's click listener
        // instead.
        binding.fileView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                binding.fileView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongPress(View view, int position) {
                        if (isRootPath() || isSelectingTarget()) {
                            return;
                        }
                        modeManager.touchUp(view);
                    }
                }));

        // Checking or unchecking the select-all box checks or unchecks every row, except for the
        // single change flagged by suppressEditCheck.
        binding.selectAllCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            onEditModeChanged(buttonView, isChecked);
        });

        modeManager = new FileModeManager();
    }

    private boolean isRootPath() {
        return rootPath;
    }

    private boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Observers are added on every session start or resume, then the list is reloaded, since
     * onCreateView may have run before any session existed.
     */
    private void bindSession(FileTransferSession session) {
        if (session != null) {
            com.galsario.remote.session.filemanger.mvvm.viewmodel.FileTransferViewModel fileManagerViewModel = session.fileViewModel;
            fileManagerViewModel.getListing().observeForever(fileListObserver);
            fileManagerViewModel.getErrorMessage().observeForever(pathObserver);
            fileManagerViewModel.getOperationResult().observeForever(opObserver);
            refreshFileList(false);
        }
    }

    /**
     * The home button loads the root page after resetting the navigator; on the root page it does
     * nothing.
     */
    private void onHomeButtonClick(View v) {
        if (!isRootPath()) {
            refreshFileList(true);
        }
    }

    /**
     * Swipe-to-refresh: the navigator is marked for refresh before the requested path is reloaded.
     */
    private void onRefresh() {
        navigator.refresh();
        refreshFileList(false);
    }

    /**
     * Click on the second breadcrumb text: as with the third, the list reloads only when the
     * navigator moved to a parent path.
     */
    private void onUpClick(View v) {
        if (navigator.navigateToParent() == FileNavigator.NavigationResult.PATH_PARENT) {
            refreshFileList(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu _menu, MenuInflater inflater) {
        logger.trace("");
        super.onCreateOptionsMenu(_menu, inflater);
        inflater.inflate(R.menu.local_file_option_menu, _menu);

        guestMenu = new FileTransferGuestMenu(_menu);
        menuCondition.addObserver(this::onTransferUpdate);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        View view = inflater.inflate(R.layout.fragment_main_remote_file, container, false);

        setHasOptionsMenu(true);
        binding = MainFileFragmentBinding.bind(view.findViewById(R.id.content));
        initViews();

        connectingBinding = ConnectionProgressBinding.bind(view.findViewById(R.id.connecting));

        if (session != null) {
            refreshFileList(false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedHost = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isSelectingTarget()) {
            refreshFileList(false);
        }
    }

    /**
     * Opens a file with the given intent; when no activity can handle it, a toast is shown instead
     * of an exception.
     */
    public void openFile(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.no_open_file_activity_found),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                navigator.refresh(); //強制刷新一次
                refreshFileList(false);
                break;
            case R.id.menu_new_folder:
                showNewFolderDialog();
                break;
            case R.id.menu_edit_mode:
                // Edit mode is ignored on the root page.
                if (!isRootPath())
                    modeManager.resetState();
                break;
            case R.id.menu_sort:
                // The popup is anchored under the sort icon from the top right: x is the window
                // width minus the icon's width and its left edge, y is the icon's bottom. For
                // example a 1080-wide window and a 120-wide icon at x 900 give x 60.
                int[] loc = {0, 0};
                getActivity().findViewById(R.id.menu_sort).getLocationInWindow(loc);
                sortPopup.showAtLocation(
                        (View) getActivity().findViewById(R.id.menu_sort),
                        Gravity.TOP | Gravity.RIGHT,
                        getActivity().getWindow().getDecorView().getWidth() - getActivity().findViewById(R.id.menu_sort).getWidth() - loc[0],
                        (getActivity().findViewById(R.id.menu_sort).getHeight() + loc[1]));
                break;
            case android.R.id.home:
                fileTransferHost.onStart2();
                break;
            case R.id.menu_close:
                ((FileTransferActivity) getActivity()).handleNavigateUp();
                break;
            // Both session-switch items build new options from sessionConfig, start the other
            // screen with the same server and finish this activity.
            case R.id.menu_remote_session: {
                // attachedHost is null after onDetach; then no new session starts and this page
                // stays open.
                if (null != attachedHost) {
                    SessionConfig newOption = attachedHost.buildSessionOption(0, sessionConfig);

                    SessionSingleActivity.startSession(getContext(), serverBean, newOption);
                    getActivity().finish();
                } else {
                    logger.warn("FileTransferActivity already detached, skip to start a new session");
                }
                break;
            }
            case R.id.menu_chat_session: {
                if (null != attachedHost) {
                    SessionConfig newOption = attachedHost.buildSessionOption(2, sessionConfig);
                    ChatActivity.start(getContext(), serverBean, newOption);
                    getActivity().finish();
                } else {
                    logger.warn("FileTransferActivity already detached, skip to start a new session");
                }
                break;
            }
            case R.id.menu_history:
                if (serverBean != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The HISTORY tag stops a second history page from being added. Request code
                    // 101 brings the main layer back in onActivityResult.
                    HistoryFragment fragment = (HistoryFragment) fm.findFragmentByTag("HISTORY");
                    if (fragment == null) {
                        fragment = (HistoryFragment) HistoryFragment.newInstance(
                                new HistoryFragment.HistoryArgs.HistoryArgsBuilder()
                                        .setUuid(serverBean.getMacUid())
                                        .build()
                        );
                        fragment.setTargetFragment(RemoteFileFragment.this, 101);
                        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                        hideMainLayer();
                        ft.add(R.id.content, fragment, "HISTORY")
                                .addToBackStack(null)
                                .commit();
                    }
                }
                break;
            case R.id.menu_settings:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The SETTING tag stops a second settings page from being added. Request code 100
                // brings the main layer back in onActivityResult.
                FileTransferSettingsFragment fragment = (FileTransferSettingsFragment) fm.findFragmentByTag("SETTING");
                if (fragment == null) {
                    fragment = FileTransferSettingsFragment.newInstance();
                    fragment.setTargetFragment(RemoteFileFragment.this, 100);
                    androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                    hideMainLayer();
                    ft.add(R.id.content, fragment, "SETTING")
                            .addToBackStack(null)
                            .commit();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        logger.trace("");
        super.onPause();
        // Pending posts, such as a queued bindSession or unobserveSession, are dropped here, but
        // only when a session is set. The removals below mirror the additions in onResume.
        if (session != null) {
            handler.removeCallbacksAndMessages(null);
        }
        connectorViewModel.get().removeObserver(connectorObserver);
        connectorViewModel.get().removeObserver(connectorStatusObserver);
        fileViewModel.getUploadEnabled().removeObserver(editModeObserver);
        fileViewModel.getSelectionEnabled().removeObserver(selectTargetObserver);
        fileViewModel.getDownloadEnabled().removeObserver(downloadObserver);
    }

    /**
     * Loads the requested path when one is set and toHomePage is false. Otherwise the root page is
     * loaded, and the navigator is reset first only when toHomePage is true; an empty request path
     * with toHomePage false also loads the root, without a reset.
     */
    void refreshFileList(boolean toHomePage) {
        if (!TextUtils.isEmpty(navigator.getRequestPath()) && !toHomePage) {
            loadPathFiles(navigator.getRequestPath());
        } else {
            if (toHomePage) {
                navigator.reset();//reset and get rootPath
            }
            loadRootFiles();
        }
    }

    @Override
    public void dismissTargetPath() {

        if (session == null) {
            logger.warn("Session not bind or already stopped");
            return;
        }

        String targetPath = navigator.getCurrentPath();
        List<FileDescriptor> files = fileViewModel.getFiles().getValue();
        ArrayList<String> existFileNames = getFileNames();
        // A rule other than 0 or 1 makes the factory throw before any transfer starts.
        int ruleType = appPreferences.getSameNameFileRule(getContext());
        FileNameResolver resolver = resolverFactory.create(ruleType);

        boolean isMac = 5 == serverBean.macServerType;
        int flag = isMac ? 1 : 0;
        char splitor = isMac ? '\\' : '/';
        for (FileDescriptor remoteFile : files) {
            String newFileName = resolver.resolveName(remoteFile.getDisplayName(), existFileNames);
            FileDescriptor targetFile = new FileDescriptor.Builder()
                    .setLocal(false)
                    .setPath(targetPath + splitor + newFileName)
                    .setAliasName(newFileName)
                    .setDisplayFlags(flag)
                    .build();
            session.transferViewModel.startUpload(remoteFile, targetFile);
        }
        fileTransferHost.onFinish();
    }

    @Override
    public void onResume() {
        logger.trace("");
        super.onResume();
        connectorViewModel.get().observeForever(connectorObserver);
        connectorViewModel.get().observeForever(connectorStatusObserver);
        fileViewModel.getUploadEnabled().observeForever(editModeObserver);
        fileViewModel.getSelectionEnabled().observeForever(selectTargetObserver);
        fileViewModel.getDownloadEnabled().observeForever(downloadObserver);
    }

    @Override
    public void onStart() {
        logger.trace("");
        super.onStart();
        // Binding happens before connect. onStop undoes the binding.
        serviceConnectionListener.bindService(getContext());
        serviceConnectionListener.startPendingCapture();
    }

    @Override
    public void onStop() {
        logger.trace("");
        super.onStop();
        // An IllegalArgumentException from unbind is logged and not rethrown, so onStop always
        // completes.
        try {
            serviceConnectionListener.unbindService(getContext());
        } catch (IllegalArgumentException e) {
            logger.warn("Exception:\n", e);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Reapplies the hidden state restored in onCreate.
        if (layoutHidden) {
            hideMainLayer();
        }
    }

    @Override
    public boolean isBackHandled() {
        logger.trace("");
        return handleExit(forceExit);
    }

    @Override
    public void onSortSubmit() {
        FileSorter.SortType sortType = userPrefs.getFileSortType();
        FileSorter.SortOrder order = userPrefs.getFileSortOrder();
        adapter.setSortStrategy(new FileSorter(sortType, order));
        adapter.sortItems();
    }

    /**
     * onCreate restores both values under the same keys.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(stateKey, navigator);
        outState.putBoolean(KEY_HIDE_FRAG_STATE, layoutHidden);
    }

    @Override
    public void onConfirmTargetPath() {
        logger.trace("");
    }

    @Override
    public void onCancelTargetPath() {
        logger.trace("");
    }

    /**
     * Asks the session to open the given folder; nothing is sent when no session is bound. opType
     * becomes 1 after the request.
     */
    void loadPathFiles(@Nullable String path) {
        logger.trace("");
        FileTransferSession fm = session;
        if (null == fm) {
            logger.warn("Session not bind or already stopped");
            return;
        }
        fm.fileViewModel.openFolder(path);
        setOpType(1);
    }

    /**
     * Requests the root listing through session.fileViewModel.deleteFiles(null); nothing is sent
     * when no session is bound, and opType becomes 1 after the request.
     */
    void loadRootFiles() {
        logger.trace("");
        FileTransferSession fm = session;
        if (null == fm) {
            logger.warn("Session not bind or already stopped");
            return;
        }
        fm.fileViewModel.deleteFiles(null);
        setOpType(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 comes from the settings page and 101 from the history page, both set in
        // onOptionsItemSelected.
        if (requestCode == 100 ||
                requestCode == 101) {
            restoreLayout();
        }
    }

    /**
     * True only while the view type is 2 and the selection flag is on, as set by
     * selectTargetObserver.
     */
    boolean isSelectingTarget() {
        return selectingTarget;
    }

    /**
     * The host must be a FileTransferActivity, or the cast throws. attachedHost is cleared in
     * onDetach but fileTransferHost is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedHost = (FileTransferActivity) context;
        fileTransferHost = (FileTransferActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onCreate(savedInstanceState);

        RemoteApp app = (RemoteApp) getContext().getApplicationContext();
        appPreferences = app.getAppPrefs();

        AccountItem account = app.getAccount();
        if (account == null) {
            app.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            throw new IllegalStateException("accountItem is null, activity should finish");
        } else {
            userPrefs = new UserPreferences(getActivity().getApplicationContext(), account);
        }

        RemoteFileArgs args = RemoteFileArgs.fromBundle(getArguments());

        this.serverBean = args.server;
        this.sessionConfig = args.option;

        if (savedInstanceState != null) {
            navigator = (FileNavigator) savedInstanceState.getSerializable(stateKey);
            // A saved state without the navigator falls back to a fresh one.
            if (null == navigator)
                navigator = new FileNavigator();
            if (savedInstanceState.containsKey(KEY_HIDE_FRAG_STATE)) {
                layoutHidden = savedInstanceState.getBoolean(KEY_HIDE_FRAG_STATE);
            }

            restoreDialogListeners(savedInstanceState);
        }

        // Applied after the restore, so a navigator read from saved state gets file-system type 1
        // as well.
        if (this.serverBean.macServerType == 5) {
            navigator.setFsType(1);
        }

        connectorViewModel = new ViewModelProvider(getActivity(),
                new ActivityViewModelFactory(getActivity().getApplicationContext()))
                .get(ConnectorViewModel.class);

        fileViewModel = new ViewModelProvider(getActivity(),
                new ViewModelFactory()).
                get(FileTransferViewModel.class);
    }

    /**
     * Two states: NormalMode for browsing and SelectMode for checking rows. onActiveChanged builds
     * a new state only when the kind changes, so repeated calls with the same value leave the
     * current state in place.
     */
    private class FileModeManager extends UiState.UiStateHolder {
        public FileModeManager() {
            setState(new NormalMode());
        }

        public boolean isEditMode() {
            return state instanceof SelectMode;
        }

        @Override
        protected void onActiveChanged(boolean isActive) {
            logger.trace("inEditMode:{}", isActive);
            if (isActive) {
                if (!(state instanceof SelectMode)) {
                    setState(new SelectMode());
                }
            } else {
                if (!(state instanceof NormalMode)) {
                    setState(new NormalMode());
                }
            }
        }

        private class NormalMode implements UiState {
            @Override
            public void apply() {
                logger.debug("");
                finishActionMode();
                adapter.setCheckboxVisible(false);
                adapter.notifyDataSetChanged();
                adapter.selectAll(false);
                binding.selectAllCheckBox.setChecked(false);
                setToolbarEnabled(false);
            }

            @Override
            public boolean isEnabled() {
                FileNavigator.NavigationResult result = navigator.goBack();
                logger.trace("action:{}", result);
                if (result == FileNavigator.NavigationResult.SYSTEM_BACK) {
                    if (isSelectingTarget()) { //SaveTo in file page
                        fileTransferHost.onStart2();//go back to main page
                    } else {
                        return false;
                    }
                } else {
                    refreshFileList(result == FileNavigator.NavigationResult.PATH_HOME);
                }
                return true;
            }

            @Override
            public void reset() {
                logger.trace("");
                onActiveChanged(true);
            }

            @Override
            public void onTouchDown(View view) {
                FileDescriptor fileInfo = ((FileItem) view.getTag()).getFileInfo();
                if (fileInfo.isFolder) {
                    if (fileInfo.legacyFlag) {
                        navigator.reset();
                    }
                    navigator.navigateTo(fileInfo.path);
                    refreshFileList(false);
                }
            }

            @Override
            public void onTouchUp(View view) {
                logger.trace("");
                onActiveChanged(true);
                CheckBox itemSelect = view.findViewById(R.id.item_select);
                if (null != itemSelect) {
                    itemSelect.setChecked(true);
                }
            }

            @Override
            public void exit() {
                logger.debug("");
            }
        }

        private class SelectMode implements UiState {

            @Override
            public void apply() {
                logger.debug("");
                startActionMode();
                adapter.setCheckboxVisible(true);
                adapter.notifyDataSetChanged();
                setSelectedFiles(null);
                adapter.selectAll(false);
                binding.selectAllCheckBox.setChecked(false);
                setToolbarEnabled(true);
                fileTransferHost.onSelect(true);
                fileViewModel.setUploadEnabled(true);
                fileViewModel.setFileType(2);
            }

            @Override
            public boolean isEnabled() {
                logger.trace("");
                onActiveChanged(false);
                return true;
            }

            @Override
            public void reset() {
            }

            @Override
            public void onTouchDown(View view) {
                CheckBox itemSelect = view.findViewById(R.id.item_select);
                if (null != itemSelect) {
                    itemSelect.setChecked(!itemSelect.isChecked());
                }
            }

            @Override
            public void onTouchUp(View view) {
            }

            @Override
            public void exit() {
                logger.debug("");
                setSelectedFiles(null);
                fileViewModel.setUploadEnabled(false);

                fileTransferHost.onSelect(false);
            }
        }
    }

    /**
     * The argument is inverted: enabled true disables every path bar control, so folders cannot be
     * changed while rows are checked.
     */
    private void setToolbarEnabled(boolean enabled) {
        binding.dirHomeButton.setEnabled(!enabled);
        binding.pathText1.setEnabled(!enabled);
        binding.pathText2.setEnabled(!enabled);
        binding.pathText3.setEnabled(!enabled);
        binding.dirBackButton.setEnabled(!enabled);
        binding.pathSymbol1.setEnabled(!enabled);
        binding.pathSymbol2.setEnabled(!enabled);
        binding.pathSymbol3.setEnabled(!enabled);
    }

    private void refreshPathUi() {

        // The requested path becomes the current one only once its listing has loaded. While
        // picking a destination the host gets the path and root flag on each load, unless isHidden() is
        // true.
        navigator.setCurrentPath(navigator.getRequestPath());
        boolean pickMode = isSelectingTarget();
        if (isRootPath()) {
            binding.pathText1.setText(getString(R.string.main_page_title));
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.GONE);
            binding.pathText3.setVisibility(View.GONE);
            binding.pathSymbol1.setVisibility(View.GONE);
            binding.pathSymbol2.setVisibility(View.GONE);
            binding.pathSymbol3.setVisibility(View.GONE);
            binding.dirBackButton.setVisibility(View.GONE);
            binding.dirHomeButton.setVisibility(View.GONE);
            if (pickMode && !isHidden())
                fileTransferHost.onResult(navigator.getCurrentPath(), true);
        } else {
            // The back arrow appears only when the navigator reports a parent path to move to.
            if (navigator.canNavigateToParent()) {
                binding.dirBackButton.setVisibility(View.VISIBLE);
            } else {
                binding.dirBackButton.setVisibility(View.GONE);
            }
            binding.dirHomeButton.setVisibility(View.VISIBLE);
            if (pickMode && !isHidden())
                fileTransferHost.onResult(navigator.getCurrentPath(), false);
        }

        if (!TextUtils.isEmpty(navigator.getCurrentPath())) {
            updatePathBreadcrumb(navigator.getCurrentPath());
        }

        //Sort
        List<FileItem> finalFileItemList = new ArrayList<>();
        for (FileItem item : fileItems)
            finalFileItemList.add(item);
        // The sort from preferences is applied to the adapter on every load.
        FileSorter.SortType type = userPrefs.getFileSortType();
        FileSorter.SortOrder order = userPrefs.getFileSortOrder();
        adapter.setSortStrategy(new FileSorter(type, order));
        adapter.sortItems();
    }

    // Shows the root and up to the last three path segments as a breadcrumb
    private void updatePathBreadcrumb(String currentPath) {
        boolean isMac = serverBean.macServerType == 5;
        String splitor = isMac ? "\\\\" : "/";

        String path = currentPath + splitor;
        String[] allNames = navigator.getRequestPath().split(splitor);
        String rootPath = allNames.length > 0 ? allNames[0] : "";
        path = path.substring(rootPath.length() + 1);

        if (TextUtils.isEmpty(rootPath)) {
            rootPath = splitor;
        }
        String[] names = path.split(splitor);

        if (names.length == 0) {
            binding.pathText1.setText(rootPath);
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.GONE);
            binding.pathText3.setVisibility(View.GONE);
            binding.pathSymbol1.setVisibility(View.VISIBLE);
            binding.pathSymbol2.setVisibility(View.GONE);
            binding.pathSymbol3.setVisibility(View.GONE);
        } else if (names.length == 1) {
            if (names[0].isEmpty()) {
                binding.pathText1.setText(rootPath);
                binding.pathText1.setVisibility(View.VISIBLE);
                binding.pathText2.setVisibility(View.GONE);
                binding.pathText3.setVisibility(View.GONE);
                binding.pathSymbol1.setVisibility(View.VISIBLE);
                binding.pathSymbol2.setVisibility(View.GONE);
                binding.pathSymbol3.setVisibility(View.GONE);
            } else {
                binding.pathText1.setText(names[0]);
                binding.pathText2.setText(rootPath);
                binding.pathText1.setVisibility(View.VISIBLE);
                binding.pathText2.setVisibility(View.VISIBLE);
                binding.pathSymbol1.setVisibility(View.VISIBLE);
                binding.pathText3.setVisibility(View.GONE);
                binding.pathSymbol2.setVisibility(View.VISIBLE);
                binding.pathSymbol3.setVisibility(View.GONE);
            }
        } else if (names.length == 2) {
            binding.pathText1.setText(names[names.length - 1]);
            binding.pathText2.setText(names[names.length - 2]);
            binding.pathText3.setText(rootPath);
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.VISIBLE);
            binding.pathText3.setVisibility(View.VISIBLE);
            binding.pathSymbol1.setVisibility(View.VISIBLE);
            binding.pathSymbol2.setVisibility(View.VISIBLE);
            binding.pathSymbol3.setVisibility(View.VISIBLE);
        } else {
            binding.pathText1.setText(names[names.length - 1]);
            binding.pathText2.setText(names[names.length - 2]);
            binding.pathText3.setText(names[names.length - 3]);
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.VISIBLE);
            binding.pathText3.setVisibility(View.VISIBLE);
            binding.pathSymbol1.setVisibility(View.VISIBLE);
            binding.pathSymbol2.setVisibility(View.VISIBLE);
            binding.pathSymbol3.setVisibility(View.VISIBLE);
        }
        // Scrolled to its end, the bar shows the current folder when the path outgrows its width.
        View bar = binding.pathBarContainer;
        bar.post(() -> ((HorizontalScrollView) bar.getParent()).fullScroll(View.FOCUS_RIGHT));
    }

    /**
     * The session field is set at once so request methods can use it, while observer registration
     * and the first load are posted to handler; onPause drops that post if it has not run yet.
     */
    private void onSessionStart(FileTransferSession fm) {
        logger.trace("");
        this.session = fm;
        handler.post(() -> {
            bindSession(fm);
        });
    }

    /**
     * Only observer removal is posted; the session field keeps the stopped session.
     */
    private void onSessionStopped(FileTransferSession fm) {
        logger.trace("");
        handler.post(() -> {
            unobserveSession(fm);
        });
    }

    /**
     * Wraps each descriptor in a new FileItem; null gives an empty list.
     */
    private ArrayList<FileItem> toFileItems(@Nullable List<FileDescriptor> files) {
        ArrayList<FileItem> list = new ArrayList<>();
        if (files != null) {
            for (FileDescriptor file : files) {
                list.add(new FileItem(file));
            }
        }
        return list;
    }

    /**
     * enabled true means onDestroyActionMode does nothing. enable() clears it when startActionMode
     * begins a mode, and reset() sets it when finishActionMode ends one. A mode ended any other way
     * drops back to NormalMode.
     */
    class ActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {
        private boolean enabled = true;

        private void reset() {
            enabled = true;
        }

        private void enable() {
            enabled = false;
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // The menu is stored so setSelectedFiles can enable or disable rename and delete as
            // the selection changes.
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.localfile_frag_action_mode_menu, menu);
            optionsMenu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // Returns false, leaving the menu as onCreateActionMode built it.
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            // Actions are ignored while binding.refresh.isRefreshing() is true.
            if (binding.refresh.isRefreshing())
                return false;

            int itemId = item.getItemId();
            if (itemId == R.id.action_menu_rename) {
                showRenameDialog(false, null);
            } else if (itemId == R.id.action_menu_delete) {
                showDeleteDialog(false, null);
            } else if (itemId == R.id.action_menu_select_all) {
                // The current flag decides the direction: not all selected checks every row,
                // otherwise every row is unchecked; the flag then flips.
                adapter.selectAll(!isSelectAll());
                adapter.notifyDataSetChanged();
                setSelectAll(!selectAll);
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            logger.trace("");
            if (enabled)
                return;
            modeManager.onActiveChanged(false);
        }
    }

    /**
     * Bridges the client service to this page: on bind it registers for session updates, on unbind
     * it stops listening and stops observing the current session.
     */
    private class ServiceConnectionListener extends ClientServiceConnection {

        @Override
        public void onServiceBound(ClientServiceApi api) {
            logger.trace("");
            api.registerSessionListener(sessionUpdateListener);
            // A tab opened after the session started takes the screen's session.
            if (session == null && attachedHost != null && attachedHost.getSession() != null) {
                onSessionStart(attachedHost.getSession());
            }
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi service) {
            logger.trace("");
            if (null != service) {
                service.unregisterSessionListener(sessionUpdateListener);
            }
            // The session field itself stays set, so request methods can still reach it after
            // unbinding.
            onSessionStopped(session);
        }

        @Override
        public void onServiceUnbound(ClientServiceApi service) {
            logger.trace("");
            if (null != service) {
                service.unregisterSessionListener(sessionUpdateListener);
            }
        }
    }

    /**
     * Accepts only file-transfer sessions for the same server uid. Start and resume bind the
     * session and clear the completed, chat and file menu flags; stop and pause remove the
     * observers; any other status is ignored.
     */
    private class SessionUpdateListener extends NoopSessionStateBinder {

        @Override
        public void onSessionStatusChanged(final long sessionId, final BaseSession.SessionStatus status, final BaseSession session) {
            logger.trace("sessionId:{}, sessionStatus:{}", sessionId, status);
            if (session == null) {
                logger.warn("onSessionUpdate session had removed, sessionId:{}", sessionId);
                return;
            }

            boolean isFileTransfer = (session instanceof FileTransferSession);
            boolean isSameUuid = serverBean.getMacUid().equals(session.server.getMacUid());
            // The condition equals !isFileTransfer || !isSameUuid: a session is skipped when
            // either check fails.
            if (!isFileTransfer || (isFileTransfer && !isSameUuid)) {
                logger.warn("onSessionUpdate isFileTransfer:{}, isSameUuid:{} SKIP unsupport different session or different session type:{}", isFileTransfer, isSameUuid, session.mode);
                return;
            }

            switch (status) {
                case STATUS_SESSION_START:
                case STATUS_SESSION_RESUME:
                    onSessionStart((FileTransferSession) session);
                    menuCondition.setCompleted(false);
                    menuCondition.setChat(false);
                    menuCondition.setFile(false);
                    break;

                case STATUS_SESSION_STOP:
                case STATUS_SESSION_PAUSED:
                    onSessionStopped((FileTransferSession) session);
                    break;
            }
        }
    }

    /**
     * Arguments passed to the fragment as a single Serializable object under the DATA key. The
     * constructor rejects a null server or option, so fromBundle returns either both fields or
     * null when the key is absent.
     */
    public static class RemoteFileArgs implements Serializable {
        private static final String DATA_KEY = "DATA";

        public static class Builder {
            private ServerBean server;

            private SessionConfig option;


            public RemoteFileArgs build() {
                return new RemoteFileArgs(this);
            }

            public Builder server(ServerBean serverBean) {
                this.server = serverBean;
                return this;
            }

            public Builder option(SessionConfig option) {
                this.option = option;
                return this;
            }
        }


        @NonNull
        public final ServerBean server;
        @NonNull
        public final SessionConfig option;

        public static RemoteFileArgs fromBundle(@NonNull Bundle bundle) {
            return (RemoteFileArgs) bundle.getSerializable(DATA_KEY);
        }

        public void saveToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(DATA_KEY, this);
        }

        private RemoteFileArgs(Builder builder) {
            this.server = builder.server;
            this.option = builder.option;
            if (this.server == null) {
                throw new IllegalArgumentException("ServerBean should not be null");
            }
            if (this.option == null) {
                throw new IllegalArgumentException("SessionBuilderOption should not be null");
            }
        }
    }
}
