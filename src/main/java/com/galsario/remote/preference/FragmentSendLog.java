/*
 * Lets the user upload diagnostic logs and see the returned log id, or mail the logs as an
 * attachment. onCreate resolves an account, which is a fixed anonymous identity when the argument
 * flag is set and the logged-in one otherwise. It then builds a per-account id store and an
 * activity-scoped upload view model. onCreateView and onActivityCreated bind views and observe
 * results only if that setup succeeded. Upload results come back through onChanged, which toggles
 * the progress, error and success views, persists the returned id and unregisters the finished
 * task from the shared upload registry.
 */
package com.galsario.remote.preference;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SettingsSendLogBinding;

import com.galsario.fulong.api.UploadLogRequest;
import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.FeedbackMailer;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.Resource;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.sendlog.SendLogArgument;
import com.galsario.remote.preference.sendlog.SendLogResult;
import com.galsario.remote.utils.log.LogUploadRegistry;
import com.galsario.remote.utils.log.LogUploadTask;

import feedback.FeedbackViewModel;
import feedback.MailViewModelFactory;

import sendlog.SendLogViewModel;
import sendlog.SendLogViewModelFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This fragment observes upload results itself, so onActivityCreated registers it as the observer
 * of the view model's result.
 */
public class FragmentSendLog extends Fragment implements Observer<Resource<SendLogResult>> {
    /**
     * Boolean argument key; when it is true, onCreate uses the fixed anonymous identity below and
     * does not require a login.
     */
    public static final String ANONYMOUS_UPLOAD_KEY = "ARGUMENT_KEY_ANONYMOUS_UPLOAD";
    private static final String ANONYMOUS_EMAIL = "zero@anonymous.example";
    private static final String ANONYMOUS_USER_ID = "MVeciveddeviceVM";

    private SettingsSendLogBinding binding;
    private final Logger log = LoggerFactory.getLogger("ST-Main");

    private SendLogViewModel sendLogViewModel;

    /**
     * Null until onCreate finishes with a valid account; onCreateView checks it to decide whether
     * to bind views.
     */
    private UploadLogIdStore uploadLogIdStore;
    private LogUploadRegistry logUploader;
    /**
     * Set from account.host for a logged-in user, and used as the key for every unregister call on
     * logUploader.
     */
    private String userEmail;
    /**
     * Never assigned in the anonymous case, so it stays null and the send request gets a null
     * address.
     */
    private String userId;
    private String userName;
    private FeedbackViewModel uploadViewModel;

    /**
     * When the response carries a message, this only logs it. Otherwise it picks the error text
     * from the result code and leaves the text unchanged for codes other than 1 and 100.
     */
    private void showUploadError(Resource<SendLogResult> response) {
        if (response.message != null) {
            log.error("unexpected error:{}", response.message);
            return;
        }

        final SendLogResult result = response.data;
        switch (result.resultCode) {
            // The failed task is removed from the registry before the code is shown; for example,
            // code 255 is displayed as 0xff, and a null code clears the text.
            case 1: {
                LogUploadTask task = result.getTask();
                logUploader.unregister(userEmail, task);
                Integer errCode = response.data.getCode();
                if (errCode != null) {
                    binding.uploadErrorText.setText(getString(R.string.upload_failed, "0x" + Integer.toHexString(errCode)));
                } else {
                    binding.uploadErrorText.setText("");
                }
                break;
            }
            case 100: {
                binding.uploadErrorText.setText(getString(R.string.upload_failed, "glu"));
                break;
            }
        }
    }

    private void bindViews() {
        // read returns an empty string when no id was stored, so the success panel reappears only
        // for a previously saved id.
        String id = uploadLogIdStore.read();
        if (!TextUtils.isEmpty(id)) {
            binding.uploadSuccessLayout.setVisibility(View.VISIBLE);
            binding.successIdText.setText(id);
        }

        // ORing in the underline flag keeps the existing paint flags.
        binding.openLogText.setPaintFlags(binding.openLogText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        binding.sendDebugLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteApp remoteApp = ((RemoteApp) getContext().getApplicationContext());
                // Without a log directory there is nothing to upload, so the click only logs a
                // warning and sends no request.
                File cacheDir = remoteApp.getLogDir();
                if (cacheDir == null) {
                    log.warn("log folder is null");
                    return;
                }
                // Each click starts a new send; the LOADING state in onChanged disables this
                // button until a result arrives.
                sendLogViewModel.sendLog(new SendLogArgument.Builder(UploadLogRequest.UploadReason.UPLOAD_RESON_USER)
                        .setLookupVersion("3.6.4.0")
                        .setLogFolder(cacheDir)
                        .setUsername(userEmail)
                        .setPassword(userName)
                        .setAddress(userId)
                        .build());
            }
        });

        binding.sendDebugLogEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload();
            }
        });

        binding.openLogText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLatestLogFile();
            }
        });

        binding.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager)
                            getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies whatever id the success text currently shows, either the stored one
                    // from bindViews or the one just returned.
                    ClipData clip = ClipData.newPlainText("LogId", binding.successIdText.getText());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any failure, such as a missing clipboard service, is logged and no toast is
                    // shown.
                    log.error("copy log id error!", e);
                }
            }
        });
    }

    /**
     * Opens the most recently modified regular file in the log directory with an external viewer;
     * it does nothing when the directory is null or holds no files.
     */
    private void openLatestLogFile() {
        log.trace("");

        RemoteApp remoteApp = ((RemoteApp) getContext().getApplicationContext());
        File cacheDir = remoteApp.getLogDir();

        if (cacheDir == null) {
            return;
        }

        List<File> fileList = new ArrayList<>();
        File logDir = cacheDir;
        // listFiles returns null when the directory cannot be read, which is treated like an empty
        // folder.
        File[] logFiles = logDir.listFiles();
        if (logFiles != null) {
            for (File file : logFiles) {
                if (!file.isDirectory()) {
                    fileList.add(file);
                }
            }
        }
        if (fileList.size() > 0) {
            File[] files = fileList.toArray(new File[fileList.size()]);
            //Sort from new to old
            Arrays.sort(files, new Comparator<File>() {
                // Returns the sign of the difference rather than the difference itself, since a
                // long difference cannot be cast to int without overflow.
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }

                public boolean equals(Object obj) {
                    return false;
                }

                @Override
                public int hashCode() {
                    return super.hashCode();
                }
            });
            File file = files[0];

            Intent intent = new Intent();
            // The extension is the text after the last dot; for example, main.log gives log, and a
            // name without a dot gives -1 + 1 = 0, so the whole name is used.
            int index = file.getName().lastIndexOf(".");
            String suffix = file.getName().substring(index + 1);
            // Null for extensions the map does not know, in which case the intent carries no type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri;

            // From Android N a raw file URI cannot be handed to other apps, so a content URI is
            // issued through the FileProvider registered under the package name plus .provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationInfo().packageName + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, type);
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.no_open_file_activity_found), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Handles attachment preparation started by startUpload. LOADING disables the email button and
     * shows emailLayout, SUCCESS re-enables the button and opens the mail composer, and any other
     * status only re-enables it.
     */
    private final Observer attachmentObserver = new Observer<com.galsario.remote.mail.Resource<String>>() {
        @Override
        public void onChanged(final com.galsario.remote.mail.Resource<String> attachment) {
            switch (attachment.status) {
                case SUCCESS: {
                    binding.sendDebugLogEmailButton.setClickable(true);
                    binding.sendDebugLogEmailButton.setEnabled(true);
                    binding.emailLayout.setVisibility(View.GONE);
                    final String lang = Locale.getDefault().getLanguage();
                    final String country = Locale.getDefault().getCountry();
                    // The subject embeds the current time in a fixed pattern under the US locale,
                    // so digits and separators do not vary with the device language.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
                    final String subject = getString(R.string.contact_email_subject, format.format(new Date()));
                    // The format string's placeholders are filled in order: app title, version
                    // name and code, device build fields, then language and country.
                    final String body = getString(R.string.contact_email_body,
                            getString(R.string.app_title),
                            "3.6.4.12",
                            30604120,
                            Build.MANUFACTURER, Build.MODEL,
                            Build.VERSION.RELEASE,
                            Build.PRODUCT,
                            Build.DEVICE,
                            Build.HARDWARE,
                            lang, country);

                    // An empty attachment path sends the mail with no file rather than with an
                    // empty path.
                    FeedbackMailer.sendFeedbackEmail(getActivity(), body, false, subject,
                            TextUtils.isEmpty(attachment.data) ? null : new File(attachment.data));
                    break;
                }
                case LOADING: {
                    binding.sendDebugLogEmailButton.setClickable(false);
                    binding.sendDebugLogEmailButton.setEnabled(false);
                    binding.emailLayout.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    binding.sendDebugLogEmailButton.setClickable(true);
                    binding.sendDebugLogEmailButton.setEnabled(true);
                    binding.emailLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    /**
     * The view model is scoped to this fragment, so repeated clicks reuse one instance, and each
     * click asks it to prepare an attachment from the application's log directory.
     */
    private void startUpload() {
        log.trace("");

        ViewModelProvider provider =
                new ViewModelProvider(this, new MailViewModelFactory());
        uploadViewModel = provider.get(FeedbackViewModel.class);
        uploadViewModel.attachment.observe(this, attachmentObserver);
        uploadViewModel.prepareAttachment(((AppComponent) getContext().getApplicationContext()).getLogDir());
    }

    @Override
    public void onChanged(Resource<SendLogResult> response) {
        if (response == null) {
            return;
        }
        switch (response.status) {
            case LOADING:
                binding.uploadProgressBar.setVisibility(View.VISIBLE);
                binding.uploadingText.setVisibility(View.VISIBLE);
                binding.uploadErrorText.setVisibility(View.GONE);
                binding.uploadSuccessLayout.setVisibility(View.GONE);
                binding.sendDebugLogButton.setEnabled(false);
                break;
            case ERROR:
                binding.uploadProgressBar.setVisibility(View.GONE);
                binding.uploadingText.setVisibility(View.GONE);
                binding.uploadErrorText.setVisibility(View.VISIBLE);
                binding.uploadSuccessLayout.setVisibility(View.GONE);
                binding.sendDebugLogButton.setEnabled(true);
                // Called after the error text is made visible, so the text chosen there shows at
                // once.
                showUploadError(response);
                break;
            case SUCCESS:
                binding.uploadProgressBar.setVisibility(View.GONE);
                binding.uploadingText.setVisibility(View.GONE);
                binding.uploadErrorText.setVisibility(View.GONE);
                binding.uploadSuccessLayout.setVisibility(View.VISIBLE);
                binding.sendDebugLogButton.setEnabled(true);
                final String logId = response.data.getLogId();
                final LogUploadTask task = response.data.getTask();

                // The id is persisted so bindViews can show it again the next time this screen
                // opens.
                uploadLogIdStore.saveId(logId);
                binding.successIdText.setText(logId);
                // The finished task is removed from the shared registry, as happens for result
                // code 1 in showUploadError.
                logUploader.unregister(userEmail, task);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.trace("");
        binding = SettingsSendLogBinding.inflate(inflater, container, false);
        // Skipped when onCreate returned early for a missing login, since the store and view model
        // were never created.
        if (uploadLogIdStore != null) {
            bindViews();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        log.trace("");
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log.trace("");
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.settings_send_log);

        if (sendLogViewModel != null) {
            // Observed with the view lifecycle, so the observation ends when the view is destroyed
            // and is added again when the view is recreated.
            sendLogViewModel.result.observe(getViewLifecycleOwner(), this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        log.trace("");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        final RemoteApp remoteApp = (RemoteApp) getContext().getApplicationContext();
        final AccountItem account;

        final boolean anonymousUpload = getArguments() != null && getArguments().getBoolean(ANONYMOUS_UPLOAD_KEY);
        if (anonymousUpload) {
            // The anonymous account is built from the fixed constants, so every anonymous upload
            // uses the same per-account preferences and registry key.
            account = new AccountItem.AccountItemBuilder().withLoginName(ANONYMOUS_USER_ID)
                    .withHost(ANONYMOUS_EMAIL)
                    .withEnterprise(false)
                    .build();
            userEmail = ANONYMOUS_EMAIL;
            userName = ANONYMOUS_USER_ID;
        } else {
            account = remoteApp.getLoginClient().getAccount();
            // With no account, the app restarts to login and this activity finishes, returning
            // before any field below is set.
            if (account == null) {
                log.warn("error state, need re-login!");
                ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                getActivity().finish();
                return;
            }
            userEmail = account.host;
            userName = account.loginName;
            userId = account.email;
        }

        // The upload id is stored in this account's own preferences, so each account sees only its
        // own last id.
        uploadLogIdStore = new PrefUploadLogIdStore(new UserPreferences(getContext(), account).getPrefs());
        logUploader = remoteApp.getLogBuffer();
        ViewModelProvider provider =
                new ViewModelProvider(getActivity(), new SendLogViewModelFactory(getContext(), remoteApp.getLookupClient(), account.host, uploadLogIdStore));
        sendLogViewModel = provider.get(SendLogViewModel.class);
    }

    /**
     * Persists and reads back the id returned by the last successful upload.
     */
    public interface UploadLogIdStore {
        void saveId(String id);

        String read();
    }

    private class PrefUploadLogIdStore implements UploadLogIdStore {
        private final static String UPLOAD_LOG_ID_KEY = "SP_KEY_UPLOAD_LOG_ID";
        private final SharedPreferences prefs;

        public PrefUploadLogIdStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void saveId(String id) {
            // apply writes in the background, and a later read in this process still sees the new
            // value.
            prefs.edit().putString(UPLOAD_LOG_ID_KEY, id).apply();
        }

        @Override
        public String read() {
            return prefs.getString(UPLOAD_LOG_ID_KEY, "");
        }
    }
}
