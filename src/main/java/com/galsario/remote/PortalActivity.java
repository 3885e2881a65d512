/*
 * Portal screen that decides, from the stored privacy agreement and the login client's account,
 * whether to show the OOBE fragment, a login or signup fragment, or to hand off to MainActivity.
 * onCreate copies the preference into AccountViewModel, and the LiveData observer on that value
 * picks the route each time it emits. The options menu opens help, settings or a contact mail: the
 * mail path watches FeedbackViewModel's attachment LiveData, showing and dismissing a tagged
 * progress dialog around the mailer call. Back presses go to a registered listener if one is set;
 * otherwise a default back press marks the activity so that onDestroy calls clearSession when it
 * finishes.
 */
package com.galsario.remote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.galsario.remote.dialog.AccountHelpDialog;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.mail.Resource;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.policy.Flavor;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.PreferencePortalActivity;
import com.galsario.remote.utils.ViewUtils;
import feedback.FeedbackViewModel;
import feedback.MailViewModelFactory;
import viewmodel.AccountViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalActivity extends IdleTimeoutActivity implements Flavor.UpgradeCallback {
    private final Logger logger10 = LoggerFactory.getLogger("ST-Remote");

    /**
     * Lets a hosted screen take over back presses; while one is registered the default back
     * handling and the exit flag are both skipped.
     */
    public interface BackPressedListener
    {
        void handleBackPressed();
    }

    /**
     * Stays in place until setBackPressedListener replaces it; setting null restores the default
     * back behaviour.
     */
    private BackPressedListener mBackPressedListener;
    private AppPreferences2 preferences;
    private AccountViewModel accountViewModel;
    /**
     * Set only by a default back press. onDestroy needs it and isFinishing together, so finishing
     * through onProceed or the snackbar action does not call clearSession.
     */
    private boolean bExitOnDestroy = false;

    private FeedbackViewModel mailViewModel;
    /**
     * Held in a field so each contact request registers the same instance; LiveData ignores a
     * repeat observe of the same observer with the same owner, so menu taps do not pile up
     * observers.
     */
    private final Observer<Resource<String>> attachmentObserver = new Observer<Resource<String>>() {
        @Override
        public void onChanged(Resource<String> attachmentRes) {
            // LOADING shows the progress dialog, SUCCESS dismisses it and opens the mail, and any
            // other status only dismisses it.
            switch (attachmentRes.status) {
                case LOADING:
                    showEmailProgressDialog();
                    break;
                case SUCCESS:
                    dismissDialog("ProgressDialogFragment_Email");
                    final Locale locale = Locale.getDefault();
                    // The timestamp uses Locale.US so its digits do not depend on the device
                    // locale, and hyphens stand in for colons in the time part.
                    final String subject = getString(R.string.contact_email_subject,
                            new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date()));
                    // The argument order must match the placeholders in contact_email_body: app
                    // title, version name, version code, five Build fields, then language and
                    // country.
                    final String body = getString(R.string.contact_email_body,
                            getString(R.string.app_title),
                            "3.6.4.12",
                            Integer.valueOf(30604120),
                            Build.MANUFACTURER,
                            Build.MODEL,
                            Build.VERSION.RELEASE,
                            Build.PRODUCT,
                            Build.DEVICE,
                            Build.HARDWARE,
                            locale.getLanguage(),
                            locale.getCountry());
                    FeedbackMailer.sendFeedbackEmail(
                            PortalActivity.this,
                            body,
                            false,
                            subject,
                            TextUtils.isEmpty(attachmentRes.data) ?  null : new File(attachmentRes.data));
                    break;
                default:
                    dismissDialog("ProgressDialogFragment_Email");
                    break;
            }
        }
    };

    private void sendContactEmail() {
        // ViewModelProvider returns the same instance for this activity while it lives, and the
        // field stays non-null afterwards so onDestroy can release it.
        mailViewModel = new ViewModelProvider(this, new MailViewModelFactory()).get(FeedbackViewModel.class);
        mailViewModel.attachment.observe(this, attachmentObserver);
        mailViewModel.prepareAttachment(((AppComponent)getApplicationContext()).getCacheDir());
    }

    /**
     * Does nothing when no fragment has the tag. Any exception is swallowed, including the
     * IllegalStateException that dismiss can throw after state has been saved.
     */
    private void dismissDialog(String tag) {
        logger10.trace("tag:{}", tag);
        try {
            DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) fragment.dismiss();
        } catch (Exception ignored) {}
    }

    private void showAccountHelpDialog() {
        DialogFragment newFragment = new AccountHelpDialog();

        try {
            newFragment.show(getSupportFragmentManager(), "AccountHelpDialogFragment");
            getFragmentManager().executePendingTransactions ();
        } catch (Exception ex) {
            logger10.warn("Exception:\n", ex);
        }
    }

        @Override
    public void onBackPressed() {
        if(mBackPressedListener != null) mBackPressedListener.handleBackPressed();
        else
        {
            super.onBackPressed();
            // super may only pop the back stack, for example the signup fragment, rather than
            // finish. The flag is set anyway, but onDestroy also checks isFinishing.
            bExitOnDestroy = true;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        logger10.trace("");
        setContentView(R.layout.activity_portal);
        // On a start from the launcher the splash plays its animation over the portal and
        // finishes; restarts to login carry no action and skip it.
        if (icicle == null && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startActivity(new Intent(this, FirstSplashActivity.class));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar m_actionbar = getSupportActionBar();
        if(m_actionbar!=null) {
            m_actionbar.setDisplayShowTitleEnabled(false);
        }

        preferences = ((RemoteApp)this.getApplicationContext()).getAppPrefs();

        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // Copies the stored agreement into the view model so the observer below receives an
        // initial value and chooses the first screen.
        if (!preferences.getAgreeAppPrivacy())
            accountViewModel.setPrivacyAgreed(false);
        else
            accountViewModel.setPrivacyAgreed(true);

        accountViewModel.getPrivacyAgreed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // A null value is ignored, so no fragment is shown until a real value arrives.
                if (status == null) return;
                if (status) {
                    // Agreed with an account goes straight to MainActivity, agreed with no account
                    // goes to login, and not agreed goes to OOBE.
                    if (((RemoteApp) getApplication()).getLoginClient().getAccount() != null) {
                        onProceed();
                    } else
                        showLoginFragment();
                } else showOobeFragment();
            }
        });

    }

    /**
     * The existing-fragment checks keep a second observer emission, such as after recreation, from
     * adding the same screen again.
     */
    private void showLoginFragment() {
        RemoteApp mApp = (RemoteApp) PortalActivity.this.getApplicationContext();
        AppPreferences2 appPref = mApp.getAppPrefs();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment loginFragment = FlavorRegistry.getFlavor(FullFlavor.class).findSignupFragment(this);

        // On first run the flavor's signup fragment goes on the back stack, so Back pops it.
        // Nothing is added if the flavor already shows one or cannot create one.
        if(appPref.getFirstRun()){
            if (loginFragment == null) {
                loginFragment = FlavorRegistry.getFlavor(FullFlavor.class).createSignupFragment();
                if (loginFragment != null) {
                    ft.replace(
                            R.id.portal_content,
                            loginFragment,
                            FlavorRegistry.getFlavor(FullFlavor.class).getFragmentTag()).addToBackStack(null);
                    ft.commit();
                }
            }
        } else {
            // Skipped when either the plain login fragment or the flavor's signup fragment is
            // already present; this path adds nothing to the back stack.
            if (fm.findFragmentByTag("LoginFragment") == null && loginFragment == null) {
                loginFragment = new LoginFragment();
                ft.replace(R.id.portal_content, loginFragment, "LoginFragment");
                ft.commit();
            }
        }
        // Cleared on every call, even when no transaction was committed, so the signup path is
        // offered at most once.
        appPref.setFirstRun(false);
    }

    private void showOobeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        RemoteApp mApp = (RemoteApp) PortalActivity.this.getApplicationContext();
        AppPreferences2 appPref = mApp.getAppPrefs();
        // Guards against stacking duplicate OOBE fragments when the privacy value emits again.
        if (fm.findFragmentByTag("OobeFragment") == null) {
            Fragment oobeFragment = new OobeFragment();
            ft.replace(R.id.portal_content, oobeFragment, "OobeFragment");
            ft.commit();
        }
    }

    @Override
    public void onProceed() {
        logger10.trace("");

        Intent intent = new Intent(PortalActivity.this, MainActivity.class);
        // Forwards the launch action and data so MainActivity receives the same request that
        // opened the portal.
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task with the portal removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
            // finish runs only after startActivity returns; if it throws, the error is logged and
            // the portal stays on screen.
            finish();
        } catch (ActivityNotFoundException e) {
            logger10.error("start MainActivity error:\n",e);
        } catch (Exception e) {
            logger10.error("start MainActivity error:\n",e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logger10.trace("");
        getMenuInflater().inflate(R.menu.portal_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger10.trace("");
        if (mailViewModel != null) {
            mailViewModel.release();
        }

        // isFinishing is false when the activity is destroyed for a configuration change, so
        // rotation never clears the session.
        if((this.isFinishing())&&bExitOnDestroy){
            RemoteApp mapp = (RemoteApp)this.getApplication();
            mapp.clearSession();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        logger10.trace("");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logger10.trace("");
        int id = item.getItemId();

        if (id == R.id.menu_test) {
            // Test action.
            Snackbar.make(findViewById(R.id.toolbar), "Replace with your own action", Snackbar.LENGTH_LONG)
                    .setAction("Action", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logger10.trace("");
                            PortalActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                    }).show();

            throw new RuntimeException("Create a RuntimeException for Firebase");
        } else if(id == R.id.menu_help) {
            // Help action!
            showAccountHelpDialog();
        } else if(id == R.id.menu_setting) {
            // setting action!
            try {
                Intent settingsActivity = new Intent(this, PreferencePortalActivity.class);
                startActivity(settingsActivity);

            } catch (ActivityNotFoundException e) {
                logger10.error("start PreferencePortalActivity error:\n",e);
            } catch (Exception e) {
                logger10.error("start PreferencePortalActivity error:\n",e);
            }
            // Returning true marks the item as handled even when the settings screen failed to
            // start.
            return true;
        } else if(id == R.id.menu_contact) {
            sendContactEmail();
            return true;
        } else if(id == android.R.id.home){
            // The Up button goes through the same path as Back, so a registered listener and the
            // exit flag behave the same.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Phones are locked to portrait.
        if (!ViewUtils.isTablet(this)&&(this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The orientation request is made before super.onResume.
        super.onResume();
    }

    /**
     * Called by a hosted screen to register itself as the back handler, or with null to step
     * aside.
     */
    public void setBackPressedListener(BackPressedListener mListener)
    {
        this.mBackPressedListener = mListener;
    }

    /**
     * Uses the same tag that the attachment observer dismisses. A dialog already showing is left
     * alone, so repeated LOADING values do not stack dialogs. executePendingTransactions makes the
     * new fragment findable at once, so a SUCCESS that follows quickly can find and dismiss it.
     * All exceptions here are ignored.
     */
    public void showEmailProgressDialog() {
        logger10.trace("");
        try {
            FragmentManager fm = getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment_Email");

            if(fragment!=null) {
                logger10


                    .trace("still show, go skip");
                return;
            }

            Bundle args = new Bundle();
            args.putString("message", getString(R.string.connect_email));

            DialogFragment dialog = new ProgressDialogFragment();
            dialog.setArguments(args);
            dialog.show(fm, "ProgressDialogFragment_Email");
            fm.executePendingTransactions();
        } catch (Exception ignored) {
        }
    }


}
