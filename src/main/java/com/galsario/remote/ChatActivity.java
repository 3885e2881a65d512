/*
 * Hosts a chat screen for one remote server. The static start method packs a ServerBean, a
 * SessionConfig and, for standalone chats, a ChatCredential into an Intent bundle, and onCreate
 * unpacks them through ChatArgs. onCreate needs a signed-in account: without one it sends the app
 * back to login, and with bad arguments it just finishes. On success it shows the server name in a
 * custom action bar view and shows a single ChatFragment keyed by a hashed user id. Back presses,
 * including the action bar's up arrow, go to a registered listener when one is set.
 */
package com.galsario.remote;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.ChatActivityBinding;
import app.ui.binding.ChatMsgActionbarBinding;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.EndpointHasher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatActivity extends IdleTimeoutActivity implements Marker {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Chat");

    /**
     * Set by setBackPressedListener. While it is non-null it takes over onBackPressed completely,
     * so the default back behaviour does not run.
     */
    private PortalActivity.BackPressedListener backPressedListener;

    /**
     * Typed view of the launch Bundle. Its server and option keys differ from ChatCredential's
     * keys, so both sets of keys can live in one Bundle.
     */
    private static class ChatArgs {
        private static final String SERVER_KEY = "KEY_8";
        private static final String OPTION_KEY = "KEY_9";

        /**
         * A missing credential is allowed. ChatCredential.fromBundle throws when both uid and
         * token are absent, and that exception is swallowed so chatCredential stays null. A
         * missing server or option still throws from the constructor.
         */
        public static ChatArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            ChatCredential chatCredential = null;
            try {
                chatCredential = ChatCredential.fromBundle(bundle);
            } catch (IllegalArgumentException ignored) {
            }
            final ServerBean serverBean = (ServerBean) bundle.getSerializable(SERVER_KEY);
            final SessionConfig option = (SessionConfig) bundle.getSerializable(OPTION_KEY);
            return new ChatArgs(serverBean, option, chatCredential);
        }

        /**
         * Inverse of fromBundle. A null credential writes no credential keys, and fromBundle later
         * reads that back as null.
         */
        public void saveToBundle(@NonNull Bundle bundle) {
            if (chatCredential != null) {
                chatCredential.saveToBundle(bundle);
            }
            bundle.putSerializable(SERVER_KEY, serverBean);
            bundle.putSerializable(OPTION_KEY, option);
        }

        @NonNull
        public final ServerBean serverBean;
        @NonNull
        public final SessionConfig option;
        /**
         * Null for chats launched without standaloneChat.
         */
        public final ChatCredential chatCredential;

        private ChatArgs(ServerBean serverBean, SessionConfig option, ChatCredential chatCredential) throws IllegalArgumentException {
            this.serverBean = serverBean;
            this.option = option;
            this.chatCredential = chatCredential;

            if (this.serverBean == null) {
                throw new IllegalArgumentException("ServerBean should not be empty");
            }

            if (this.option == null) {
                throw new IllegalArgumentException("SessionBuilderOption should not be empty");
            }
        }
    }

    /**
     * Builds and fires the launch Intent. Launch failures are logged, not thrown to the caller.
     */
    public static void start(@NonNull Context context, @NonNull ServerBean serverBean, @NonNull SessionConfig option) {
        ((RemoteApp) context.getApplicationContext()).getAppPrefs();
        // A standalone chat gets a credential from the server's uid and display name and the
        // option's bitrate. That credential also decides which launch flags and which component
        // are used below.
        final ChatCredential chatCredential = option.standaloneChat ? new ChatCredential(serverBean.getMacUid(), serverBean.getDisplayName(), option.bitrate) : null;
        final ChatArgs args = new ChatArgs(serverBean, option, chatCredential);
        final Bundle bundle = new Bundle();

        args.saveToBundle(bundle);
        final Intent intent = new Intent(context, ChatActivity.class);
        // NEW_TASK lets this be called with a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (chatCredential != null) {
            // Standalone chats open through the ChatActivityAlias component with MULTIPLE_TASK, so
            // each launch can get its own task. In split-screen the task opens beside the current
            // one. Other chats use SINGLE_TOP to reuse an instance that is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            final String packageName = context.getPackageName();
            final String alais = packageName + ".ChatActivityAlias";
            intent.setComponent(new ComponentName(packageName, alais));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        }

        intent.putExtras(bundle);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.error("start ChatActivity error:\n", e);
        } catch (Exception e) {
            LOGGER.error("start ChatActivity error:\n", e);
        }
    }

    @NonNull
    private ChatArgs parseArgs(final Intent intent) throws IllegalArgumentException {
        LOGGER.trace("intent:{}", intent);
        if (intent == null || intent.getExtras() == null) {
            throw new IllegalArgumentException("argument intent or bundle should not be null");
        }

        return ChatArgs.fromBundle(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.trace("");

        ChatActivityBinding binding = ChatActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        ChatMsgActionbarBinding actionbarBinding = ChatMsgActionbarBinding.inflate(getLayoutInflater());

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setCustomView(actionbarBinding.getRoot());
        }

        // Checked before the arguments are parsed, because without an account there is no user id
        // to hash. The app restarts into login with automatic re-login, and this screen closes.
        AccountItem account = ((AppComponent) getApplication()).getAccount();
        if (account == null) {
            RemoteApp remoteApp = (RemoteApp) getApplicationContext();
            remoteApp.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            finish();
            return;
        }
        ChatArgs args;
        try {
            args = parseArgs(getIntent());
        } catch (IllegalArgumentException e) {
            LOGGER.warn("ChatActivity onCreate exception:\n", e);
            finish();
            return;
        }

        String title = args.serverBean.getMacName();
        // An empty mac name leaves the layout's default title in place.
        if (!TextUtils.isEmpty(title)) {
            actionbarBinding.mainTitle.setText(title);
        }

        // The user id combines enterprise, host and email, so the same email on another host or
        // enterprise gives a different id.
        final String userId = EndpointHasher.hash(account.enterprise, account.host, account.email);
        showChatFragment(new ChatFragment.ChatArguments.ChatArgumentsBuilder()
                .setServer(args.serverBean)
                .setOption(args.option)
                .setUuid(args.serverBean.getMacUid())
                .setUserId(userId)
                .build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGGER.trace("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed, so a registered listener handles it the same
        // way as the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOGGER.trace("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOGGER.trace("");
    }

    public interface BackPressedListener {
        void handleBack();
    }

    /**
     * Passing null restores the default back behaviour.
     */
    public void setBackPressedListener(PortalActivity.BackPressedListener onBackPressedListener) {
        this.backPressedListener = onBackPressedListener;
    }

    public void showChatFragment(@NonNull ChatFragment.ChatArguments args) {
        LOGGER.trace("");
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // When the activity is recreated, the fragment manager restores the earlier
            // ChatFragment under this tag. This check stops a second fragment from replacing it
            // and losing its state.
            Fragment fragment = fragmentManager.findFragmentByTag("MainFragmentChat");
            if (fragment != null) {
                LOGGER.trace("still show, go skip");
                return;
            }

            fragment = ChatFragment.newInstanceFromArguments(args);

            fragmentManager.beginTransaction()
                    .replace(R.id.content, fragment, "MainFragmentChat")
                    .commit();
        } catch (Exception e) {
            LOGGER.warn("showChatFragment show fragment exception :\n", e);
        }
    }
}
