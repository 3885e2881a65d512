/*
 * Shows the message log of one support session and keeps it current. onViewCreated reads the team
 * and session ids, wires the list adapter, and observes two view models scoped to the parent
 * fragment. One holds the full log list and the other holds the results of export requests. Those
 * requests are sent with type 1 on the first resume, type 2 when ServiceDeskManager reports new
 * entries for this session, and type 0 when the user asks for more. onStart and onStop add and
 * remove the push listener and subscription as a pair, and tapping a log link opens a
 * CommentDialog for that entry.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.ui.binding.TranscriptBinding;

import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongSSLogListJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.Resource;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.adapters.RecyclerViewAdapters.ServiceDeskLogAdapter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskLog;
import com.galsario.remote.servicedesk.ServiceDeskManager;
import com.galsario.remote.servicedesk.SessionLogExportViewModel;
import com.galsario.remote.servicedesk.SessionLogExportViewModelFactory;
import com.galsario.remote.servicedesk.SessionLogList;
import com.galsario.remote.servicedesk.SessionLogViewModel;
import com.galsario.remote.servicedesk.SessionLogViewModelFactory;

import java.util.Collections;

public class SessionLogFragment extends Fragment implements ServiceDeskLogAdapter.OnLogLinkClickListener, ServiceDeskManager.ServiceDeskListener {

    /**
     * These keys name the ids both in the arguments and in the saved state.
     */
    public static String TEAM_ID_ARG = "TEAM_ID";
    public static String SESSION_ID_ARG = "SESSION_ID";

    private ServiceDeskLogAdapter adapter;
    private TranscriptBinding binding;
    private SessionLogViewModel logViewModel;
    private SessionLogExportViewModel actionViewModel;
    /**
     * Both ids stay 0 when neither the arguments nor the saved state hold them.
     */
    private int sessionId;
    private int teamId;
    /**
     * Keeps the initial export request (type 1) to one per fragment instance, however often onResume()
     * runs.
     */
    private boolean firstResume = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TranscriptBinding.inflateAttached(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Pushes for other sessions are ignored. For this session, the latest creation time becomes
     * the start bound and a type 2 request follows. actionViewModel is set in onViewCreated, which
     * runs before onStart registers this listener.
     */
    @Override
    public void onSessionLogUpdated(int cid, String lastCreatedTime) {
        // update logs
        if (cid != sessionId) return;
        actionViewModel.setStartLogTime(lastCreatedTime);
        actionViewModel.requestExport(2, ((AppComponent) getContext().getApplicationContext()).getDeviceInfo().get(), teamId, sessionId);
    }

    /**
     * Support session and channel updates are not used here; only log updates trigger a new
     * request.
     */
    @Override
    public void onSupportSessionUpdated(int teamId, int sessionId, int substate, int reason, @Nullable FulongSupportSessionJson supportSession) {
        // do nothing
    }

    @Override
    public void onChannelUpdated(int cute, String ctype, @Nullable FulongChannelJson fulongChannelJson) {
        // do nothing
    }

    @Override
    public void onResume() {
        // Runs after onViewCreated, so actionViewModel and the ids are ready for the initial
        // request.
        super.onResume();
        if (firstResume) {
            actionViewModel.requestExport(1, ((AppComponent) getContext().getApplicationContext()).getDeviceInfo().get(), teamId, sessionId);
        }
        firstResume = false;
    }

    /**
     * The listener and subscription added here are removed again in onStop(). Both sides must format
     * the same session id so they match.
     */
    @Override
    public void onStart() {
        super.onStart();
        ServiceDeskManager.getInstance().addListener(this);
        // subscribe session log
        ServiceDeskManager.getInstance().subscribeMessage(getString(R.string.subscribe_session_log, sessionId));
    }

    /**
     * Mirrors onStart(): the listener is removed and the same session id is unsubscribed.
     */
    @Override
    public void onStop() {
        super.onStop();
        // unsubscribe log
        ServiceDeskManager.getInstance().removeListener(this);
        ServiceDeskManager.getInstance().unsubscribeMessage(getString(R.string.unsubscribe_session_log, sessionId));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoping to getParentFragment() shares these view models with the parent and its other
        // children and lets them outlive this fragment's view. The fragment must therefore be
        // hosted inside another fragment.
        actionViewModel = new ViewModelProvider(getParentFragment(), new SessionLogExportViewModelFactory())
                .get(SessionLogExportViewModel.class);

        // Arguments take precedence; the saved state is read only when no arguments were given.
        if (getArguments() != null) {
            teamId = getArguments().getInt(TEAM_ID_ARG, 0);
            sessionId = getArguments().getInt(SESSION_ID_ARG, 0);
        } else if (savedInstanceState != null) {
            teamId = savedInstanceState.getInt(TEAM_ID_ARG, 0);
            sessionId = savedInstanceState.getInt(SESSION_ID_ARG, 0);
        }

        // The adapter reports log link taps back through onLinkClick, because this fragment is
        // passed as its listener.
        adapter = new ServiceDeskLogAdapter(getContext(), this);
        binding.recyclerview.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.message_list_divider_line));
        binding.recyclerview.addItemDecoration(dividerItemDecoration);

        // session log
        logViewModel = new ViewModelProvider(getParentFragment(), new SessionLogViewModelFactory())
                .get(SessionLogViewModel.class);
        // Only SUCCESS results change the view. A non-empty list replaces the adapter content with
        // type 2 and scrolls to the last row, while a null or empty list shows the empty layout
        // instead.
        logViewModel.logs.observe(getViewLifecycleOwner(), new Observer<Resource<FulongSSLogListJson>>() {
            @Override
            public void onChanged(Resource<FulongSSLogListJson> fulongSSLogListJsonResource) {
                if (fulongSSLogListJsonResource == null) return;
                if (fulongSSLogListJsonResource.status == Resource.Status.SUCCESS) {
                    if (fulongSSLogListJsonResource.data.getSupportSessionLog() != null && fulongSSLogListJsonResource.data.getSupportSessionLog().size() > 0) {
                        binding.emptyLayout.setVisibility(View.GONE);
                        binding.recyclerview.setVisibility(View.VISIBLE);
                        adapter.updateLogs(ServiceDeskLog.fromLogs(fulongSSLogListJsonResource.data.getSupportSessionLog()), 2);
                        binding.recyclerview.scrollToPosition(adapter.getDataCount() - 1);
                    } else {
                        binding.emptyLayout.setVisibility(View.VISIBLE);
                        binding.recyclerview.setVisibility(View.GONE);
                    }

                }
            }
        });

        actionViewModel.result.observe(getViewLifecycleOwner(), new Observer<Resource<SessionLogList>>() {
            @Override
            public void onChanged(Resource<SessionLogList> resource) {
                switch (resource.status) {
                    case SUCCESS: {
                        binding.moreIcon.clearAnimation();
                        // isMoreLogs decides whether the more row stays visible as a button for
                        // another request. When it does, the text is shown and the spinner icon is
                        // hidden.
                        if (resource.data.logs.isMoreLogs()) {
                            binding.emptyLayout.setVisibility(View.GONE);
                            binding.more.setVisibility(View.VISIBLE);
                            binding.showMore.setVisibility(View.VISIBLE);
                            binding.moreIcon.setVisibility(View.GONE);
                        } else {
                            binding.more.setVisibility(View.GONE);
                        }
                        // When the result carries no log list, only the more row is updated and
                        // the list keeps its current content.
                        if (resource.data.logs.getSupportSessionLog() != null) {
                            // Reverses the list held by the resource in place before it is
                            // converted for the adapter, and restores its order afterwards.
                            Collections.reverse(resource.data.logs.getSupportSessionLog());
                            binding.emptyLayout.setVisibility(View.GONE);
                            binding.recyclerview.setVisibility(View.VISIBLE);
                            adapter.updateLogs(ServiceDeskLog.fromLogs(resource.data.logs.getSupportSessionLog()),
                                    resource.data.type);
                            Collections.reverse(resource.data.logs.getSupportSessionLog());
                            // A type 0 result keeps the current scroll position; any other type
                            // scrolls to the last row.
                            if (resource.data.type != 0) {
                                binding.recyclerview.scrollToPosition(adapter.getDataCount() - 1);
                            }
                        }
                        break;
                    }
                    case LOADING: {
                        // While a request runs, the more row shows the spinning icon instead of
                        // its text.
                        binding.more.setVisibility(View.VISIBLE);
                        binding.showMore.setVisibility(View.GONE);
                        binding.moreIcon.setVisibility(View.VISIBLE);
                        binding.emptyLayout.setVisibility(View.GONE);
                        binding.moreIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.refresh_anim));
                        break;
                    }
                    case ERROR: {
                        binding.moreIcon.clearAnimation();
                        // Falls back to a generic error string when the result carries no message.
                        showErrorDialog(TextUtils.isEmpty(resource.message) ? getString(R.string.ss_insert_error) : resource.message);
                        break;
                    }
                }
            }
        });

        binding.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.showMore.setVisibility(View.GONE);
                binding.moreIcon.setVisibility(View.VISIBLE);
                // The first adapter row's time becomes the end bound for the type 0 request. With
                // an empty list, the end time stays at whatever the view model already held.
                if (adapter.getItemCount() > 0) {
                    actionViewModel.setEndLogTime(adapter.getLog(0).time);
                }
                actionViewModel.requestExport(0, ((AppComponent) getContext().getApplicationContext()).getDeviceInfo().get(), teamId, sessionId);
            }
        });

    }

    private void showErrorDialog(String message) {
        // Only shown when getActivity() is non-null; the cast assumes it is a SupportSessionListActivity.
        if (getActivity() != null) {
            ((SupportSessionListActivity) getActivity()).showTipDialog(null,
                    message, getString(R.string.ok_button), null);
        }
    }

    @Override
    public void onLinkClick(int position) {
        // If a CommentDialog is already attached under this tag, the tap is ignored, so repeated
        // taps do not stack dialogs.
        DialogFragment d = (DialogFragment) getChildFragmentManager().findFragmentByTag(CommentDialog.COMMENT_DIALOG_TAG);
        if (d != null)
            return;

        CommentDialog commentDialog = new CommentDialog();
        Bundle bundle = new Bundle();
        // The tapped entry is passed as a Serializable, keyed by ServiceDeskLog's simple class
        // name.
        bundle.putSerializable(ServiceDeskLog.class.getSimpleName(), adapter.getLog(position));
        commentDialog.setArguments(bundle);
        commentDialog.show(getChildFragmentManager(), CommentDialog.COMMENT_DIALOG_TAG);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the ids lets onViewCreated restore them when the fragment is recreated without
        // arguments.
        super.onSaveInstanceState(outState);
        outState.putInt(TEAM_ID_ARG, teamId);
        outState.putInt(SESSION_ID_ARG, sessionId);
    }
}
