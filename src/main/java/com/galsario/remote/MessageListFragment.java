/*
 * Shows the message center list in a RecyclerView, fed by a MessageListViewModel built over the
 * application's MessageQueue. onCreateView inflates the binding and prepares the adapter.
 * onViewCreated then creates the view model, subscribes this fragment to its messages and requests
 * them; each delivered list replaces the adapter data. An adapter data observer switches between
 * the list and an empty view. A menu item deletes and reloads the messages, and a tap opens the
 * message in the host MessageCenterActivity by its hash.
 */
package com.galsario.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.FragmentMessageListBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.MessageCenterAdapter;
import com.galsario.remote.messagecenter.MessageListViewModel;
import com.galsario.remote.messagecenter.MessageListViewModelFactory;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.MessageQueue;
import com.galsario.remote.service.message.Message2;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own LiveData observer, so onChanged below receives each list the view model
 * publishes.
 */
public class MessageListFragment extends Fragment implements Observer<Resource<List<Message2>>> {
    private final Logger logger = LoggerFactory.getLogger("ST-MC");
    public static final String TAG = "MessageListFragment";

    /**
     * Created in onViewCreated and stays null if the message store could not be obtained, which
     * the menu handler and onDestroyView check.
     */
    private MessageListViewModel viewModel;

    private MessageCenterAdapter adapter;

    /**
     * Set in onCreateView and used by setupRecyclerView and the data observer to reach the list
     * and the empty view.
     */
    private FragmentMessageListBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        logger.trace("");

        // The adapter must exist before onViewCreated subscribes, since onChanged writes to it
        // directly.
        binding = FragmentMessageListBinding.inflate(inflater);

        setupRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        logger.trace("");

        super.onResume();
    }

    @Override
    public void onPause() {
        logger.trace("");

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        logger.trace("");

        super.onDestroyView();

        if (viewModel != null) {
            // Releases the view model whenever the view goes away; the next onViewCreated gets it
            // from the provider and requests messages again.
            viewModel.release();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items placed by other menus, so only the message menu shows.
        menu.clear();
        inflater.inflate(R.menu.message_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_clear_expired) {
            // Clear expired messages
            if (viewModel != null) {
                // The reload follows the delete so the observer receives a fresh list; the item
                // counts as handled even when no view model exists.
                viewModel.requestDeleteAll();
                viewModel.requestMessages();
                Toast.makeText(getContext(), R.string.clear_expired_tip, Toast.LENGTH_SHORT).show();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RemoteApp remoteApp = (RemoteApp) getActivity().getApplicationContext();
        if (remoteApp == null) {
            return;
        }

        MessageQueue messageQueue;
        try {
            // A RuntimeException here sends the user back to login with auto-login and finishes
            // the host activity, since the list cannot be built.
            messageQueue = remoteApp.getMessagePersist();
        } catch (RuntimeException e) {
            logger.error("host getMsgPersist error:\n", e);
            remoteApp.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        final MessageListViewModelFactory viewModelFactory = new MessageListViewModelFactory(
                messageQueue,
                1
        );
        // Scoped to the fragment, so a configuration change reuses the same view model.
        viewModel = new ViewModelProvider(this, viewModelFactory)
                .get(MessageListViewModel.class);
        // The observer is tied to this fragment's view lifecycle and receives updates only while
        // that view is at least started.
        viewModel.messages.observe(getViewLifecycleOwner(), this);

        // Starts the load; the results arrive through onChanged.
        viewModel.requestMessages();
    }

    private void setupRecyclerView() {
        binding.messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageCenterAdapter(getActivity());

        binding.messageList.setAdapter(adapter);

        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.message_list_divider_line));
        binding.messageList.addItemDecoration(decoration);

        // The adapter passes the position and the message of a tapped row to onMessageClicked.
        adapter.setOnItemClickListener((position, msg) -> onMessageClicked(position, msg));

        adapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {

                    @Override
                    public void onChanged() {
                        logger.trace("");

                        // Posting defers the visibility switch to the list's message queue, so it
                        // runs after the current change is processed.
                        binding.messageList.post(() -> {
                            updateEmptyView();
                        });
                    }

                    private void updateEmptyView() {
                        // Zero items shows the empty view and hides the list; any item reverses
                        // this.
                        if (adapter.getItemCount() <= 0) {
                            binding.emptyView.getRoot().setVisibility(View.VISIBLE);
                            binding.messageList.setVisibility(View.GONE);
                        } else {
                            binding.emptyView.getRoot().setVisibility(View.GONE);
                            binding.messageList.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    private void onMessageClicked(int position, Message2 msg) {
        logger.trace("");

        // Requires the host to be a MessageCenterActivity; the detail is opened by the message
        // hash, not by the list position.
        if (getActivity() != null) {
            ((MessageCenterActivity)getActivity()).showMessageDetail(msg.getHash());
        }
    }

    @Override
    public void onChanged(Resource<List<Message2>> msgs) {
        // A null resource or null data hands null to the adapter; otherwise the new list replaces
        // the current data.
        if (msgs != null && msgs.data != null) {
            logger.trace("msg list:{}", msgs.data.size());
            adapter.setData(msgs.data);
        } else {
            logger.trace("msg list null");
            adapter.setData(null);
        }
    }
}
