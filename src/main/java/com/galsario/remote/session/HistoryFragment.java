/*
 * Shows one session's event history in a list inside a support action mode whose clear item
 * deletes events and reloads the list. Arguments travel as a serialized HistoryArgs holding the
 * session uuid. Closing the action mode reports RESULT_OK to any target fragment and pops the back
 * stack, and creation sends the user to login when the app has no account.
 */
package com.galsario.remote.session;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.SessionFragmentEventHistoryLayoutBinding;

import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.sessionevent.SessionEventManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryFragment extends Fragment {
    public static final String HISTORY_KEY = "HISTORY";
    /**
     * Request code handed to the target fragment's onActivityResult when the action mode closes.
     */
    public static final int REQUEST_CODE_HISTORY = 101;
    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");

    private String sessionUuid;
    private SessionEventAdapter adapter;

    /**
     * Saves the args into the fragment's argument bundle; onCreateView reads them back.
     */
    public static Fragment newInstance(@NonNull HistoryArgs args) {
        final Fragment fragment = new HistoryFragment();

        final Bundle bundle = new Bundle();
        args.saveToBundle(bundle);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Serializable so the whole object fits in a Bundle under one key.
     */
    public static class HistoryArgs implements Serializable {
        @NonNull
        public final String uuid;

        public static HistoryArgs fromBundle(@NonNull Bundle bundle) {
            // Reads the entry saveToBundle wrote under the class's canonical name; yields null
            // when the bundle lacks it, and the cast throws if another type sits there.
            return (HistoryArgs) bundle.getSerializable(HistoryArgs.class.getCanonicalName());
        }

        public void saveToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(HistoryArgs.class.getCanonicalName(), this);
        }

        /**
         * Only the builder constructs HistoryArgs, and a missing uuid fails here with
         * IllegalArgumentException, so a built instance always has a uuid.
         */
        private HistoryArgs(@NonNull HistoryArgsBuilder builder) {
            this.uuid = builder.uuid;

            if (this.uuid == null) {
                throw new IllegalArgumentException("UUID should not be null");
            }
        }

        public static class HistoryArgsBuilder {
            private String uuid;

            public HistoryArgsBuilder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            public HistoryArgs build() {
                return new HistoryArgs(this);
            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final SessionFragmentEventHistoryLayoutBinding binding = SessionFragmentEventHistoryLayoutBinding.inflate(inflater, container, false);

        // Without arguments sessionUuid stays null and that null is passed on to the adapter.
        final Bundle args = getArguments();
        if (args != null) {
            final HistoryArgs histArgs = HistoryArgs.fromBundle(args);
            sessionUuid = histArgs.uuid;
        }

        // The adapter is kept in a field so both clear paths can reload it after deleting events.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SessionEventAdapter(getContext(), sessionUuid);
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        // Clears this device's file-transfer (type 3) events before reloading the emptied list.
        if (id == R.id.menu_clear) {
            SessionEventManager.getInstance().clearEvents(sessionUuid, 3);
            adapter.reloadEvents();
        } else if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entering action mode during onCreate puts the title and clear item in the action bar;
        // the cast requires an AppCompatActivity host.
        final HistoryActionCallback actionCallback = new HistoryActionCallback(HistoryFragment.this);
        final androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        activity.startSupportActionMode(actionCallback);


        // With no account the app restarts to login with auto-login and this activity finishes.
        if (((RemoteApp) (getActivity().getApplication())).getAccount() == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
        }
    }

    /**
     * Holds the fragment only weakly so the action mode cannot keep it alive; each callback first
     * checks it is still there.
     */
    private static class HistoryActionCallback implements androidx.appcompat.view.ActionMode.Callback {
        private final WeakReference<HistoryFragment> fragmentRef;

        public HistoryActionCallback(HistoryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            final HistoryFragment fragment = fragmentRef.get();
            if (fragment != null) {
                mode.setTitle(R.string.event_history);
                final MenuInflater inflater = fragment.getActivity().getMenuInflater();
                inflater.inflate(R.menu.history_menu, menu);
            }
            // Returns true even when the fragment is gone, so the action mode still starts, only
            // without title or menu.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.menu_clear) {
                final HistoryFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // Same clear and reload as the options menu path, using the fragment's own
                    // session uuid.
                    SessionEventManager.getInstance().clearEvents(fragment.sessionUuid, 3);
                    fragment.adapter.reloadEvents();
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            final HistoryFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    // The target fragment, when set, learns the history screen closed before this
                    // fragment is removed.
                    if (fragment.getTargetFragment() != null) {
                        fragment.getTargetFragment().onActivityResult(REQUEST_CODE_HISTORY, Activity.RESULT_OK, null);
                    }
                    // Ending the action mode also closes the screen at once; any exception from
                    // notifying or popping is logged, not rethrown.
                    fragment.getFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    LOG.error("onDestroyActionMode remove fragment exception:\n", e);
                }
            }
        }
    }
}
