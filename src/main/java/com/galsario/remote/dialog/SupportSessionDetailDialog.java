/*
 * Shows the details of one support session as a full-screen dialog anchored at the bottom, with a
 * collapsing header and three pager tabs: basic info, comment and transcripts. Setup reads the
 * session, team id, permission mask and own user id from the arguments or saved state, scopes the
 * ViewModels to this dialog, and starts fetches. Their results return through LiveData observers
 * into onSessionResult, onServerInfoResult and onActionResult. Those handlers rebind the header
 * and push the session, its comment and server info into the shared SupportSessionViewModel. A
 * floating button changes role with the selected tab, and opening the transcripts tab is
 * remembered so dismissal can clear the session's chat-waiting flags.
 */
package com.galsario.remote.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SessionDetailDialogBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongSSServerInfoJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.Resource;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.adapters.RecyclerViewAdapters.FragmentListAdapter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ActionViewModel;
import com.galsario.remote.servicedesk.ActionViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskUtils;
import com.galsario.remote.servicedesk.ServiceDeskSessionViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.servicedesk.SessionLogExportViewModel;
import com.galsario.remote.servicedesk.SessionLogExportViewModelFactory;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.servicedesk.SupportSessionViewModel;
import com.galsario.remote.utils.ServerIconProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportSessionDetailDialog extends DialogFragment {

    private final Logger LOG = LoggerFactory.getLogger("ST-ServiceDesk");

    public static final String TAG = "SupportSessionDetailDialog";
    /**
     * Pager positions of the three tabs; they must match the order in which setupTabs adds
     * fragments, and onFabClick uses the same values as the literals 1 and 2.
     */
    public static final int TAB_BASIC_INFO = 0;
    public static final int TAB_COMMENT = 1;
    public static final int TAB_TRANSCRIPTS = 2;

    private SessionDetailDialogBinding binding;
    private int teamId;
    /**
     * Permission bit mask tested through ServiceDeskUtils.hasPermission; it gates the floating
     * button.
     */
    private long permission;
    /**
     * Own user id, checked with session.isMember for the floating button and for the request sent
     * on dismissal.
     */
    private int selfId;
    private SupportSession session;
    private String channel;

    private ServiceDeskDataViewModel sessionViewModel;
    private SupportSessionViewModel dataModel;
    private ActionViewModel chatViewModel;
    private SessionLogExportViewModel transcriptViewModel;
    /**
     * Set once the transcripts tab has been selected and read in onDismiss.
     */
    private boolean chatTabOpened;
    /**
     * Last successful action result, exposed through getActionJson.
     */
    private FulongActionSSJson actionInfo;
    private SessionSupplier accessTokenProvider;

    /**
     * Handed to RenameDialogFragment; it sends the new name through sessionViewModel with a
     * freshly obtained access token.
     */
    private final RenameDialogFragment.RenameListener renameListener = new RenameDialogFragment.RenameListener() {
        @Override
        public void onRename(@NonNull String newName) {
            sessionViewModel.renameSession(accessTokenProvider.get(), teamId, session.getId(), newName);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Changes made to these params take effect only when passed back through setAttributes
        // below.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Cutout modes exist only from API 28, hence the version check; short-edges lets the
        // content extend into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowLayouts.setLayoutInDisplayCutoutMode(
                    windowParams,
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        window.setNavigationBarColor(getActivity().getResources().getColor(R.color.global_bg_001));
        window.setAttributes(windowParams);
        // A transparent window background leaves the dialog's own layout to draw the visible
        // surface.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The getArguments() bundle takes precedence. savedInstanceState is read only when getArguments() returns
        // null.
        if(getArguments()!=null) {
            // These keys must match those written by newInstance and onSaveInstanceState.
            session = (SupportSession) getArguments().getSerializable("session");
            teamId  = getArguments().getInt("teamId");
            permission = getArguments().getLong("permission");
            selfId = getArguments().getInt("selfId");
        }else
        if(savedInstanceState!=null){
            session = (SupportSession)savedInstanceState.getSerializable("session");
            teamId  = savedInstanceState.getInt("teamId");
            permission = savedInstanceState.getLong("permission");
            selfId = savedInstanceState.getInt("selfId");
        }

        // Without a session, or once detached from a context, nothing is bound and no tabs are
        // created.
        if(session==null) {
            return;
        }

        if(getContext()==null){
            return;
        }
        channel = session.getChannelName();

        // The application object must implement AppComponent; its device info supplies the access
        // token for every request here.
        accessTokenProvider = ((AppComponent) getContext().getApplicationContext()).getDeviceInfo();

        // Scoped to this dialog, so the instance survives configuration changes for as long as the
        // dialog does.
        dataModel = (new ViewModelProvider(this, new ServiceDeskSessionViewModelFactory())).get(SupportSessionViewModel.class);
        LOG.debug("dataModel:{}",dataModel);
        // The chained setters record which team, channel and session the shared model describes.
        dataModel.setTeamId(teamId)
                .setChannelId(channel)
                .setSessionId(session.getId());

        sessionViewModel = (new ViewModelProvider(this, new ServiceDeskDataViewModelFactory(getResources()))).get(ServiceDeskDataViewModel.class);
        // Observers use the fragment itself as lifecycle owner, so they stay registered for the
        // fragment's life rather than its view's.
        sessionViewModel.supportSessionData.observe(SupportSessionDetailDialog.this, resource -> onSessionResult(resource));
        sessionViewModel.serverInfoData.observe(SupportSessionDetailDialog.this, resource -> onServerInfoResult(resource));
        sessionViewModel.sessionActionData.observe(SupportSessionDetailDialog.this, resource -> onActionResult(resource));
        // Both fetches answer asynchronously through the observers registered just above, which
        // are in place before the requests start.
        sessionViewModel.fetchSupportSession(accessTokenProvider.get(), teamId, session.getId());
        sessionViewModel.fetchServerInfo(accessTokenProvider.get(), teamId, session.getId());

        // searchKeyword carries the session's comment text; the floating button reads Add when it
        // is empty or null and Edit otherwise, but only while the comment tab is selected.
        dataModel.searchKeyword.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String query) {
                if(binding.tabLayout.getSelectedTabPosition() == TAB_COMMENT) {
                    if (TextUtils.isEmpty(query)) {
                        binding.fabComment.setText(R.string.ss_comment_add);
                    } else {
                        binding.fabComment.setText(R.string.ss_comment_edit);
                    }
                }
            }
        });
        chatViewModel = (new ViewModelProvider(this, new ActionViewModelFactory())).get(ActionViewModel.class);


        //set tab
        setupTabs();

        // Fills the header from the argument copy first; fetched data replaces it later in
        // onSessionResult.
        bindSession(session);

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only when the transcripts tab was opened and the user is a member does dismissal send an
        // action clearing both chat-waiting flags.
        if(chatTabOpened && session.isMember(selfId)) {
            chatViewModel.requestAction(accessTokenProvider.get(), teamId, session.getId(), "{\n" +
                    "\"chat_waiting_tech\": false,\n" +
                    "\"chat_waiting_any\": false }");
        }
    }

    private void bindSession(SupportSession session){
        // Returns early when a fetch succeeds without data.
        if(session==null) {
            return;
        }
        binding.computerName.setText(session.getName());

        // The icon depends on whether the session has a nonzero server id, its online flag and the
        // server OS.
        int iconId = ServerIconProvider.getServerIcon(session.getServerId()!=0, session.isOnline(), session.getServerOs());
        binding.iconComputer.setImageResource(iconId);

        binding.renameComputer.setOnClickListener(view -> onSessionNameClick(view));
        // Only hides the rename button; a later bind with a different state does not show it
        // again.
        hideRenameIfLocked(session);
    }

    private void onSessionNameClick(View view){
        // The current header text, which may come from a later fetch, is offered as the old name.
        showRenameDialog(binding.computerName.getText().toString());
    }

    private void setupTabs() {
        // Fragment order fixes tab positions: 0 basic info with the channel, 1 comment, 2
        // transcripts with team and session ids.
        final List<Fragment> fragments = new ArrayList<>(3);
        Fragment sessionDetailFragment = new SessionDetailFragment();
        Bundle args = new Bundle();
        args.putString("channel", channel);
        sessionDetailFragment.setArguments(args);
        fragments.add(sessionDetailFragment);
        fragments.add(new CommentFragment());
        Fragment sessionLogFragment = new SessionLogFragment();
        Bundle logArgs = new Bundle();
        logArgs.putInt(SessionLogFragment.TEAM_ID_ARG, teamId);
        logArgs.putInt(SessionLogFragment.SESSION_ID_ARG, session.getId());
        sessionLogFragment.setArguments(logArgs);
        fragments.add(sessionLogFragment);

        final FragmentListAdapter adapter = new FragmentListAdapter(this, fragments);
        binding.viewPage.setAdapter(adapter);
        TabLayout.Tab tab1 = binding.tabLayout.newTab();
        TabLayout.Tab tab2 = binding.tabLayout.newTab();
        TabLayout.Tab tab3 = binding.tabLayout.newTab();
        binding.tabLayout.addTab(tab1);
        binding.tabLayout.addTab(tab2);
        binding.tabLayout.addTab(tab3);

        final List<String> titles = new ArrayList<>(3);
        titles.add(getString(R.string.ss_detail_basic_info));
        titles.add(getString(R.string.ss_detail_comment));
        titles.add(getString(R.string.ss_detail_transcripts));

        // The mediator keeps tabs and pager in sync and configures each tab by position, with its
        // title from titles and the custom layout tab_item_layout, whose point view is the unread
        // marker used for the transcripts tab.
        TabLayoutMediator tabMediator = new TabLayoutMediator(binding.tabLayout, binding.viewPage, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titles.get(position));
                tab.setCustomView(R.layout.tab_item_layout);
            }
        });
        tabMediator.attach();

        // Starts hidden; only onTabSelected can show it.
        binding.fabCommentLayout.setVisibility(View.GONE);

        binding.fabComment.setOnClickListener(view -> onFabClick(view));

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Shown only to members holding the permission tested with 9, and hidden on the
                // basic info tab; users failing the check never see it on any tab.
                if(ServiceDeskUtils.hasPermission(permission, 9) && session.isMember(selfId)){
                    binding.fabCommentLayout.setVisibility(tab.getPosition() == 0 ? View.GONE : View.VISIBLE);

                    if (tab.getPosition() == TAB_COMMENT) {
                        binding.fabComment.setEnabled(true);
                        binding.fabComment.setClickable(true);
                         if (TextUtils.isEmpty(dataModel.searchKeyword.getValue())) {
                            binding.fabComment.setText(R.string.ss_comment_add);
                        } else {
                            binding.fabComment.setText(R.string.ss_comment_edit);
                        }
                    }
                }
                // reload session
                if(tab.getPosition()==TAB_COMMENT) {
                    // Each move to the comment tab refetches the session, refreshing the comment
                    // and the unread marker.
                    sessionViewModel.fetchSupportSession(accessTokenProvider.get(), teamId, session.getId());
                }

                if (tab.getPosition() == TAB_TRANSCRIPTS) {// for chat tab
                    binding.fabComment.setText(R.string.ss_send_msg);
                    if(session!=null) {
                        // In states 2 and 3 the send button is disabled; these are the same states
                        // that hide the rename button.
                        if (session.getState() == 3 || session.getState() == 2) {
                            binding.fabComment.setEnabled(false);
                            binding.fabComment.setClickable(false);
                        } else {
                            binding.fabComment.setEnabled(true);
                            binding.fabComment.setClickable(true);
                        }
                    }

                    chatTabOpened = true;
                    // Viewing the transcripts clears the unread marker; onSessionResult may show
                    // it again after the next fetch.
                    View pointView = binding.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.point);
                    pointView.setVisibility(View.GONE);

                    // The first selection only creates the export ViewModel; each later selection
                    // calls requestExport with the team and session ids.
                    if(transcriptViewModel==null)
                        transcriptViewModel = (new ViewModelProvider(SupportSessionDetailDialog.this,
                                new SessionLogExportViewModelFactory())).get(SessionLogExportViewModel.class);
                    else {
                        transcriptViewModel.requestExport(1, accessTokenProvider.get(), teamId, session.getId());
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        try {
            // Starts on the tab named by the tabId argument, default 0. An out-of-range id makes
            // getTabAt return null, requireNonNull throws, and the catch keeps the current
            // selection; e.g. tabId 5 with three tabs stays where it is.
            TabLayout.Tab selTab =
                    binding.tabLayout.getTabAt(getArguments() != null ? getArguments().getInt("tabId", 0) : 0);
            // If that tab is already selected, TabLayout reports a reselection, which
            // onTabReselected ignores.
            Objects.requireNonNull(selTab).select();
        } catch (NullPointerException ne) {

        }
    }


    private void onFabClick(View view) {
        // Positions 1 and 2 equal TAB_COMMENT and TAB_TRANSCRIPTS; on tab 0 a click does nothing.
        if (binding.tabLayout.getSelectedTabPosition() == 1) {
            showCommentDialog();
        } else if (binding.tabLayout.getSelectedTabPosition() == 2) {
            showInsertDialog();
        }
    }

    /**
     * Handles fetchSupportSession results; ERROR and LOADING are ignored, so a failed fetch leaves
     * the previous header in place.
     */
    private void onSessionResult(Resource<SupportSession> result) {
        if (result == null) return;
        switch (result.status) {
            case SUCCESS:
                SupportSession s = result.data;
                bindSession(s);
                // selectedSession receives the fetched session, even null, before the null check.
                dataModel.selectedSession.postValue(s);
                if(result.data!=null) {
                    // postValue delivers later on the main thread, so the getValue just below can
                    // still see the previous comment; the searchKeyword observer sets the label
                    // again once the new value arrives.
                    dataModel.searchKeyword.postValue(result.data.getComment());
                    if(binding.tabLayout.getSelectedTabPosition() == 1) {
                        if (TextUtils.isEmpty(dataModel.searchKeyword.getValue())) {
                            binding.fabComment.setText(R.string.ss_comment_add);
                        } else {
                            binding.fabComment.setText(R.string.ss_comment_edit);
                        }
                    }
                    // The transcripts tab's unread marker shows when unsolved events exceed zero;
                    // e.g. 2 shows it and 0 hides it.
                    binding.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.point).setVisibility(
                            result.data.getUnsolvedEvents() > 0? View.VISIBLE: View.GONE);
                }
                break;
            case ERROR:
                break;
            case LOADING:
                break;
        }

    }

    /**
     * Only successful server info is forwarded to dataModel.serverInfo; failures and loading leave
     * the old value.
     */
    private void onServerInfoResult(Resource<FulongSSServerInfoJson> result) {
        if (result == null) return;
        switch (result.status) {
            case SUCCESS:
                dataModel.serverInfo.postValue(result.data);
                break;
            case ERROR:
                break;
            case LOADING:
                break;
        }
    }

    /**
     * The host activity must be a SupportSessionListActivity, whose progress and error UI is
     * driven here; a detached fragment returns early.
     */
    private void onActionResult(Resource<FulongActionSSJson> result){

        if(result == null || getActivity()==null) {
            return;
        }

        switch (result.status) {
            case LOADING:
                ((SupportSessionListActivity)getActivity()).showProgress(getString(R.string.execute_on_progress));
                break;
            case SUCCESS:
                ((SupportSessionListActivity)getActivity()).dismissProgress();

                actionInfo = result.data;

                if(result.data!=null && result.data.getSupportSession()!=null){
                    // Merges the returned session into the one this dialog holds, then rebinds the
                    // header from it.
                    session.updateFrom(result.data.getSupportSession());
                    bindSession(session);

                    // Observers receive null synchronously, then the updated session once the
                    // posted value is delivered.
                    dataModel.selectedSession.setValue(null);
                    dataModel.selectedSession.postValue(session);
                }
                break;
            case ERROR:
                ((SupportSessionListActivity)getActivity()).dismissProgress();
                ((SupportSessionListActivity)getActivity()).showError(result.message);
                break;
        }
    }

    private void showCommentDialog(){
        // The tag check stops a second comment dialog while one is already in the child fragment
        // manager.
        DialogFragment prev = (DialogFragment) getChildFragmentManager().findFragmentByTag("SSCommentDialog");
        if (prev != null) {
            return;
        }

        final SsCommentDialog ssCommentDialog = new SsCommentDialog();

        Bundle args = new Bundle();
        // A null comment is passed as an empty string.
        args.putString("comment", dataModel.searchKeyword.getValue()==null? "": dataModel.searchKeyword.getValue());

        ssCommentDialog.setArguments(args);
        ssCommentDialog.show(getChildFragmentManager(), "SSCommentDialog");

    }

    private void showInsertDialog(){
        DialogFragment prev = (DialogFragment) getChildFragmentManager().findFragmentByTag("SSInsertDialog");
        if (prev != null) {
            return;
        }

        final SsInsertDialog insertDialog = new SsInsertDialog();

        Bundle args = new Bundle();
        // Uses the same argument keys as SessionLogFragment for the team and session ids.
        args.putInt(SessionLogFragment.TEAM_ID_ARG, teamId);
        args.putInt(SessionLogFragment.SESSION_ID_ARG,session.getId());

        insertDialog.setArguments(args);
        insertDialog.show(getChildFragmentManager(), "SSInsertDialog");

    }

    private void showRenameDialog(String oldName) {
        // The rename dialog lives in the parent fragment manager, not in this dialog's child
        // manager.
        final FragmentManager fragmentManager = getParentFragmentManager();

        DialogFragment prev = (DialogFragment) fragmentManager.findFragmentByTag("RenameDialogFragment");
        // An existing rename dialog is reused and only given the new name.
        if (prev != null) {
            ((RenameDialogFragment) prev).setName(oldName);
            return;
        }

        DialogFragment fragment = RenameDialogFragment.newInstance(oldName, renameListener);
        try {
            fragment.show(fragmentManager, "RenameDialogFragment");
            // Commits the show at once, so a quick second click already finds the tag above.
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            // Exceptions from show, such as the IllegalStateException thrown once state is saved,
            // are logged and dropped.
            LOG.warn("Exception:\n", ex);
        }

    }

    private void hideRenameIfLocked(SupportSession item) {
        final int state = item.getState();
        if (state == 2
                || state == 3) {
            binding.renameComputer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, including any the host added earlier, so none
        // appear while the dialog is up.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        LOG.trace("");

        return super.onOptionsItemSelected(item);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        binding = SessionDetailDialogBinding.inflate(inflater, container, false);

        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.headToolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean titleVisible = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed when the offset equals minus the scroll range, e.g. range 240
                // and offset -240; only then does the collapsed toolbar show the computer name.
                if ((appBarLayout.getTotalScrollRange() + verticalOffset) == 0) {
                    binding.collapseToolbar.setTitle(binding.computerName.getText());
                    titleVisible = true;
                } else if(titleVisible) {
                    binding.collapseToolbar.setTitle(" ");
                    titleVisible = false;
                }
            }
        });
        binding.collapseToolbar.setContentScrim(ContextCompat.getDrawable(getActivity(), R.drawable.navigation_drawer_header_background));
        binding.collapseToolbar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.navigation_drawer_header_background));
        binding.collapseToolbar.setStatusBarScrimColor(getResources().getColor(R.color.drawer_header_color_start));

        return binding.getRoot();
    }

    public FulongActionSSJson getActionJson(){
        return actionInfo;
    }

    /**
     * The tabId argument is read only from arguments in setupTabs and is not written to saved
     * state.
     */
    public static SupportSessionDetailDialog newInstance(int teamId, long permission, SupportSession ss, int selfId, int tabId){
        SupportSessionDetailDialog sessionDetailDialog = new SupportSessionDetailDialog();

        Bundle args = new Bundle();
        args.putSerializable("session", ss);
        args.putInt("teamId", teamId);
        args.putLong("permission", permission);
        args.putInt("selfId", selfId);
        args.putInt("tabId", tabId);
        sessionDetailDialog.setArguments(args);

        return sessionDetailDialog;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Supplies the values onViewCreated reads from saved state when arguments are null.
        outState.putSerializable("session",session);
        outState.putInt("teamId",teamId);
        outState.putLong("permission",permission);
        outState.putInt("selfId",selfId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DetailDialogTheme);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }
}
