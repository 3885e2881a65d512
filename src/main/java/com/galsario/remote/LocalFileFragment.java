/*
 * Browses the device's local storage: it lists the storage roots and folders, opens files, renames
 * and deletes entries, creates folders, and can pick a destination folder for files coming from a
 * remote session. FileNavigator (navigationState) holds the requested and current paths, and
 * loadFiles turns them into FileManagerViewModel calls. The results come back through LiveData
 * observers that are attached in onResume and removed in onPause, and they are rendered by
 * refreshView and updateBreadcrumb. SelectionMode switches between a normal state and an edit
 * state, and the edit state drives the action mode. The MenuCondition observable gathers the
 * connection, permission, root and save-path flags and uses them to set which options-menu items
 * are visible.
 */
package com.galsario.remote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.MainFileFragmentBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.FileListAdapter;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.dialog.FileDeleteDialog;
import com.galsario.remote.dialog.FileNameDialog;
import com.galsario.remote.dialog.SortPopupWindow;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.permission.PermissionViewModelFactory;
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
import com.galsario.remote.utils.FileNameResolver.FileNameResolverFactory;
import com.galsario.remote.utils.FileSorter;
import com.galsario.remote.utils.FileUtils;
import com.galsario.remote.utils.OriginalNameResolver;
import com.galsario.remote.utils.SuffixNameResolver;
import com.galsario.remote.filetransfer.FileTransferMenu;
import com.galsario.remote.filetransfer.FileTransferMenu.MenuCondition;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;

import filelist.FileItem;
import v4.ActivityViewModelFactory;
import w4.FileManagerViewModelFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileFragment extends Fragment implements FileTransferActivity.FragmentActions, SortPopupWindow.OnSortSubmitListener {
    /**
     * Tag under which the host is expected to register this fragment.
     */
    public final static String mainFragmentTag = "MAIN_FRAGMENT_LOCAL_FILE";

    private final Logger log = LoggerFactory.getLogger("ST-FileTransfer");
    /**
     * The three tags below are used both to stop duplicate dialogs from opening and to find the
     * recreated dialogs again in restoreDialogListeners.
     */
    private final static String deleteConfirmTag = "DeleteConfirmFragmentTag";
    private final static String renameConfirmTag = "RenameConfirmFragmentTag";
    private final static String newFolderTag = "NewFolderFragmentTag";

    /**
     * Operation codes stored in operationType; operationObserver matches FileOpResult.opType
     * against the same values to pick its toast message.
     */
    private static final int OP_TYPE_GOTO = 1;
    private static final int OP_TYPE_NEWDIR = 3;
    private static final int OP_TYPE_DELETE = 4;
    private static final int OP_TYPE_RENAME = 5;

    /**
     * Bundle key for the serialized FileNavigator, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private final String managerKey = "MANGER";

    private ActionMode actionMode;

    /**
     * Set in onAttach and cleared in onDetach, so every use must check it for null, as the session
     * menu items do.
     */
    private FileTransferActivity host;
    private FileTransferViewModel fragmentViewModel;
    /**
     * Scoped to this fragment, while the connector, permission and transfer view models are scoped
     * to the activity and shared with it.
     */
    private FileManagerViewModel fileViewModel;

    protected ServerBean server;
    private SessionConfig sessionOption;
    private FileTransferSession fileTransferSession;
    private ConnectorViewModel connectorViewModel;

    private MainFileFragmentBinding binding;
    private MediaReceiver mediaReceiver;
    private IntentFilter mediaIntentFilter;
    private SortPopupWindow sortPopup;
    private FileListAdapter fileAdapter;
    /**
     * Backing list handed to FileListAdapter in setupViews; onFileListLoaded refills it in place,
     * so the adapter keeps the same list instance.
     */
    private final List<FileItem> fileItems = new ArrayList<>();

    private PermissionViewModel permissionViewModel;

    /**
     * Descriptors checked in edit mode; the delete and rename listeners and the action-menu enable
     * rules all read this list.
     */
    private final List<FileDescriptor> selectedFiles = new ArrayList<>();
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    private Menu actionMenu;

    private UserPreferences userPrefs;
    private AppPreferences2 preferences;

    /**
     * Set just before the fragment unchecks the select-all box itself, so that onEditCheckChanged
     * ignores the change instead of clearing every item.
     */
    private boolean suppressCheckEvent = false;
    private boolean forceExit = false;
    private boolean selectAll = false;
    private int operationType = 0;
    /**
     * Mirrors the last loaded listing's root flag; setRootPath also forwards it to
     * transferObservable.
     */
    private boolean rootPath = true;
    boolean selectTargetMode = false;
    private FileTransferMenu fileTransferManager;
    /**
     * Observable that gathers the flags deciding menu visibility; each setter is expected to
     * notify onTransferUpdate.
     */
    private final MenuCondition transferObservable = new MenuCondition();
    private FileNavigator navigationState = new FileNavigator();
    private SelectionMode selectionMode;

    private final String hideFragKey = "KEY_HIDE_FRAG";
    /**
     * True while a settings or history overlay covers this fragment; it is saved in the bundle so
     * onViewStateRestored can hide the layout again.
     */
    private boolean layoutHidden = false;
    private final ServiceListener serviceListener = new ServiceListener();
    private final SessionListener sessionListener = new SessionListener();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment; onTransferUpdate and onPause rely on it.
     */
    private final Handler handler = new Handler();


    /**
     * Confirms deletion: onFileAction handles the single file passed by the dialog, onClick
     * handles every selected file, and both mark the operation as OP_TYPE_DELETE before calling
     * the view model.
     */
    private final FileDeleteDialog.FileActionListener deleteListener = new FileDeleteDialog.FileActionListener() {
        @Override
        public void onFileAction(DialogInterface dialog, int which, FileDescriptor file) {
            setOperationType(OP_TYPE_DELETE);

            List<File> files = new ArrayList<>();
            // Only the path of the descriptor is used; the view model receives plain File objects.
            files.add(new File(file.path));
            fileViewModel.uploadFiles(files);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setOperationType(OP_TYPE_DELETE);

            List<File> files = new ArrayList<>();
            for (FileDescriptor file : selectedFiles) {
                files.add(new File(file.path));
            }
            fileViewModel.uploadFiles(files);
        }
    };

    private final DialogInterface.OnClickListener noopDeleteCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Reads the new name from the dialog's file_new_name field and trims it; onConfirm renames the
     * file the dialog carries, onClick renames the first selected file.
     */
    private final FileNameDialog.ConfirmListener renameListener = new FileNameDialog.ConfirmListener() {
        @Override
        public void onConfirm(DialogInterface dialog, int which, FileDescriptor file) {
            setOperationType(OP_TYPE_RENAME);

            // The dialog is cast to AlertDialog to find the input field; if the field is missing,
            // nothing is requested and operationType stays set.
            EditText newNameInput = ((AlertDialog) dialog).findViewById(R.id.file_new_name);
            if (null != newNameInput) {
                String newName = newNameInput.getText().toString().trim();
                fileViewModel.renameFile(new File(file.path), newName);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setOperationType(OP_TYPE_RENAME);

            EditText newNameInput = ((AlertDialog) dialog).findViewById(R.id.file_new_name);
            if (null != newNameInput) {
                // Guards the selectedFiles.get(0) below; a selection emptied while the dialog was
                // open results in no call.
                if (selectedFiles.size() > 0) {
                    String newName = newNameInput.getText().toString().trim();
                    FileDescriptor sourceData = selectedFiles.get(0);
                    fileViewModel.renameFile(new File(sourceData.path), newName);
                }
            }
        }
    };

    private final DialogInterface.OnClickListener noopRenameCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private final FileNameDialog.ConfirmListener newFolderListener = new FileNameDialog.ConfirmListener() {
        @Override
        public void onConfirm(DialogInterface dialog, int which, FileDescriptor fileInfoBase) {
        }

        // Builds the new folder's path as the current folder plus the typed name, e.g.
        // "/storage/emulated/0/DCIM" and "Trips" give "/storage/emulated/0/DCIM/Trips", and passes
        // it to fileViewModel.downloadFile.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setOperationType(OP_TYPE_NEWDIR);

            EditText newNameInput = ((AlertDialog) dialog).findViewById(R.id.file_new_name);
            if (null != newNameInput) {
                String newName = newNameInput.getText().toString().trim();
                File newDir = new File(navigationState.getCurrentPath() + File.separator + newName);
                fileViewModel.downloadFile(newDir);
            }
        }
    };

    /**
     * Kept in a field so that onPause can remove the same instance that onResume added with
     * observeForever.
     */
    private final Observer<ConnectResource<ConnectResult>> connectorObserver = this::onConnectorState;
    private TransferListener navigator;

    /**
     * Handles the select-all checkbox: a real user toggle checks or unchecks every item in the
     * adapter.
     */
    private void onEditCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressCheckEvent) {
            // Skip the change caused by unchecking select-all when a single item got unchecked
            suppressCheckEvent = false;
            return;
        }

        fileAdapter.selectAll(isChecked);
        fileAdapter.notifyDataSetChanged();

        suppressCheckEvent = false;
    }

    /**
     * Any status other than SUCCESS, including loading or error, marks the menu condition as
     * disconnected.
     */
    private void onConnectorState(ConnectResource<ConnectResult> resource) {
        if (null == resource) {
            return;
        }
        switch (resource.status) {
            case SUCCESS:
                transferObservable.setConnected(true);
                break;
            default:
                transferObservable.setConnected(false);
                break;
        }
    }

    /**
     * Maps the same-name preference to a resolver: 0 keeps the original name, 1 uses
     * SuffixNameResolver, and any other value, for example 2, throws IllegalArgumentException out
     * of dismissTargetPath.
     */
    private static FileNameResolver createConflictStrategy(int renameRule) {
        FileNameResolver retFileNameResolver;
        switch (renameRule) {
            case 0: {
                retFileNameResolver = new OriginalNameResolver();
                break;
            }
            case 1: {
                retFileNameResolver = new SuffixNameResolver();
                break;
            }
            default: {
                throw new IllegalArgumentException("Filename Conflict Strategy:" + renameRule + " not support");
            }
        }
        return retFileNameResolver;
    }

    /**
     * Factory reference used by dismissTargetPath so that the preference value is turned into a
     * resolver at transfer time.
     */
    private final FileNameResolverFactory fileNameStrategyFactory = LocalFileFragment::createConflictStrategy;
    /**
     * Listing results: START shows the refresh spinner, SUCCESS renders the items and the root
     * flag, and ERROR passes the error code to onFileListError, which also stops the spinner.
     */
    private final Observer<FileResource<FileListResult>> fileListObserver = new Observer<FileResource<FileListResult>>() {
        @Override
        public void onChanged(FileResource<FileListResult> resource) {
            if (null == resource) {
                return;
            }

            switch (resource.status) {
                case ERROR: {
                    onFileListError(resource.data.error);
                    break;
                }
                case START: {
                    binding.refresh.setRefreshing(true);
                    break;
                }
                case SUCCESS: {
                    onFileListLoaded(resource.data.files, resource.data.root);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private final Observer<String> pathObserver = new Observer<String>() {
        @Override
        public void onChanged(String currentPath) {
            if (TextUtils.isEmpty(currentPath)) {
                return;
            }
        }
    };

    /**
     * Reacts to finished file operations; START and null are ignored, and null is also how a
     * result is marked as consumed.
     */
    private final Observer<FileResource<FileOpResult>> operationObserver = new Observer<FileResource<FileOpResult>>() {
        @Override
        public void onChanged(FileResource<FileOpResult> resource) {
            if (null == resource || resource.status == FileResource.Status.START) {
                return;
            }

            String message = "";
            // The toast text depends on the reported opType and on whether the status is SUCCESS;
            // other codes, such as OP_TYPE_GOTO, produce no toast but still trigger the reload
            // below.
            switch (resource.data.opType) {
                case OP_TYPE_DELETE: {
                    message = (resource.status == FileResource.Status.SUCCESS) ?
                            getString(R.string.file_delete_succeed) : getString(R.string.file_delete_failed);
                    break;
                }
                case OP_TYPE_RENAME: {
                    message = (resource.status == FileResource.Status.SUCCESS) ?
                            getString(R.string.file_rename_succeed) : getString(R.string.file_rename_failed);
                    break;
                }
                case OP_TYPE_NEWDIR: {
                    message = (resource.status == FileResource.Status.SUCCESS) ?
                            getString(R.string.file_create_succeed) : getString(R.string.file_create_failed);
                    break;
                }
                default:
                    break;
            }
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            // After any operation the selection is cleared and the current folder is listed again,
            // so a renamed or deleted entry is not left checked.
            updateSelection(null);
            setOperationType(0);    // Reset operation flag
            navigationState.refresh();
            loadFiles(false);

            // consume this op result
            fileViewModel.postOperation(null);
        }
    };

    private final Observer<PermissionResource<Integer>> permissionObserver = resource -> onPermissionResult(resource);


    /**
     * Only scene 1 is tracked: DENY and DENY_NEVER_ASK clear the permission flag, GRANT sets it,
     * and other statuses leave it unchanged.
     */
    private void onPermissionResult(PermissionResource<Integer> resource) {
        if (null == resource) {
            return;
        }

        log.trace("resource:{}", resource);
        int scene = resource.data;
        PermissionResource.PermissionStatus status = resource.status;

        if (scene == 1) {
            switch (status) {
                case DENY:
                case DENY_NEVER_ASK:
                    transferObservable.setPermission(false);
                    break;
                case GRANT:
                    transferObservable.setPermission(true);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Wraps the inflated menu in FileTransferMenu and subscribes it to transferObservable, so item
     * visibility follows later flag changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        log.trace("");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.local_file_option_menu, menu);
        fileTransferManager = new FileTransferMenu(menu);
        transferObservable.addObserver((o, arg) -> onTransferUpdate(o, arg));
    }

    /**
     * Inflates the layout and binds the content view; setupViews must run before loadFiles because
     * the first listing result uses fileAdapter and binding.
     */
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log.trace("");

        View view = inflater.inflate(R.layout.fragment_main_local_file, container, false);
        setHasOptionsMenu(true);

        binding = MainFileFragmentBinding.bind(view.findViewById(R.id.content));

        setupViews();
        loadFiles(false);
        return view;
    }

    /**
     * Resets the sort order kept by the file view model when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fileViewModel.resetSortOrder();
    }

    @Deprecated
    public void openFile(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.no_open_file_activity_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        log.trace("");
        super.onDetach();
        host = null;
    }

    /**
     * When the fragment is shown again in select-target mode, the listing is reloaded so the host
     * is told the current path by refreshView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (isSelectTargetMode()) {
                loadFiles(false);
            }
        }
    }

    /**
     * Chooses the next listing: with showMain false and a pending request path it lists that
     * folder; otherwise it lists the storage roots, and showMain also clears the navigator first.
     */
    void loadFiles(boolean showMain) {
        if (fileViewModel == null) {
            // Just close the loading animation
            if (binding.refresh.isRefreshing()) {
                binding.refresh.setRefreshing(false);
            }
            return;
        }

        // Example: requestPath "/storage/emulated/0/Music" with showMain false lists Music; the
        // same call with showMain true resets the navigator and lists the roots.
        if (!TextUtils.isEmpty(navigationState.getRequestPath()) &&
                !showMain) {
            loadPath(navigationState.getRequestPath());
        } else {
            if (showMain) {
                navigationState.reset();
            }
            loadRoots();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_refresh) {
            navigationState.refresh();
            loadFiles(false);
        } else if (id == R.id.menu_new_folder) {
            showNewFolderDialog();
        } else if (id == R.id.menu_edit_mode) {
            // Edit mode can only be entered below the root list; resetState is handled by the
            // state holder, and NormalState.reset switches to edit mode.
            if (!isRootPath())
                selectionMode.resetState();
        } else if (id == R.id.menu_sort) {
            // Places the sort popup under the sort icon, right-aligned to it: for a 1080 px wide
            // window and a 144 px icon at x 936 the right offset is 1080 - 144 - 936 = 0, and for
            // an icon 144 px tall at y 63 the top offset is 207.
            int[] location = new int[2];
            getActivity().findViewById(R.id.menu_sort).getLocationInWindow(location);
            sortPopup.showAtLocation((View) getActivity().findViewById(R.id.menu_sort),
                    Gravity.RIGHT | Gravity.TOP,
                    getActivity().getWindow().getDecorView().getWidth()
                            - getActivity().findViewById(R.id.menu_sort).getWidth()
                            - location[0],
                    getActivity().findViewById(R.id.menu_sort).getHeight()
                            + location[1]);
        } else if (id == android.R.id.home) {
            navigator.onStart2();
        } else if (id == R.id.menu_close) {
            ((FileTransferActivity) getActivity()).handleNavigateUp();
        } else if (id == R.id.menu_remote_session) {
            if (host != null) {
                // Builds a session option from the current one with mode value 0, starts a remote
                // session with it, and closes this screen.
                SessionConfig sessionOption = host.buildSessionOption(0, this.sessionOption);
                SessionSingleActivity.startSession(getContext(), server, sessionOption);
                getActivity().finish();
            } else {
                log.warn("FileTransferActivity already detached, skip to start a new session");
            }
        } else if (id == R.id.menu_chat_session) {
            if (host != null) {
                // Same as above, but with mode value 2, and it opens the chat screen.
                SessionConfig sessionOption = host.buildSessionOption(2, this.sessionOption);

                ChatActivity.start(getContext(), server, sessionOption);
                getActivity().finish();
            } else {
                log.warn("FileTransferActivity already detached, skip to start a new session");
            }
        } else if (id == R.id.menu_history) {
            // History is only opened when a server is known, because its arguments use the
            // server's mac uid.
            if (server != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                HistoryFragment fragment = (HistoryFragment) fm.findFragmentByTag("HISTORY");
                if (fragment == null) {
                    fragment = (HistoryFragment) HistoryFragment.newInstance(new HistoryFragment.HistoryArgs.HistoryArgsBuilder()
                            .setUuid(server.getMacUid()).build());
                    // Request code 101 comes back to onActivityResult, which closes the overlay
                    // when the history screen returns.
                    fragment.setTargetFragment(this, 101);

                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // The list is hidden before the overlay is added, and the hidden flag is saved
                    // across recreation.
                    openOverlayFragment();
                    fragmentTransaction.add(R.id.content, fragment, "HISTORY").addToBackStack(null).commit();
                }
            }
        } else if (id == R.id.menu_settings) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FileTransferSettingsFragment found = (FileTransferSettingsFragment) fm.findFragmentByTag("SETTING");
            // The SETTING tag check stops a second settings screen from being stacked on the first
            // one.
            if (found == null) {

                Fragment fragment = FileTransferSettingsFragment.newInstance();
                // Request code 100 comes back to onActivityResult, where it also closes the
                // overlay.
                fragment.setTargetFragment(this, 100);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                openOverlayFragment();
                fragmentTransaction.add(R.id.content, fragment, "SETTING").addToBackStack(null).commit();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        log.trace("");
        super.onPause();

        // Drops pending menu updates posted by onTransferUpdate while the fragment is paused.
        if (fileTransferSession != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Each removal here pairs with an observeForever in onResume; without it, the forever
        // observers would keep firing after the fragment is gone.
        connectorViewModel.get().removeObserver(connectorObserver);
        fileViewModel.getListing().removeObserver(fileListObserver);
        fileViewModel.getOperationResult().removeObserver(operationObserver);

        if (mediaReceiver != null) {
            // Unregisters the receiver that onResume registered, which keeps the register and
            // unregister calls balanced.
            getActivity().unregisterReceiver(mediaReceiver);
        }

        fragmentViewModel.getUploadEnabled().removeObserver(editModeObserver);
        fragmentViewModel.getSelectionEnabled().removeObserver(selectTargetModeObserver);
        fragmentViewModel.getDownloadEnabled().removeObserver(idleObserver);
    }

    /**
     * Starts one transfer per file stored in the shared transfer view model, into the current
     * folder. Each target name is resolved against the names already listed, so a name clash is
     * handled by the chosen resolver before the host is told to finish.
     */
    @Override
    public void dismissTargetPath() {
        // No transfer can start before the service has given this fragment a FileTransferSession.
        if (fileTransferSession == null) {
            log.warn("Session not bind or already stopped");
            return;
        }

        final String destDirectory = navigationState.getCurrentPath();
        List<FileDescriptor> srcFiles = fragmentViewModel.getFiles().getValue();
        // The names of all listed entries, not only the checked ones, are the set a new name must
        // avoid.
        final ArrayList<String> pathList = getSelectedNames();
        final int renameRule = preferences.getSameNameFileRule(getContext());
        FileNameResolver fileNameResolver = fileNameStrategyFactory.create(renameRule);

        for (FileDescriptor localPhone : srcFiles) {
            String newName = fileNameResolver.resolveName(localPhone.getDisplayName(), pathList);

            FileDescriptor target = new FileDescriptor.Builder()
                    .setLocal(true)
                    .setPath(destDirectory + "/" + newName)
                    .setAliasName(newName)
                    .setDisplayFlags(0)
                    .build();

            fileTransferSession.transferViewModel.startDownload(localPhone, target);
        }
        navigator.onFinish();
    }

    @Override
    public void onResume() {
        log.trace("");
        super.onResume();

        // Observers are added here and removed in onPause, so list and operation results only
        // reach a resumed fragment.
        connectorViewModel.get().observeForever(connectorObserver);
        fileViewModel.getListing().observeForever(fileListObserver);
        fileViewModel.getOperationResult().observeForever(operationObserver);

        if (mediaIntentFilter != null) {
            // The media filter is built in onCreate, so the receiver is registered on every resume
            // and removed on every pause.
            getActivity().registerReceiver(mediaReceiver, mediaIntentFilter);
        }

        fragmentViewModel.getUploadEnabled().observeForever(editModeObserver);
        fragmentViewModel.getSelectionEnabled().observeForever(selectTargetModeObserver);
        fragmentViewModel.getDownloadEnabled().observeForever(idleObserver);
    }

    /**
     * Binds the client service on start; onServiceBound then registers the session listener and
     * may take over the host's session.
     */
    @Override
    public void onStart() {
        log.trace("");
        super.onStart();
        serviceListener.bindService(getContext());
        serviceListener.startPendingCapture();
    }

    @Override
    public void onStop() {
        log.trace("");
        super.onStop();
        // The catch keeps onStop from failing when unbinding throws IllegalArgumentException.
        try {
            serviceListener.unbindService(getContext());
        } catch (IllegalArgumentException e) {
            log.warn("Exception:\n", e);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-hides the list after recreation if an overlay was open when the state was saved.
        if (layoutHidden) {
            openOverlayFragment();
        }
    }

    /**
     * Returns true when the current selection state consumed the back press; forceExit bypasses it
     * and lets the host handle back.
     */
    @Override
    public boolean isBackHandled() {
        log.trace("");

        return handleExit(forceExit);
    }

    /**
     * Called by the sort popup after the user submits; it reads the saved sort type and order and
     * re-sorts the adapter in place.
     */
    @Override
    public void onSortSubmit() {
        FileSorter.SortType sortType = userPrefs.getFileSortType();
        FileSorter.SortOrder sortOrder = userPrefs.getFileSortOrder();
        fileAdapter.setSortStrategy(new FileSorter(sortType, sortOrder));
        fileAdapter.sortItems();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // FileNavigator is Serializable, so the full navigation history survives recreation.
        outState.putSerializable(managerKey, navigationState);
        outState.putBoolean(hideFragKey, layoutHidden);
    }

    @Override
    public void onConfirmTargetPath() {
        log.trace("");
    }

    @Override
    public void onCancelTargetPath() {
        log.trace("");
    }

    /**
     * Menu visibility is updated directly on the main thread; from any other thread the update is
     * posted to the handler, because menu items must be changed on the UI thread.
     */
    private void onTransferUpdate(Observable o, Object arg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (fileTransferManager != null) {
                fileTransferManager.updateVisibility((MenuCondition) o);
            }
        } else {
            handler.post(() -> notifyTransferObserver(o));
        }
    }

    private void notifyTransferObserver(Observable o) {
        if (fileTransferManager != null) {
            fileTransferManager.updateVisibility((MenuCondition) o);
        }
    }

    /**
     * Entering edit mode applies only when the shared view type is 1, while leaving edit mode
     * applies for any type; null values and an unset type are ignored.
     */
    private final Observer<Boolean> editModeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean changed) {
            if (changed == null) {
                return;
            }

            Integer type = fragmentViewModel.getViewType().getValue();
            log.trace("editModeObs enable:{}, fragType:{}", changed, type);
            if (type == null) {
                return;
            }
            if (changed) {
                if (1 == type) {
                    selectionMode.onActiveChanged(true);
                }
            } else {
                selectionMode.onActiveChanged(false);
            }
        }
    };

    private final Observer<Boolean> idleObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean changed) {
        }
    };

    /**
     * For view type 1 the flag turns select-target mode on or off and updates the save-path
     * condition. For other types it hides the action mode while the flag is true and restores it
     * when the flag turns false and edit mode is still active.
     */
    private final Observer<Boolean> selectTargetModeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean changed) {
            if (changed == null) {
                return;
            }

            Integer type = fragmentViewModel.getViewType().getValue();

            log.trace("selectTargetModeObs enable:{}, fragType:{}", changed, type);
            if (type == null) {
                return;
            }
            if (1 == type) {
                selectTargetMode = changed;
                transferObservable.setSavePath(changed);
                // Report the current path to the host while not hidden
                if (changed && !isHidden()) {
                    navigator.onResult(navigationState.getCurrentPath(), isRootPath());
                }
            } else {
                if (changed) {
                    finishActionMode();
                } else {
                    if (selectionMode.isEditMode()) {
                        startActionMode();
                    }
                }
            }
        }
    };

    /**
     * Asks the view model to list one folder and marks the pending operation as a navigation.
     */
    void loadPath(@Nullable String path) {
        if (fileViewModel != null) {
            fileViewModel.openFolder(path);
            setOperationType(OP_TYPE_GOTO);
        }
    }

    /**
     * Hands the removable-storage roots found by getExternalStorageRoots to
     * fileViewModel.deleteFiles and marks the pending operation as a navigation.
     */
    void loadRoots() {
        if (fileViewModel != null) {
            fileViewModel.deleteFiles(getExternalStorageRoots(getContext()));
            setOperationType(OP_TYPE_GOTO);
        }
    }

    boolean isSelectTargetMode() {
        return selectTargetMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.debug("requestCode:{}, resultCode:{}", requestCode, resultCode);
        // Codes 100 and 101 are the request codes given to the settings and history screens; the
        // others correspond to system prompts that the file view model depends on.
        switch (requestCode) {
            case 100:
            case 101: {
                closeOverlayFragment();
                break;
            }
            case 204: {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful 204 result is reported as a finished delete, so
                    // operationObserver shows the toast and reloads the list.
                    fileViewModel.postOperation(FileResource.ofSuccess(FileOpResult.ofSuccess(OP_TYPE_DELETE)));
                } else {
                    // A refused prompt is turned into an error result with code 8, so the user
                    // still gets the failure toast.
                    fileViewModel.postOperation(FileResource.ofError(
                            FileOpResult.ofError(OP_TYPE_DELETE, 8)
                    ));
                }
                break;
            }

            case 203:
            case 201: {
                // Retries the rename the view model was holding while it waited for the prompt;
                // clearCurrent then drops that pending state whatever the result was.
                final String currentName = fileViewModel.getCurrentName();
                final File currentFile = fileViewModel.getCurrentFile();

                if (currentFile != null && currentName != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        fileViewModel.renameFile(currentFile, currentName);
                    } else {
                        fileViewModel.postOperation(FileResource.ofError(
                                FileOpResult.ofError(OP_TYPE_RENAME, 8)
                        ));
                    }
                    fileViewModel.clearCurrent();
                }
                break;
            }

            case 202: {
                // Takes the file that was waiting for the prompt; if there is none, the result is
                // ignored.
                File pendingDelete = fileViewModel.popPendingDeleteFile();
                if (pendingDelete != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        List<File> files = new ArrayList<>();
                        files.add(pendingDelete);
                        fileViewModel.uploadFiles(files);
                    } else {
                        fileViewModel.postOperation(FileResource.ofError(
                                FileOpResult.ofError(OP_TYPE_DELETE, 8)
                        ));
                    }
                }
                break;
            }


            default:
                break;
        }
    }

    /**
     * The host activity must be a FileTransferActivity that also implements TransferListener;
     * otherwise the casts throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        log.trace("");
        super.onAttach(context);
        host = (FileTransferActivity) context;
        navigator = (TransferListener) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        log.trace("");
        super.onCreate(savedInstanceState);


        // The application object provides the preferences and the account. Without an account the
        // app returns to login and the fragment stops with an exception, so that nothing below
        // runs without user preferences.
        RemoteApp appContext = (RemoteApp) getContext().getApplicationContext();
        preferences = appContext.getAppPrefs();

        AccountItem account = appContext.getAccount();
        if (account == null) {
            appContext.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            throw new IllegalStateException("accountItem is null, activity should finish");
        }
        userPrefs = new UserPreferences(getActivity().getApplicationContext(), account);
        // Arguments must have been written by newInstance2; a bundle without them makes server and
        // sessionOption fail on null.
        LocalFileFragment.Arguments args = LocalFileFragment.Arguments.fromBundle(getArguments());
        server = args.server;
        sessionOption = args.sessionOption;

        if (savedInstanceState != null) {
            // Restores navigation state; a missing entry falls back to a fresh navigator at the
            // storage roots.
            navigationState = (FileNavigator) savedInstanceState.getSerializable(managerKey);
            if (navigationState == null) {
                navigationState = new FileNavigator();
            }

            if (savedInstanceState.containsKey(hideFragKey)) {
                layoutHidden = savedInstanceState.getBoolean(hideFragKey);
            }

            // Dialogs come back on their own after recreation, but their listeners are fields of
            // the old instance and must be set again.
            restoreDialogListeners(savedInstanceState);
        }

        connectorViewModel = new ViewModelProvider(getActivity(), new ActivityViewModelFactory(getActivity().getApplicationContext()))
                .get(ConnectorViewModel.class);
        fileViewModel = new ViewModelProvider(this, new FileManagerViewModelFactory(getContext()))
                .get(FileManagerViewModel.class);

        // The receiver reloads the root list when storage is mounted or removed.
        mediaReceiver = new MediaReceiver();
        mediaIntentFilter = new IntentFilter();
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: data URI, so the filter needs this scheme to match them.
        mediaIntentFilter.addDataScheme("file");

        permissionViewModel = new ViewModelProvider(getActivity(), new PermissionViewModelFactory())
                .get(PermissionViewModel.class);
        // Permission results are observed for the activity's lifecycle, so they continue while
        // this fragment is paused.
        permissionViewModel.get().observe(getActivity(), permissionObserver);

        fragmentViewModel = new ViewModelProvider(getActivity(), new ViewModelFactory())
                .get(FileTransferViewModel.class);
    }

    /**
     * Looks up each dialog by its tag and binds it to this instance's listeners; the new-folder
     * dialog gets only a confirm listener.
     */
    private void restoreDialogListeners(@Nullable Bundle savedInstanceState) {
        log.trace("");
        if (savedInstanceState == null) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();

        FileDeleteDialog deleteDialog = (FileDeleteDialog) fragmentManager.findFragmentByTag(deleteConfirmTag);
        if (deleteDialog != null) {
            deleteDialog.setActionListener(deleteListener);
            deleteDialog.setNegativeListener(noopDeleteCancelListener);
        }

        FileNameDialog renameDialog = (FileNameDialog) fragmentManager.findFragmentByTag(renameConfirmTag);
        if (renameDialog != null) {
            renameDialog.setConfirmListener(renameListener);
            renameDialog.setCancelListener(noopRenameCancelListener);
        }

        FileNameDialog newFolderDialog = (FileNameDialog) fragmentManager.findFragmentByTag(newFolderTag);
        if (newFolderDialog != null) {
            newFolderDialog.setConfirmListener(newFolderListener);
        }
    }

    /**
     * Replaces the selection and updates the action menu: rename is enabled only for exactly one
     * entry and delete for one or more. In edit mode the selection is also shared with the
     * activity and its size reported, e.g. three checked files send onProgress(3).
     */
    @androidx.annotation.UiThread
    private void updateSelection(@Nullable List<FileDescriptor> files) {
        selectedFiles.clear();
        if (files != null) {
            selectedFiles.addAll(files);
        }
        int selectedCount = selectedFiles.size();

        if (actionMenu != null) {
            actionMenu.findItem(R.id.action_menu_rename).setEnabled(selectedCount == 1);
            actionMenu.findItem(R.id.action_menu_delete).setEnabled(selectedCount > 0);
        }

        if (selectionMode.isEditMode()) {
            fragmentViewModel.replaceFiles(selectedFiles);

            if (navigator != null) {
                navigator.onProgress(selectedFiles.size());
            }
        }
    }

    private int getOperationType() {
        return operationType;
    }

    private void setOperationType(int type) {
        this.operationType = type;
    }

    private boolean isRootPath() {
        return rootPath;
    }

    /**
     * Keeps the local flag and the menu condition in step, so the items that depend on being below
     * the root update together with the list.
     */
    private void setRootPath(boolean isRoot) {
        rootPath = isRoot;
        transferObservable.setRoot(isRoot);
    }

    private boolean isSelectAll() {
        return selectAll;
    }

    private void setSelectAll(boolean select) {
        this.selectAll = select;
    }

    /**
     * Offers "New Folder" as the default name and passes the listed names, so the dialog can check
     * them; the tag check stops a second copy.
     */
    private void showNewFolderDialog() {
        log.trace("");
        FragmentManager manager = getActivity().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(newFolderTag);
        if (dialog != null) {
            return;
        }

        dialog = FileNameDialog.newInstance(new FileNameDialog.Params.Builder()
                .title(getString(R.string.new_folder_title))
                .type(FileNameDialog.FileNameType.CREATE_FILE)
                .positiveButton(getString(R.string.ok_button))
                .negativeButton(getString(R.string.cancel_button))
                .singleMode(false)
                .oldName("New Folder")
                .directory(true)
                .names(getSelectedNames())
                .build());
        dialog.setCancelable(false);
        ((FileNameDialog) dialog).setConfirmListener(newFolderListener);
        showDialog(dialog, newFolderTag);
    }

    /**
     * For a single-file delete the dialog carries the file, and for a multi-file delete it carries
     * null and the listener reads selectedFiles instead.
     */
    private void showDeleteDialog(boolean isSingleAction, FileDescriptor file) {
        log.trace("");
        FragmentManager manager = getActivity().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(deleteConfirmTag);
        if (dialog != null) {
            return;
        }

        dialog = FileDeleteDialog.newInstance(new FileDeleteDialog.FileDeleteParams.FileDeleteParamsBuilder()
                .setTitle(getString(R.string.file_delete_title))
                .setMessage(getString(R.string.file_delete_message))
                .setPositiveButton(getString(R.string.ok_button))
                .setNegativeButton(getString(R.string.cancel_button))
                .setSingle(isSingleAction)
                .setFileInfo(isSingleAction ? file : null)
                .build());
        dialog.setCancelable(false);
        FileDeleteDialog deleteDialog = (FileDeleteDialog) dialog;
        deleteDialog.setActionListener(deleteListener);
        deleteDialog.setNegativeListener(noopDeleteCancelListener);
        showDialog(dialog, deleteConfirmTag);
    }

    /**
     * A second tag check guards every caller; show can throw, for example after the state has been
     * saved, and the failure is only logged.
     */
    private void showDialog(DialogFragment dialog, final String tag) {
        log.trace("tag:{}", tag);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment foundFragment = (DialogFragment) fm.findFragmentByTag(tag);
        if (foundFragment != null) {
            log.trace("tag:{} already in stack", tag);
            return;
        }
        try {
            dialog.show(fm, tag);
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Replaces the backing list in place, stops the spinner, then renders; the root flag must be
     * set first because refreshView branches on it.
     */
    private void onFileListLoaded(List<FileDescriptor> items, boolean isRoot) {
        setRootPath(isRoot);
        fileItems.clear();
        if (items != null) {
            fileItems.addAll(toFileItems(items));
        }
        binding.refresh.setRefreshing(false);
        refreshView();
    }

    private void onFileListError(int error) {
        binding.refresh.setRefreshing(false);
        // The failed navigation is read before resetNavigation clears it.
        final FileNavigator.Navigation failedNavigation = navigationState.getNavigation();
        navigationState.resetNavigation();

        switch (error) {
            case 10: {
                // For error 10, a failed refresh, parent or back step falls back to the storage
                // roots, and any other failed step reloads the current path. With no navigation
                // pending, nothing is reloaded.
                if (failedNavigation == FileNavigator.Navigation.REFRESH ||
                        failedNavigation == FileNavigator.Navigation.PARENT ||
                        failedNavigation == FileNavigator.Navigation.BACK) {
                    loadFiles(true);
                } else if (failedNavigation != FileNavigator.Navigation.NONE) {
                    navigationState.refresh();
                    loadFiles(false);
                }
                break;
            }
            default: {
                // Other errors only settle the navigator's state and leave the current listing
                // shown.
                navigationState.refresh();
                navigationState.resetNavigation();
                break;
            }
        }
    }

    /**
     * Collects the display names of every listed entry; the dialogs and the name resolver use it
     * as the set of names already taken.
     */
    private ArrayList<String> getSelectedNames() {
        final ArrayList<String> Names = new ArrayList<>();
        for (FileItem fileItem : fileItems) {
            Names.add(fileItem.getDescriptor().getDisplayName());
        }
        return Names;
    }

    /**
     * Undoes openOverlayFragment: it shows the container and this fragment again and clears the
     * saved hidden flag.
     */
    private void closeOverlayFragment() {
        log.trace("");
        View view = getActivity().findViewById(R.id.layout_container);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
        layoutHidden = false;
    }

    private void openOverlayFragment() {
        log.trace("");
        View view = getActivity().findViewById(R.id.layout_container);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        layoutHidden = true;
    }

    /**
     * From the more menu the given file is renamed; from the action mode the first selected file
     * is used, which the menu only allows when exactly one entry is checked.
     */
    private void showRenameDialog(boolean isSingleAction, FileDescriptor file) {
        log.trace("");
        FragmentManager manager = getActivity().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(renameConfirmTag);
        if (dialog != null) {
            return;
        }

        if (!isSingleAction) {
            file = selectedFiles.get(0);
        }

        dialog = FileNameDialog.newInstance(new FileNameDialog.Params.Builder()
                .title(getString(R.string.file_rename_title))
                .type(FileNameDialog.FileNameType.RENAME_FILE)
                .positiveButton(getString(R.string.ok_button))
                .negativeButton(getString(R.string.cancel_button))
                .singleMode(isSingleAction)
                .fileInfo(file)
                .oldName(file.getDisplayName())
                .directory(file.isFolder)
                .names(getSelectedNames())
                .build());
        dialog.setCancelable(false);
        FileNameDialog renameDialog = (FileNameDialog) dialog;
        renameDialog.setConfirmListener(renameListener);
        renameDialog.setCancelListener(noopRenameCancelListener);
        showDialog(dialog, renameConfirmTag);
    }

    /**
     * Marks the next destroy as not coming from finishActionMode, so a user closing the bar is
     * what leaves edit mode.
     */
    private void startActionMode() {
        actionModeCallback.markActionDismiss();
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
    }

    /**
     * Marks the destroy as coming from this code, so onDestroyActionMode does not switch the state
     * a second time.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionModeCallback.markUserDismiss();
            actionMode.finish();
        }
    }

    private boolean handleExit(boolean forceExitNow) {
        log.trace("forceExit:{}", forceExitNow);
        if (forceExitNow) {
            return false;
        } else {
            return selectionMode.isActive();
        }
    }

    /**
     * Renders the listing. It sets the current path to the requested path and, at the root,
     * records which root is internal and which is external. It then updates the path bar and
     * buttons, tells the host the path in select-target mode, re-checks selected items and sorts.
     */
    private void refreshView() {
        final FileNavigator nav = navigationState;
        nav.setCurrentPath(nav.getRequestPath());
        boolean destContext = isSelectTargetMode();
        boolean isRoot = isRootPath();

        if (isRoot) {
            StringMatcher filter = nav.getPathFilter();
            if (filter == null) {
                filter = new PathFilter();
                navigationState.setPathFilter(filter);
            }

            for (final FileItem refreshItem : fileItems) {
                final FileDescriptor data = refreshItem.getDescriptor();
                // An entry with legacyCount 1 is recorded as the internal root and any other entry
                // as the external root; updateBreadcrumb later uses these prefixes.
                if (data.legacyCount == 1) {
                    if (filter instanceof PathFilter) {
                        ((PathFilter) filter).setInternalPath(data.path);
                    }
                    navigationState.setInternalPath(data.path);
                } else {
                    if (filter instanceof PathFilter) {
                        ((PathFilter) filter).setExternalPath(data.path);
                    }
                    navigationState.setExternalPath(data.path);
                }
            }

            binding.pathText1.setText(getString(R.string.main_page_title));
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.GONE);
            binding.pathText3.setVisibility(View.GONE);

            binding.pathSymbol1.setVisibility(View.GONE);
            binding.pathSymbol2.setVisibility(View.GONE);
            binding.pathSymbol3.setVisibility(View.GONE);

            binding.dirBackButton.setVisibility(View.GONE);
            binding.dirHomeButton.setVisibility(View.GONE);

            // In select target mode, report the current path to the host
            if (destContext && !isHidden()) {
                navigator.onResult(navigationState.getCurrentPath(), true);
            }
        } else {
            // The back button appears only when the navigator can go to a parent, while the home
            // button appears on every non-root listing.
            binding.dirBackButton.setVisibility(nav.canNavigateToParent() ? View.VISIBLE : View.GONE);
            binding.dirHomeButton.setVisibility(View.VISIBLE);

            // In select target mode, report the current path to the host
            if (destContext && !isHidden()) {
                navigator.onResult(navigationState.getCurrentPath(), false);
            }
        }
        if (!TextUtils.isEmpty(navigationState.getCurrentPath())) {
            updateBreadcrumb(navigationState.getCurrentPath());
        }

        // Selected descriptors are matched to the new items with equals, so the check marks stay
        // after a reload.
        for (FileDescriptor selectItem : selectedFiles) {
            for (FileItem fileItem : fileItems) {
                if (fileItem.getDescriptor().equals(selectItem)) {
                    fileItem.setSelected(true);
                }
            }
        }
        FileSorter.SortType sortType = userPrefs.getFileSortType();
        FileSorter.SortOrder sortOrder = userPrefs.getFileSortOrder();
        fileAdapter.setSortStrategy(new FileSorter(sortType, sortOrder));
        fileAdapter.sortItems();
    }

    /**
     * Passing true disables the path bar and the navigation buttons, so the folder cannot change
     * while items are checked in edit mode.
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

    /**
     * Shows up to the last three folder levels after the storage label. For the root
     * "/storage/emulated/0" and the path "/storage/emulated/0/DCIM/Camera", the remainder
     * "DCIM/Camera/" splits into two levels: pathText1 shows Camera, pathText2 DCIM and pathText3
     * the storage label.
     */
    private void updateBreadcrumb(String dirPath) {
        dirPath += "/";
        boolean isInternal = dirPath.startsWith(navigationState.getInternalPath());
        String rootPath = isInternal ? navigationState.getInternalPath() : navigationState.getExternalPath();

        String tagName = getString(isInternal ? R.string.internal_storage : R.string.removable_storage);

        // The + 1 skips the slash after the root; at the root itself the remainder is empty and
        // split gives one empty level, which shows only the label.
        String remainingPath = dirPath.substring(rootPath.length() + 1);
        String[] levels = remainingPath.split("/");

        if (levels.length == 0) {
            binding.pathText1.setText(tagName);
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.GONE);
            binding.pathText3.setVisibility(View.GONE);

            binding.pathSymbol1.setVisibility(View.VISIBLE);
            binding.pathSymbol2.setVisibility(View.GONE);
            binding.pathSymbol3.setVisibility(View.GONE);
        } else if (levels.length == 1) {
            if (levels[0].isEmpty()) {
                binding.pathText1.setText(tagName);
                binding.pathText1.setVisibility(View.VISIBLE);
                binding.pathText2.setVisibility(View.GONE);
                binding.pathText3.setVisibility(View.GONE);

                binding.pathSymbol1.setVisibility(View.VISIBLE);
                binding.pathSymbol2.setVisibility(View.GONE);
                binding.pathSymbol3.setVisibility(View.GONE);
            } else {
                binding.pathText1.setText(levels[0]);
                binding.pathText2.setText(tagName);
                binding.pathText1.setVisibility(View.VISIBLE);
                binding.pathText2.setVisibility(View.VISIBLE);
                binding.pathText3.setVisibility(View.GONE);

                binding.pathSymbol1.setVisibility(View.VISIBLE);
                binding.pathSymbol2.setVisibility(View.VISIBLE);
                binding.pathSymbol3.setVisibility(View.GONE);
            }
        } else if (levels.length == 2) {
            binding.pathText1.setText(levels[1]);
            binding.pathText2.setText(levels[0]);
            binding.pathText3.setText(tagName);
            binding.pathText1.setVisibility(View.VISIBLE);
            binding.pathText2.setVisibility(View.VISIBLE);
            binding.pathText3.setVisibility(View.VISIBLE);

            binding.pathSymbol1.setVisibility(View.VISIBLE);
            binding.pathSymbol2.setVisibility(View.VISIBLE);
            binding.pathSymbol3.setVisibility(View.VISIBLE);
        } else {
            // With four or more levels, e.g. "a/b/c/d", the last three are shown, d, c and b, and
            // the storage label is no longer shown.
            binding.pathText1.setText(levels[levels.length - 1]);
            binding.pathText2.setText(levels[levels.length - 2]);
            binding.pathText3.setText(levels[levels.length - 3]);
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
     * Wraps each descriptor in a new FileItem, so the selection flags start cleared until
     * refreshView restores them.
     */
    private ArrayList<FileItem> toFileItems(@Nullable List<FileDescriptor> descriptors) {
        ArrayList<FileItem> list = new ArrayList<>();
        if (descriptors != null) {
            for (FileDescriptor descriptor : descriptors) {
                list.add(new FileItem(descriptor));
            }
        }
        return list;
    }

    /**
     * Inflates the action-mode menu and handles its items. The userDismissed flag separates a
     * close from finishActionMode from a close by the user; only the second one switches the
     * fragment out of edit mode.
     */
    class ActionModeCallback implements ActionMode.Callback {
        private boolean userDismissed = true;

        private void markUserDismiss() {
            this.userDismissed = true;
        }

        private void markActionDismiss() {
            this.userDismissed = false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            log.trace("");

            if (!userDismissed) {
                selectionMode.onActiveChanged(false);
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.localfile_frag_action_mode_menu, menu);
            actionMenu = menu;
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Actions are ignored while a listing or operation is in progress, so they cannot act
            // on a stale list.
            if (binding.refresh.isRefreshing()) {
                return false;
            }

            int id = item.getItemId();
            if (id == R.id.action_menu_rename) {
                showRenameDialog(false, null);
            } else if (id == R.id.action_menu_delete) {
                showDeleteDialog(false, null);
            } else if (id == R.id.action_menu_select_all) {
                // Toggles selection of every item and the local select-all flag together.
                fileAdapter.selectAll(!isSelectAll());
                fileAdapter.notifyDataSetChanged();
                setSelectAll(!selectAll);
            }

            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    /**
     * Two-state holder for the list: NormalState opens files and folders and handles back as
     * folder navigation, and EditState shows checkboxes, the action mode and the selection count.
     */
    private class SelectionMode extends UiState.UiStateHolder {


        public SelectionMode() {
            setState(new NormalState());
        }

        @Override
        protected void onActiveChanged(boolean on) {
            log.trace("inEditMode:{}", on);
            if (on) {
                if (!(state instanceof EditState)) {
                    setState(new EditState());
                }
            } else {
                if (!(state instanceof NormalState)) {
                    setState(new NormalState());
                }
            }
        }

        public boolean isEditMode() {
            return state instanceof EditState;
        }

        private class EditState implements UiState {

            @Override
            public void reset() {

            }

            /**
             * Entering edit mode starts the action mode, shows the checkboxes, clears any earlier
             * selection and locks the path bar, then tells the host and the shared view model.
             */
            @Override
            public void apply() {
                log.debug("");
                startActionMode();
                fileAdapter.setCheckboxVisible(true);
                fileAdapter.notifyDataSetChanged();
                updateSelection(null);
                fileAdapter.selectAll(false);

                binding.selectAllCheckBox.setChecked(false);

                setToolbarEnabled(true);
                navigator.onSelect(true);
                fragmentViewModel.setUploadEnabled(true);
                fragmentViewModel.setFileType(1);

            }

            /**
             * Back in edit mode leaves edit mode and reports the press as handled.
             */
            @Override
            public boolean isEnabled() {
                log.trace("");

                onActiveChanged(false);
                return true;
            }

            @Override
            public void onTouchDown(View view) {
                // In edit mode a tap toggles the row's checkbox instead of opening the item.
                CheckBox check = (CheckBox) view.findViewById(R.id.item_select);
                if (check != null) {
                    check.setChecked(!check.isChecked());
                }
            }

            @Override
            public void onTouchUp(View view) {

            }

            @Override
            public void exit() {
                log.debug("");
                // Leaving edit mode clears the selection before upload is turned off, so the
                // shared list is emptied while edit mode is still set.
                updateSelection(null);

                fragmentViewModel.setUploadEnabled(false);
                navigator.onSelect(false);
            }

        }

        private class NormalState implements UiState {

            /**
             * Returning to normal mode closes the action mode, hides the checkboxes and unlocks
             * the path bar.
             */
            @Override
            public void apply() {
                log.debug("");
                finishActionMode();
                fileAdapter.setCheckboxVisible(false);
                fileAdapter.notifyDataSetChanged();
                binding.selectAllCheckBox.setChecked(false);
                setToolbarEnabled(false);
            }

            /**
             * Back steps through the navigator's history and reloads; PATH_HOME reloads the roots.
             * At the end of the history, select-target mode calls the host's onStart2, otherwise
             * false lets the activity handle back.
             */
            @Override
            public boolean isEnabled() {
                FileNavigator.NavigationResult navigation = navigationState.goBack();
                log.trace("action:{}", navigation);
                if (navigation != FileNavigator.NavigationResult.SYSTEM_BACK) {
                    loadFiles(navigation == FileNavigator.NavigationResult.PATH_HOME);
                } else {
                    if (isSelectTargetMode()) {
                        navigator.onStart2();
                    } else {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void reset() {
                log.trace("");
                onActiveChanged(true);
            }

            @Override
            public void onTouchDown(View view) {
                FileItem item = (FileItem) view.getTag();
                FileDescriptor data = item.getDescriptor();

                // Files open in another app only outside select-target mode; in that mode a tap on
                // a file does nothing.
                if (!data.isFolder && !(isSelectTargetMode())) {
                    Intent openIntent = new Intent();
                    String typeString = FileUtils.getMimeType(data.path);
                    openIntent.setAction(android.content.Intent.ACTION_VIEW);

                    File file = new File(data.path);
                    // From Android N, file URIs cannot be shared with other apps, so the file is
                    // wrapped in a content URI from the provider named "<package>.provider", and
                    // read access is granted.
                    Uri mediaUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            ? FileProvider.getUriForFile(getContext(),
                            getActivity().getApplicationInfo().packageName + ".provider", file)
                            : Uri.fromFile(file);

                    openIntent.setDataAndType(mediaUri, typeString);
                    openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    openFile(openIntent);
                } else if (data.isFolder) {
                    // A folder with legacyFlag set starts a new navigation history before being
                    // entered.
                    if (data.legacyFlag) {
                        navigationState.reset();
                    }
                    navigationState.navigateTo(data.path);
                    loadFiles(false);
                }
            }

            /**
             * A long press switches to edit mode and checks the pressed row, so the first
             * selection needs only one gesture.
             */
            @Override
            public void onTouchUp(View itemView) {
                log.trace("");
                onActiveChanged(true);
                CheckBox selectView = (CheckBox) itemView.findViewById(R.id.item_select);
                if (selectView != null)
                    selectView.setChecked(true);
            }

            @Override
            public void exit() {
                log.debug("");
            }

        }

    }

    /**
     * On removal, unmount, bad removal or eject the list returns to the roots with a toast, and on
     * mount it only returns to the roots.
     */
    class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
                    || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
                    || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {

                loadFiles(true);
                Toast.makeText(getActivity(), getString(R.string.sdcard_unavailable),
                        Toast.LENGTH_SHORT).show();
            } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
                loadFiles(true);
            }

        }

    }

    /**
     * Row taps go to the current selection state and the more icon opens a popup, and both are
     * ignored while a load is running.
     */
    private void onItemClick(View view) {
        int id = view.getId();

        if (id == R.id.local_file_item_container) {
            if (!binding.refresh.isRefreshing())
                selectionMode.touchDown(view);
        } else if (id == R.id.file_action_more) {
            if (!binding.refresh.isRefreshing()) {
                FileItem item = (FileItem) view.getTag();
                FileDescriptor data = item.getDescriptor();
                PopupMenu popup = new PopupMenu(getContext(), view);
                popup.inflate(R.menu.file_action_more_menu);
                popup.setOnMenuItemClickListener(itemClicked -> onMoreMenuItem(data, itemClicked));
                popup.show();
            }
        }
    }

    /**
     * Sends the home button back to the storage roots from any folder below them.
     */
    private void onAddClick(View view) {
        if (!isRootPath()) {
            loadFiles(true);
        }
    }

    private boolean onMoreMenuItem(FileDescriptor data, MenuItem item) {
        if (item.getItemId() == R.id.more_delete) {
            showDeleteDialog(true, data);
        } else if (item.getItemId() == R.id.more_rename) {
            showRenameDialog(true, data);
        }
        return true;
    }

    private void onRefresh() {
        navigationState.refresh();
        loadFiles(false);
    }

    /**
     * pathText2 shows the parent folder, so a tap moves one level up.
     */
    private void onFirstCrumbClick(View view) {
        FileNavigator.NavigationResult navigation = navigationState.navigateToParent();
        if (navigation == FileNavigator.NavigationResult.PATH_PARENT) {
            loadFiles(false);
        }
    }

    /**
     * pathText3 shows the level above pathText2, but the tap also moves only one level up.
     */
    private void onSecondCrumbClick(View view) {
        FileNavigator.NavigationResult navigation = navigationState.navigateToParent();
        if (navigation == FileNavigator.NavigationResult.PATH_PARENT) {
            loadFiles(false);
        }
    }

    /**
     * The back button goes up one folder, or returns to the roots when the navigator reports
     * PATH_HOME.
     */
    private void onHomeCrumbClick(View view) {
        FileNavigator.NavigationResult navigation = navigationState.navigateToParent();
        if (navigation == FileNavigator.NavigationResult.PATH_PARENT) {
            loadFiles(false);
        } else if (navigation == FileNavigator.NavigationResult.PATH_HOME) {
            loadFiles(true);
        }
    }

    /**
     * Wires the sort popup, the refresh control, the path bar, the adapter and its callbacks.
     * selectionMode is created last, after fileAdapter and binding exist, because its initial
     * state uses both.
     */
    private void setupViews() {
        sortPopup = new SortPopupWindow(getActivity(), userPrefs);
        sortPopup.setSortSubmitListener(this);
        sortPopup.setBackgroundDrawable(
                ResourcesCompat.getDrawable(getResources(), R.drawable.popup_window, null));
        binding.dirHomeButton.setOnClickListener(this::onAddClick);

        binding.refresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        binding.refresh.setOnRefreshListener(this::onRefresh);

        binding.pathText2.setOnClickListener(this::onFirstCrumbClick);

        binding.pathText3.setOnClickListener(this::onSecondCrumbClick);

        binding.dirBackButton.setOnClickListener(this::onHomeCrumbClick);

        fileAdapter = new FileListAdapter(getActivity(), fileItems);
        binding.fileView.setAdapter(fileAdapter);
        binding.fileView.setLayoutManager(new LinearLayoutManager(getActivity()));

        fileAdapter.setItemClickListener(this::onItemClick);
        fileAdapter.setSelectionListener(new FileListAdapter.SelectionListener() {
            @Override
            public void onItemChecked(FileItem fileItem, boolean checked) {
                // When an item is unchecked while select-all is on, the select-all box is
                // unchecked without clearing the others, and suppressCheckEvent blocks
                // onEditCheckChanged for that change.
                if (!checked) {
                    if (isSelectAll()) {
                        suppressCheckEvent = true;
                        binding.selectAllCheckBox.setChecked(false);
                        setSelectAll(false);
                    }
                }
            }

            @Override
            public void onSelectionChanged(List<FileItem> fileItems) {
                List<FileDescriptor> files = new ArrayList<>();
                for (FileItem fileItem : fileItems) {
                    if (fileItem.isSelected()) {
                        files.add(fileItem.getDescriptor());
                    }
                }

                updateSelection(files);
            }
        });
        binding.fileView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), binding.fileView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongPress(View view, int position) {
                        // Long press enters edit mode only below the roots and outside
                        // select-target mode.
                        if (!isRootPath() && !(isSelectTargetMode())) {
                            selectionMode.touchUp(view);
                        }
                    }
                })
        );

        binding.selectAllCheckBox.setOnCheckedChangeListener(this::onEditCheckChanged);

        selectionMode = new SelectionMode();
    }

    /**
     * Turns each app-specific external directory into its volume root by cutting the path at
     * "/Android", e.g. "/storage/1a2b-3c4d/Android/data/x/files" becomes "/storage/1a2b-3c4d". It
     * keeps only removable volumes outside primary storage and skips null entries for unavailable
     * volumes.
     */
    private static String[] getExternalStorageRoots(@NonNull Context context) {
        List<String> dirs = new ArrayList<>();
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        final String lowerUsePath = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.US);
        for (File file : externalFilesDirs) {
            if (file != null) {
                final String path = file.getPath().split("/Android")[0];
                if (!path.toLowerCase(Locale.US).startsWith(lowerUsePath)
                        && Environment.isExternalStorageRemovable(file)) {
                    dirs.add(path);
                }
            }
        }

        // Keep only removable volumes whose path looks like an SD card
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The regex needs a lowercase path ending in four hex digits, a dash and four hex
            // digits, as "/storage/1a2b-3c4d" does; remove(i--) keeps the index on the next entry
            // after a removal.
            for (int i = 0; i < dirs.size(); i++) {
                if (!dirs.get(i).toLowerCase(Locale.US).matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    dirs.remove(i--);
                }
            }
        } else {
            // Before M, a removable root is kept only if its lowercase path contains "ext" or
            // "sdcard".
            for (int i = 0; i < dirs.size(); i++) {
                if (!dirs.get(i).toLowerCase(Locale.US).contains("ext")
                        && !dirs.get(i).toLowerCase(Locale.US).contains("sdcard")) {
                    dirs.remove(i--);
                }
            }
        }

        String[] dirs2 = new String[dirs.size()];
        for (int i = 0; i < dirs.size(); i++) {
            dirs2[i] = dirs.get(i);
        }
        return dirs2;
    }

    /**
     * Stores the validated Arguments in the new fragment's bundle, where onCreate reads them back
     * with fromBundle.
     */
    public static Fragment newInstance2(@NonNull Arguments arguments) {
        Fragment fragment = new LocalFileFragment();
        Bundle args = new Bundle();
        arguments.writeToBundle(args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serializable launch arguments; the private constructor makes Builder the only way to create
     * them, and it rejects a missing server or session option.
     */
    public static class Arguments implements Serializable {
        private final static String DATA_KEY = "DATA";

        @NonNull
        public final ServerBean server;
        @NonNull
        public final SessionConfig sessionOption;

        /**
         * Returns null when the bundle holds no DATA entry; onCreate then fails reading its
         * fields.
         */
        public static Arguments fromBundle(@NonNull Bundle bundle) {
            return (Arguments) bundle.getSerializable(DATA_KEY);
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(DATA_KEY, this);
        }

        private Arguments(Builder builder) {
            server = builder.server;
            sessionOption = builder.option;

            if (server == null) {
                throw new IllegalArgumentException("ServerBean should not be null");
            }

            if (sessionOption == null) {
                throw new IllegalArgumentException("SessionBuilderOption should not be null");
            }
        }

        public static class Builder {
            private ServerBean server;
            private SessionConfig option;

            public Arguments build() {
                return new Arguments(this);
            }

            public Builder setOption(SessionConfig option) {
                this.option = option;
                return this;
            }

            public Builder setServer(ServerBean server) {
                this.server = server;
                return this;
            }
        }
    }

    /**
     * Accepts only FileTransferSession updates for the same server mac uid. On start or resume it
     * keeps the session for dismissTargetPath and clears the completed, chat and file menu flags.
     */
    private class SessionListener extends NoopSessionStateBinder {
        @Override
        public void onSessionStatusChanged(final long id, final BaseSession.SessionStatus status, final BaseSession session) {
            log.trace("sessionId:{}, sessionStatus:{}", id, status);

            if (session == null) {
                log.warn("onSessionUpdate session had removed, sessionId:{}", id);
                return;
            }

            final boolean isFileTransfer = (session instanceof FileTransferSession);
            final boolean isSameUuid = server.getMacUid().equals(session.server.getMacUid());

            // Updates for other session types or other servers are logged and dropped.
            if (!isFileTransfer || (isFileTransfer && !isSameUuid)) {
                log.warn("onSessionUpdate isFileTransfer:{}, isSameUuid:{} SKIP unsupport different session or different session type:{}",
                        isFileTransfer, isSameUuid, session.mode);
                return;
            }

            switch (status) {
                case STATUS_SESSION_START:
                case STATUS_SESSION_RESUME: {
                    LocalFileFragment.this.fileTransferSession = (FileTransferSession) session;

                    transferObservable.setCompleted(false);
                    transferObservable.setChat(false);
                    transferObservable.setFile(false);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Connects the session listener to the service's lifetime: it registers when bound and
     * unregisters on unbinding or unbound, with both paths checking the service for null.
     */
    private class ServiceListener extends ClientServiceConnection {
        @Override
        public void onServiceBound(ClientServiceApi service) {
            log.trace("");
            service.registerSessionListener(sessionListener);
            // A tab opened after the session started takes the screen's session.
            if (fileTransferSession == null && host != null) {
                fileTransferSession = host.getSession();
            }
        }

        @Override
        public void onServiceUnbound(ClientServiceApi service) {
            log.trace("");
            if (service != null) {
                service.unregisterSessionListener(sessionListener);
            }
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi service) {
            log.trace("");
            if (service != null) {
                service.unregisterSessionListener(sessionListener);
            }
        }
    }
}
