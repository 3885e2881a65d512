/*
 * Shows the service desk channel list and hands off channel taps and SOS connect requests.
 * onViewCreated gets the device source, the current features and an activity-scoped
 * ServiceDeskDataViewModel, observes its channel list and starts ServiceDeskManager when policy
 * allows. Every fetch passes the device source and the support team type to fetchChannelList, and
 * the loading, success and error results drive the swipe spinner, a PageState and a header row
 * showing the first channel. Tapping a channel or the header opens SupportSessionListActivity. An
 * SOS option from the shared SosViewModel becomes a ServerListItem plus SessionConfig, which is
 * passed to the host's ServerActionListener.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.MainServiceDeskBinding;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.remote.adapters.RecyclerViewAdapters.ChannelListAdapter;
import com.galsario.remote.bean.Resolutions;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SosConnectOption;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.servicedesk.ChannelItem;
import com.galsario.remote.servicedesk.ServiceDeskListUtils;
import com.galsario.remote.servicedesk.ServiceDeskManager;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.utils.KeyCodeUtils;
import com.galsario.remote.utils.NetworkUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceDeskFragment extends Fragment implements ServiceDeskManager.ServiceDeskListener {
    public static final String TAG = "MAIN_FRAGMENT_SERVICE";
    private final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");
    private MainServiceDeskBinding binding;
    private ServiceDeskDataViewModel viewModel;
    private FeatureManager feature;
    /**
     * Set in onAttach only when the host context implements ServerActionListener; doConnectSos
     * hands its built item and config to it.
     */
    private ServerListFragment.ServerActionListener connectListener;
    private SosViewModel sosViewModel;

    private ChannelListAdapter adapter;

    /**
     * The first channel of the latest non-empty successful list, shown in the header row; it stays
     * null until such a list arrives, and launchSession ignores null.
     */
    private ChannelItem selectedItem;
    /**
     * Built in onCreateView over three views of the binding; onResourceUpdated switches it by
     * number.
     */
    private PageState stateController;

    /**
     * Taken from the application in onViewCreated; its get() result is passed to each channel
     * fetch.
     */
    private SessionSupplier deskSource;

    private void onItemClick(@NonNull View view, @NonNull ChannelItem item) {
        launchSession(item);
    }

    private void onSelectedClick(@NonNull View view) {
        launchSession(selectedItem);
    }

    private void reloadList() {
        // Pull-to-refresh handler, making the same fetch as onStart and the manager callbacks.
        viewModel.fetchChannelList(deskSource.get(), ServiceDeskListUtils.getSupportTeamType(feature));
    }

    private void handleSosOption(@Nullable SosConnectOption option) {
        // Only options with no category, or with one that KeyCodeUtils.isSymbolKey accepts, are
        // connected; others are left in the view model as they are.
        if (option == null || option.category != null && !KeyCodeUtils.isSymbolKey(option.category)) {
            return;
        }
        doConnectSos(option);
        // Clearing the option after use stops the same request from connecting again when the
        // LiveData redelivers its latest value to a new observer, for example after the view is
        // recreated.
        sosViewModel.setOption(null);
    }

    private void showList(@Nullable List<ChannelItem> items) {
        // A null or empty result leaves the header and the adapter showing the previous data.
        if (items == null || items.isEmpty()) {
            return;
        }
        selectedItem = items.get(0);
        binding.homeLayout.itemName.setText(selectedItem.getName());
        binding.homeLayout.itemSessionNumber.setText(String.valueOf(selectedItem.getSupportSessionCount()));
        // INVISIBLE rather than GONE, so the dot keeps its space in the row when no session waits
        // in the queue.
        binding.homeLayout.itemPoint.setVisibility(selectedItem.hasInQueueSession() ? View.VISIBLE : View.INVISIBLE);
        adapter.setItems(items);
    }

    private void onResourceUpdated(Resource<List<ChannelItem>> resource) {
        if (resource == null) {
            return;
        }
        // LOADING only turns the spinner on, and every other status turns it off.
        switch (resource.status) {
            case LOADING:
                binding.swipeRefreshLayout.setRefreshing(true);
                break;
            case SUCCESS:
                binding.swipeRefreshLayout.setRefreshing(false);
                stateController.setState(1);
                showList(resource.data);
                break;
            case ERROR:
                binding.swipeRefreshLayout.setRefreshing(false);
                // On error the list is left unchanged; with a network available the same state as
                // success is set, and without one state 3 is set.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    stateController.setState(1);
                } else {
                    stateController.setState(3);
                }
                break;
            default:
                binding.swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    private void launchSession(ChannelItem item) {
        if (item == null) {
            return;
        }
        // The home item is opened with the literal id "home"; any other channel uses its numeric
        // id as text, for example id 42 becomes "42".
        final String channelId = item.isHome() ? "home" : String.valueOf(item.getId());
        SupportSessionListActivity.start(getActivity(), channelId, item.getName(), item.isCard());
    }

    /**
     * Use the provide {@link SosConnectOption} to create a {@link ServerListItem} with the given
     * {@link SessionConfig} to connect a remote device.
     */
    @androidx.annotation.UiThread
    private void doConnectSos(@Nullable SosConnectOption sosOption) {
        logger.trace("SosConnectOption:{}", sosOption);
        // An option without a code cannot be connected, so it is logged and dropped.
        if (sosOption == null || !sosOption.hasCode()) {
            logger.warn("Illegal SOS connect option, abort");
            return;
        }
        try {
            SessionConfig config;
            final boolean admin = sosOption.isAdmin();
            // Requires the host to be a MainActivity. The admin flag comes from isAdmin, while
            // secure depends only on the admin field: admin 1 gives secure true and session id 1,
            // admin 0 gives secure false and session id 0, and a null admin gives secure false
            // with no session id set.
            config = SessionConfig.Builder.from(((MainActivity) getActivity()).buildBuilderOption(0, true))
                    .setAdmin(admin)
                    .setSecure(sosOption.admin != null && sosOption.admin == 1)
                    .build();
            if (sosOption.admin != null) {
                config.setSessionId(sosOption.admin);
            }

            ServerBean2 serverBean = new ServerBean2();
            serverBean.setPriority(2);
            // A missing category falls back to 8 before it is stored together with the code.
            final int category = sosOption.category != null ? sosOption.category : 8;
            serverBean.setCategory(sosOption.code, category);
            serverBean.setResolutionOption(ServerBean2.SERVER_RESOLUTION);
            final ServerListItem item = new ServerListItem(serverBean);
            // The resolution is read back after setResolutionOption and copied to the list item by
            // label only when it is not null.
            String resolution = serverBean.getResolution();
            if (resolution != null) {
                item.setResolution(Resolutions.Resolution.fromLabel(resolution));
            }
            connectListener.onServerItemAction(item, config);
        } catch (Exception e) {
            // Any exception while building or handing off the request is logged, and the SOS
            // request is dropped.
            logger.error("doConnectSos exception:\n", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.trace("");
        if (ServiceDeskListUtils.isServiceDeskEnabled(PolicyManager.getInstance().getPolicy())) {
            ServiceDeskManager.getInstance().stop(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items that others added to the menu before inflating this fragment's menu, so
        // only the service desk items remain.
        menu.clear();
        inflater.inflate(R.menu.service_desk_frag_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MainServiceDeskBinding.inflate(inflater, container, false);

        // Each getter reads the binding when PageState asks: loading returns pageSuccess, content
        // returns refreshingHint and error returns the noNetwork layout's root.
        stateController = new PageState(new PageState.NullStateViews() {
            @Override
            public View getLoadingView() {
                return binding.pageSuccess;
            }

            @Override
            public View getContentView() {
                return binding.refreshingHint;
            }

            @Override
            public View getErrorView() {
                return binding.noNetwork.getRoot();
            }
        });

        binding.channelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ChannelListAdapter(getContext());
        binding.channelList.setAdapter(adapter);

        // Row taps and header taps both end in launchSession, the row with the tapped item and the
        // header with selectedItem.
        adapter.setOnItemClickListener((view, item) -> onItemClick(view, item));
        binding.homeLayout.getRoot().setOnClickListener(this::onSelectedClick);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        // Pull-to-refresh reruns the channel fetch, and the spinner stops when the view model
        // posts a non-loading result.
        binding.swipeRefreshLayout.setOnRefreshListener(this::reloadList);

        // Activity-scoped, so an SOS option set elsewhere in the activity reaches this fragment;
        // observing with the view lifecycle stops delivery once the view is destroyed.
        sosViewModel = new ViewModelProvider(requireActivity()).get(SosViewModel.class);
        sosViewModel.getOptionLiveData().observe(getViewLifecycleOwner(), sosOption -> handleSosOption(sosOption));
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens the help link from resources with ACTION_VIEW; the call still falls through to
        // super, whose result is returned.
        if (item.getItemId() == R.id.menu_service_desk_help) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.service_desk_support_link)));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Session log updates are ignored; only channel and support session events cause a refetch.
     */
    @Override
    public void onSessionLogUpdated(int sessionId, String dataIndex) {

    }

    @Override
    public void onResume() {
        super.onResume();
        logger.trace("");
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.trace("");
        // Refetches on every pass here and registers for updates. The listener is removed again in
        // onStop, so updates only arrive between the two.
        viewModel.fetchChannelList(deskSource.get(), ServiceDeskListUtils.getSupportTeamType(feature));
        ServiceDeskManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.trace("");
        ServiceDeskManager.getInstance().removeListener(this);
    }

    @Override
    public void onChannelUpdated(int operation, String status, @Nullable FulongChannelJson channel) {
        // Any channel change refetches the whole list; operation, status and channel are not read.
        viewModel.fetchChannelList(deskSource.get(), ServiceDeskListUtils.getSupportTeamType(feature));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.trace("");
        if (getActivity() == null) {
            return;
        }
        // Requires the application to implement AppComponent; the device source and current
        // features are captured once each time the view is created.
        deskSource = ((AppComponent) getActivity().getApplication()).getDeviceInfo();
        feature = FeatureViewModel.getInstance().getCurrentFeatures();

        // Activity-scoped with a factory that takes the resources, so the view model and its
        // channel list outlive this fragment's view.
        viewModel = new ViewModelProvider(getActivity(), new ServiceDeskDataViewModelFactory(getResources()))
                .get(ServiceDeskDataViewModel.class);
        // Observed with the view lifecycle, so results stop arriving after onDestroyView and
        // binding access stays within the view's life.
        viewModel.channelListData.observe(getViewLifecycleOwner(), this::onResourceUpdated);
        // The manager runs only when policy enables the service desk. onDestroyView stops it under
        // the same check.
        if (ServiceDeskListUtils.isServiceDeskEnabled(PolicyManager.getInstance().getPolicy())) {
            ServiceDeskManager.getInstance().start(getContext());
        }
    }

    @Override
    public void onSupportSessionUpdated(int channelId, int operation, int newSessionId,
                                        int oldSessionId, @Nullable FulongSupportSessionJson session) {
        // Any support session change refetches the whole channel list, because the per-channel
        // session counts and in-queue dots can change.
        viewModel.fetchChannelList(deskSource.get(), ServiceDeskListUtils.getSupportTeamType(feature));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logger.trace("");
        if (context instanceof ServerListFragment.ServerActionListener) {
            // Hosts that do not implement the listener leave connectListener null.
            connectListener = (ServerListFragment.ServerActionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }
}
