/*
 * Feedback screen that collects four satisfaction ratings and free text, gathers log files through
 * a view model, then reports the ratings as a tracking event and opens a feedback mail. Radio
 * group listeners store each rating as a number. Pressing send creates the view model, observes
 * its result and starts log collection. The observer shows a progress dialog while loading; on
 * success it dismisses the dialog, builds the mail body from device details and the ratings, and
 * hands it with the log archive to FeedbackMailer. Any other status only dismisses the dialog. A
 * separate link offers a beta opt-in page in a browser.
 */
package com.galsario.remote.preference;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.FeedbackLayoutBinding;

import com.galsario.remote.AppComponent;
import com.galsario.remote.FeedbackMailer;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.mail.Resource;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.tracking.UiStateEntry;

import java.io.File;
import java.util.Locale;

import feedback.FeedbackViewModel;
import feedback.MailViewModelFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackFragment extends Fragment {
    public static final String FRAGMENT_TAG = "FeedbackFragment";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");
    /**
     * Set in onCreateView; the listeners and resultObserver read it, so they rely on the view
     * having been created.
     */
    private FeedbackLayoutBinding binding;
    /**
     * Null until send is first pressed, which is why onDestroy checks it before calling release.
     */
    private FeedbackViewModel viewModel;

    /**
     * A failed lookup, a failed cast or any other exception is ignored, so dismissing never
     * interrupts result handling.
     */
    private void dismissDialog(String fragmentTag) {
        LOG.trace("tag:{}", fragmentTag);
        try {
            DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(fragmentTag);
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A rating that was never chosen is null and prints as an empty string; a chosen rating prints
     * its number, e.g. 6 becomes "6".
     */
    public static String toDisplayString(Object o) {
        if (o == null) {
            return "";
        } else {
            return o.toString();
        }
    }

    /**
     * Must run after binding is inflated; each radio group writes only its own rating field.
     */
    private void bindListeners() {
        binding.olRadiogroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onOverallLevelChanged(radioGroup, checkedId);
        });

        binding.uiRadiogroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onUiLevelChanged(radioGroup, checkedId);
        });

        binding.rcRadiogroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onRemoteLevelChanged(radioGroup, checkedId);
        });

        binding.vqRadiogroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onVideoLevelChanged(radioGroup, checkedId);
        });

        binding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewModelProvider is scoped to this fragment, so later presses get the same view
                // model. LiveData ignores re-adding the same observer with the same owner, so
                // resultObserver is not registered twice.
                FeedbackFragment.this.viewModel = new ViewModelProvider(FeedbackFragment.this, new MailViewModelFactory()).get(FeedbackViewModel.class);
                FeedbackFragment.this.viewModel.result.observe(FeedbackFragment.this.getViewLifecycleOwner(), resultObserver);
                // The log directory comes from the application, which must be an AppComponent. The
                // outcome arrives later through resultObserver.
                FeedbackFragment.this.viewModel.collectLogs(((AppComponent) FeedbackFragment.this.getContext().getApplicationContext()).getLogDir());
            }
        });

        binding.useBeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackFragment.this.getActivity(), R.style.alertDialogDayNightTheme);
                builder.setTitle(FeedbackFragment.this.getString(R.string.beta_title))
                        .setMessage(FeedbackFragment.this.getString(R.string.beta_desc))
                        .setPositiveButton(FeedbackFragment.this.getString(R.string.beta_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FeedbackFragment.this.getResources().getString(R.string.opt_in_link)));
                                // NO_HISTORY keeps the browser page out of the back stack, and
                                // NO_USER_ACTION suppresses the user-leave hint on this activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                try {
                                    FeedbackFragment.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // If no app can open the link, the error is only logged and
                                    // the dialog closes.
                                    LOG.error("Make sure there is at least one Browser app which handles the intent you are calling, exception:\n", e);
                                }
                            }
                        })
                        .setNegativeButton(FeedbackFragment.this.getString(R.string.beta_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Ratings are null until chosen. Only overallLevel gets a default, set in onCreateView, so the
     * other three may reach the report and the mail as null.
     */
    private Integer overallLevel;
    private Integer uiLevel;
    private Integer videoLevel;
    private Integer remoteLevel;


    /**
     * Scores written into the report and the mail: 8 for good, 6 for fair, 4 for not good.
     */
    private enum SatisfactionLevel
    {
        GOOD_LEVEL(8),
        FAIR_LEVEL(6),
        BAD_LEVEL(4);

        public final int value;
        SatisfactionLevel(int value)
        {
            this.value = value;
        }
    }

    /**
     * Any checkedId outside the three options, such as -1 when the group is cleared, leaves the
     * earlier rating unchanged. The other three handlers follow the same rule.
     */
    private void  onOverallLevelChanged(RadioGroup radioGroup, int checkedId)
    {
        if(checkedId == R.id.ol_good)
        {
            this.overallLevel = SatisfactionLevel.GOOD_LEVEL.value;
        }
        else if(checkedId == R.id.ol_fair)
        {
            this.overallLevel = SatisfactionLevel.FAIR_LEVEL.value;
        }
        else if(checkedId == R.id.ol_not_good)
        {
            this.overallLevel = SatisfactionLevel.BAD_LEVEL.value;
        }
    }

    private void  onUiLevelChanged(RadioGroup radioGroup, int checkedId)
    {
        if(checkedId == R.id.ui_good)
        {
            this.uiLevel = SatisfactionLevel.GOOD_LEVEL.value;
        }
        else if(checkedId == R.id.ui_fair)
        {
            this.uiLevel = SatisfactionLevel.FAIR_LEVEL.value;
        }
        else if(checkedId == R.id.ui_not_good)
        {
            this.uiLevel = SatisfactionLevel.BAD_LEVEL.value;
        }
    }

    private void  onRemoteLevelChanged(RadioGroup radioGroup, int checkedId)
    {
        if(checkedId == R.id.rc_good)
        {
            this.remoteLevel = SatisfactionLevel.GOOD_LEVEL.value;
        }
        else if(checkedId == R.id.rc_fair)
        {
            this.remoteLevel = SatisfactionLevel.FAIR_LEVEL.value;
        }
        else if(checkedId == R.id.rc_not_good)
        {
            this.remoteLevel = SatisfactionLevel.BAD_LEVEL.value;
        }
    }

    private void  onVideoLevelChanged(RadioGroup radioGroup, int checkedId)
    {
        if(checkedId == R.id.vq_good)
        {
            this.videoLevel = SatisfactionLevel.GOOD_LEVEL.value;
        }
        else if(checkedId == R.id.vq_fair)
        {
            this.videoLevel = SatisfactionLevel.FAIR_LEVEL.value;
        }
        else if(checkedId == R.id.vq_not_good)
        {
            this.videoLevel = SatisfactionLevel.BAD_LEVEL.value;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FeedbackLayoutBinding.inflate(inflater, container, false);
        bindListeners();

        // underline the beta link text
        binding.useBeta.setPaintFlags(binding.useBeta.getPaintFlags() | 8);

        // Reset to 8 each time the view is created, while the other ratings keep any values set
        // before, because the fields live on the fragment and not on the view.
        overallLevel = SatisfactionLevel.GOOD_LEVEL.value;

        return binding.getRoot();
    }


    @Override
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.release();
        }
        super.onDestroy();
    }

    /**
     * Created along with the fragment, so every send press hands the same observer instance to
     * observe.
     */
    private final Observer<Resource<String>> resultObserver = new Observer<Resource<String>>() {
        @Override
        public void onChanged(Resource<String> filePathResource) {
            switch (filePathResource.status) {
                case LOADING:
                    // Only one progress dialog is shown, however often LOADING arrives.
                    showProgressDialog();
                    break;
                case SUCCESS:
                    dismissDialog("ProgressDialogFragment");
                    //send statistics
                    TrackingReporter.reportEvent(new UiStateEntry()
                            .setOverlayFlag(overallLevel)
                            .setUiFlag(uiLevel)
                            .setVideoQuality(videoLevel)
                            .setRelayCount(remoteLevel));

                    final String subject = FeedbackFragment.this.getString(R.string.feedback_subject);
                    StringBuilder mailBody = new StringBuilder();
                    String spid = "";
                    // Any exception or a null account leaves spid empty, so the mail line is still
                    // written.
                    try {
                        spid = ((RemoteApp) getContext().getApplicationContext()).getDeviceInfo().get().getAuthAccount();
                    } catch (Exception e) {

                    }
                    if (spid == null) {
                        spid = "";
                    }
                    mailBody.append(String.format(getString(R.string.contact_mail_default_body_spid), spid)).append("\n");
                    // Placeholder that stays in the mail only if the package lookup fails.
                    String version = "*e.g. Galsario  v*.*.*.*";

                    try {
                        version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    mailBody.append(String.format(getString(R.string.contact_mail_default_body_client_version), version)).append("\n");

                    // Built as "manufacturer model/release product (device - hardware)".
                    String device = Build.MANUFACTURER + " " + Build.MODEL + "/" + Build.VERSION.RELEASE + " " + Build.PRODUCT + " (" + Build.DEVICE + " - " + Build.HARDWARE + ")";

                    mailBody.append(String.format(FeedbackFragment.this.getString(R.string.contact_mail_default_body_client_device), device)).append("\n");
                    mailBody.append(String.format(FeedbackFragment.this.getString(R.string.contact_mail_default_body_language), Locale.getDefault().getLanguage())).append("\n");
                    mailBody.append("---------------------------------------------").append("\n");
                    mailBody.append(String.format(FeedbackFragment.this.getString(R.string.overall_satisfaction_level), toDisplayString(overallLevel))).append("\n");
                    mailBody.append(String.format(FeedbackFragment.this.getString(R.string.ui_satisfaction_level), toDisplayString(uiLevel))).append("\n");
                    mailBody.append(String.format(FeedbackFragment.this.getString(R.string.video_quality_satisfaction_level), toDisplayString(videoLevel))).append("\n");
                    mailBody.append(String.format(FeedbackFragment.this.getString(R.string.remote_control_satisfaction_level), toDisplayString(remoteLevel))).append("\n");
                    mailBody.append(FeedbackFragment.this.getString(R.string.contact_mail_default_body_detail)).append("\n");
                    // The free text goes last, with no trailing newline, and is left out when
                    // empty.
                    if (!TextUtils.isEmpty(binding.moreInput.getText().toString())) {
                        mailBody.append(binding.moreInput.getText().toString());
                    }

                    // Empty or null data means the mail is sent with no attachment.
                    final File feedbackLogZipFile = TextUtils.isEmpty(filePathResource.data) ? null : new File(filePathResource.data);
                    FeedbackMailer.sendFeedbackEmail(getActivity(), mailBody.toString(), false, subject, feedbackLogZipFile);
                    break;
                // Every status except LOADING and SUCCESS ends here: the dialog is dismissed and
                // no mail or report is sent.
                default:
                    dismissDialog("ProgressDialogFragment");
                    break;
            }
        }
    };

    public void showProgressDialog() {
        LOG.trace("");

        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }

        try {
            FragmentManager manager = getFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag("ProgressDialogFragment");
            // An existing dialog under this tag means one is already shown, so no second is added.
            if (dialogFragment != null) {
                LOG.trace("still show, go skip");
                return;
            }
            Bundle destroyedInstanceSaved = new Bundle();
            destroyedInstanceSaved.putString("message", getString(R.string.connect_email));

            dialogFragment = new ProgressDialogFragment();
            dialogFragment.setArguments(destroyedInstanceSaved);

            dialogFragment.setCancelable(false);
            dialogFragment.show(manager, "ProgressDialogFragment");
            // Running the pending transaction now lets a LOADING update that comes right after
            // find the dialog by tag; any exception here is ignored.
            manager.executePendingTransactions();

        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("");
        // Assumes the host is an AppCompatActivity; the title is set only when it has an action
        // bar.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_header_feedback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
