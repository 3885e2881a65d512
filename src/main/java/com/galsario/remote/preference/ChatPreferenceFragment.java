/*
 * Shows the per-chat settings screen from R.xml.preference_chat inside a support action mode and
 * wires two preferences. The first is a background-timeout list whose changes are pushed to the
 * bound client service. The second is a clear-history entry that asks for confirmation in a dialog
 * and then deletes the session row through ServerViewModel. The client service is bound in onStart
 * and unbound in onStop, and the service field is set only while the connection reports it bound.
 * Arguments arrive as a serialized ChatArguments in the fragment bundle and are read in onCreate
 * to fill userId and uuid. Closing the action mode reports RESULT_OK to the target fragment and
 * pops this fragment off the back stack.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.ServerViewModel;
import com.galsario.remote.database.viewmodel.repository.SessionRepository;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.widget.WidgetListPreference;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatPreferenceFragment extends PreferenceFragmentCompat
{
    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");
    private AppPreferences2 settings;
    public static final String CHAT_PREFERENCE_TAG = "CHAT_PREFERENCE_SETTING";
    /**
     * Passed as the request code when the target fragment is notified in onDestroyActionMode.
     */
    public static final int RESULT_CODE = 100;

    private ChatActionModeCallback actionModeCallback;
    /**
     * Set by ChatActionModeCallback.onCreateActionMode to the running mode.
     */
    private ActionMode actionMode;
    private ServerViewModel chatViewModel;
    /**
     * Copied from ChatArguments in onCreate; clearChatHistory deletes only when both userId and
     * uuid are non-null, and the builder enforces userId but not uuid.
     */
    private String userId;
    private String uuid;

    /**
     * Stores the arguments under the ChatArguments canonical class name, so onCreate can read them
     * back with ChatArguments.fromBundle.
     */
    public static ChatPreferenceFragment newInstance(@NonNull ChatArguments arguments) {
        ChatPreferenceFragment fragment = new ChatPreferenceFragment();
        Bundle bundle = new Bundle();
        arguments.writeToBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {
        // The rootKey s is passed through, so a null value inflates the whole chat preference
        // screen.
        setPreferencesFromResource(R.xml.preference_chat, s);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the unbind in onStop; service stays null until onServiceBound is called, so
        // a preference change made before then skips the service.
        serviceConnection.bindService(getContext());
    }

    private final ChatServiceConnection serviceConnection = new ChatServiceConnection();

    /**
     * Non-null only between onServiceBound and onServiceUnbound or onServiceUnbinding; the
     * preference listener checks it before every call.
     */
    private ClientServiceApi service = null;

    /**
     * Mirrors the connection state into the outer service field; clearing it on both unbinding and
     * unbound stops later preference changes from calling a service that is going away.
     */
    private class ChatServiceConnection extends ClientServiceConnection
    {
        @Override
        public void onServiceBound(ClientServiceApi serviceApi)
        {
            LOG.trace("");
            service = serviceApi;
        }

        @Override
        public void onServiceUnbound(ClientServiceApi serviceApi)
        {
            service = null;
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi serviceApi)
        {
            service = null;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // An IllegalArgumentException from unbinding is logged rather than thrown, so onStop
        // finishes normally.
        try
        {
            serviceConnection.unbindService(getContext());
        } catch (IllegalArgumentException e)
        {
            LOG.warn("Exception:\n", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the ChatArguments stored by newInstance; without arguments, userId and uuid
            // stay null and clearing history does nothing.
            ChatArguments arguments = ChatArguments.fromBundle(bundle);
            userId = arguments.userId;
            uuid = arguments.uuid;
        }
        // The support action mode supplies this screen's title and its exit path: destroying the
        // mode closes the fragment.
        actionModeCallback = new ChatActionModeCallback(this);
        ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        settings = RemoteApp.class.cast(getContext().getApplicationContext()).getAppPrefs();
        // Without a signed-in account the app restarts to login and the activity finishes; the
        // return skips all listener wiring and leaves chatViewModel null.
        if (RemoteApp.class.cast(getActivity().getApplication()).getAccount() == null) {
            RemoteApp.class.cast(getActivity().getApplicationContext())
                    .restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return ;
        }

        // The timeout list is seeded from AppPreferences2 before its listener is attached, so the
        // initial value is not sent to the service.
        WidgetListPreference prefBackgroundTimeoutSec = (WidgetListPreference) getPreferenceScreen().findPreference("SP_KEY_RUN_BACKGROUND_CHAT");
        if (prefBackgroundTimeoutSec != null)
        {
            prefBackgroundTimeoutSec.setValue(settings.getRunInBackgroundChat());
            prefBackgroundTimeoutSec.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    LOG.trace("key:{} value:{}", preference.getKey(), newValue);
                    if (service != null)
                    {
                        try
                        {
                            // List entries are strings, so the value is parsed first; for example
                            // "60" is sent as 60 for OPT_BACKGROUND_TIMEOUT_CHAT, and a
                            // non-numeric value or a service error is only logged.
                            service.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_CHAT,
                                    Integer.parseInt((String) newValue));
                        }
                        catch (Exception e)
                        {
                            LOG.error("ParseInt background off-session chat timeout exception:\n", e);
                        }
                    }
                    // Returning true accepts the change, so the preference persists it even when
                    // the service was unbound or the push failed.
                    return true;
                }
            });
        }

        // Found by a string-resource key; clicking it only opens the confirmation dialog, and the
        // deletion waits for the positive button.
        Preference clearChatHistoryPreference = getPreferenceScreen().findPreference(getString(R.string.prefs_clear_specific_chat_session_history));
        clearChatHistoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                showClearHistoryDialog();
                return true;
            }
        });

        ServerRoomDatabase roomDB = ServerRoomDatabase.getInstance(getContext());
        // Built directly over the session repository from the Room DAO; clearChatHistory is its
        // only caller here.
        chatViewModel = new ServerViewModel(new SessionRepository(roomDB.getServerDao()));
    }

    /**
     * Static with a weak reference so the action mode does not keep the fragment alive; each
     * callback skips its work once the reference is cleared.
     */
    private static class ChatActionModeCallback implements ActionMode.Callback
    {
        private final WeakReference<ChatPreferenceFragment> fragmentRef;

        public ChatActionModeCallback(ChatPreferenceFragment preferenceChatFrag)
        {
            this.fragmentRef = new WeakReference<>(preferenceChatFrag);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            final ChatPreferenceFragment preferenceChatFrag = fragmentRef.get();
            if (preferenceChatFrag != null)
            {
                preferenceChatFrag.actionMode = mode;
                mode.setTitle(R.string.settings_header_setting);
            }
            // Returning true lets the mode start even when the fragment reference is already gone.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // No menu items are added, so nothing needs refreshing and no item clicks are handled.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // Runs when the user closes the action mode, which is how this screen is left.
            final ChatPreferenceFragment preferenceChatFrag = fragmentRef.get();
            if (preferenceChatFrag != null)
            {
                try
                {
                    // Report back to the target fragment, then leave this screen
                    if (preferenceChatFrag.getTargetFragment() != null)
                    {
                        preferenceChatFrag.getTargetFragment().onActivityResult(RESULT_CODE, Activity.RESULT_OK, null);
                    }
                    // popBackStackImmediate removes this fragment synchronously; an exception,
                    // such as one from popping after state was saved, is logged instead of
                    // propagated.
                    preferenceChatFrag.getFragmentManager().popBackStackImmediate();
                }
                catch (Exception e)
                {
                    LOG.error("onDestroyActionMode remove fragment exception:\n", e);
                }
            }
        }

    }

    /**
     * Used both to show the confirmation dialog and to detect one already on screen, so repeated
     * clicks open at most one.
     */
    private final String dialogTag = "ClearChatHistoryDialogTagTag";

    private void showClearHistoryDialog() {
        final DialogFragment alertDialogFragment = (DialogFragment)
                getFragmentManager().findFragmentByTag(dialogTag);
        if (alertDialogFragment != null) {
            return;
        }

        // Cancelable is false, so the dialog ends only through its buttons; only the positive
        // button carries a listener, and that listener clears the history.
        showDialog(new MessageDialogFragment.Builder()
                        .setTitle(getString(R.string.clear_history_dialog_title))
                        .setMessage(getString(R.string.clear_history_dialog_msg))
                        .setPositiveButton(getString(R.string.ok_button), clearHistoryListener)
                        .setNegativeButton(getString(R.string.cancel_button), null)
                        .setCancelable(false).build(),
                dialogTag);
    }

    private void showDialog(DialogFragment f, final String tag) {
        FragmentManager fm = getFragmentManager();
        final
        DialogFragment alertDialogFragment = (DialogFragment) fm.findFragmentByTag(tag);
        if (alertDialogFragment != null) {
            // There is an existing DialogFragment on the screen.
            return;
        }

        // show can throw when the fragment manager's state is already saved; the exception is
        // logged and no dialog appears.
        try {
            f.show(fm, tag);
        } catch (Exception e) {
            LOG.warn("Exception:\n",e);
        }
    }

    /**
     * Reads the userId and uuid fields when clicked, not when created, so it uses the values set
     * in onCreate.
     */
    private final DialogInterface.OnClickListener clearHistoryListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            clearChatHistory(userId, uuid);
        }
    };

    /**
     * Removes the stored session row for this userId and uuid; if either is null, nothing happens.
     */
    void clearChatHistory(final String userId, final String uuid) {
        if (userId != null && uuid != null) {
            chatViewModel.removeServer(userId, uuid);
        }
    }

    /**
     * The whole object goes into one bundle entry keyed by its canonical class name, so fromBundle
     * reads only what writeToBundle wrote.
     */
    public static class ChatArguments implements Serializable {
        private final String uuid;
        private final String userId;

        public static ChatArguments fromBundle(@NonNull Bundle bundle) {
            return (ChatArguments) bundle.getSerializable(ChatArguments.class.getCanonicalName());
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(ChatArguments.class.getCanonicalName(), this);
        }

        /**
         * Only a null userId is rejected, so an empty string passes; uuid may be null, so a
         * builder given only setUserId yields arguments with which clearing history does nothing.
         */
        private ChatArguments(ChatArgumentsBuilder builder) {
            this.uuid = builder.uuid;
            this.userId = builder.userId;
            if (this.userId == null) {
                throw new IllegalArgumentException("userId should not be empty");
            }
        }

        public static class ChatArgumentsBuilder {
            private String uuid;
            private String userId;

            public ChatArgumentsBuilder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            public ChatArgumentsBuilder setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public ChatArguments build() {
                return new ChatArguments(this);
            }
        }
    }
}
