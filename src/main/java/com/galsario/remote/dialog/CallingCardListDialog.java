/*
 * Shows a full-screen list of calling cards for the channel held in the activity-scoped
 * ChannelViewModel. From the list the user can create, edit, delete, suspend or resume a card, or
 * copy its link. Each request goes through ServiceDeskDataViewModel, and its LiveData replies come
 * back to the handle*State methods. Those methods drive the swipe spinner or the host activity's
 * progress and tip dialogs, then update cardAdapter. Permissions from channelInfo decide whether
 * the create menu item shows and what the adapter allows. The view models, the adapter and
 * accountProvider are all set up in onViewCreated, so the fetches and state handlers assume that
 * method has run.
 */
package com.galsario.remote.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragmentCallingCardListBinding;

import com.galsario.fulong.json.FulongCallingCardListJson;
import com.galsario.remote.adapters.RecyclerViewAdapters.ServiceDeskAdapter;
import com.galsario.remote.adapters.RecyclerViewAdapters.SpaceItemDecoration;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.AppComponent;
import com.galsario.remote.Resource;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.CallingCard;
import com.galsario.remote.servicedesk.ChannelItem;
import com.galsario.remote.servicedesk.ChannelViewModel;
import com.galsario.remote.servicedesk.ChannelViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskListUtils;
import com.galsario.remote.servicedesk.ServiceDeskUtils;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The casts below require getActivity() to be a SupportSessionListActivity (and an AppCompatActivity in
 * onViewCreated); any other type throws ClassCastException.
 */
public class CallingCardListDialog extends DialogFragment {
    public static final String FRAGMENT_TAG = "CallingCardListDialog";
    private Logger log = LoggerFactory.getLogger("ST-CallCard");
    private FragmentCallingCardListBinding binding;
    private ServiceDeskDataViewModel cardViewModel;
    private ChannelViewModel sosViewModel;
    private ServiceDeskAdapter cardAdapter;
    private SessionSupplier accountProvider;
    private MenuItem createCardItem;
    /**
     * Mirrors the permission result so that onCreateOptionsMenu can set the item's visibility when
     * the menu is built after channelInfo has arrived; it stays false until updatePermissions
     * runs.
     */
    private boolean showCreateMenu = false;
    /**
     * Set by updatePermissions from the check with code 1, and read again when the adapter is
     * first built in onViewCreated.
     */
    private boolean hasViewPermission = false;
    /**
     * Routes the action dialog's callbacks by method: onCardClose opens the editor for that card,
     * onCardView asks to delete it, and onToggleSuspend asks to resume or suspend it.
     */
    private CallingCardActionDialog.CardActionListener cardActionListener = new CallingCardActionDialog.CardActionListener() {
        @Override
        public void onCardClose(CallingCard bean) {
            showCardEditor(bean);
        }

        @Override
        public void onCardView(CallingCard bean) {
            confirmDeleteCard(bean);
        }

        @Override
        public void onToggleSuspend(CallingCard bean) {
            // An inactive card is offered resume and an active one is offered suspend, so each tip
            // dialog always matches the card's current state.
            if (!bean.isActive()) {
                confirmResumeCard(bean);
            } else {
                confirmSuspendCard(bean);
            }
        }
    };

    private void showCards(FulongCallingCardListJson list) {
        // A null or empty conversion shows the empty-state view instead of the list, yet the
        // adapter still receives beanList either way, including null.
        List<CallingCard> beanList = ServiceDeskListUtils.toCallingCards(list);
        if (beanList == null || beanList.size() == 0) {
            binding.rvList.setVisibility(View.GONE);
            binding.empty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.empty.getRoot().setVisibility(View.GONE);
            binding.rvList.setVisibility(View.VISIBLE);
        }
        cardAdapter.setBeans(beanList);
    }

    /**
     * Uses the swipe-refresh spinner rather than the activity's progress dialog, because list
     * loads come from the initial fetch, pull-to-refresh and editor dismissal. A null reply is
     * ignored.
     */
    private void handleCardListState(Resource<FulongCallingCardListJson> reply) {
        if (reply == null) return;
        switch (reply.status) {
        case LOADING:
            binding.swipeRefreshLayout.setRefreshing(true);
            break;
        case SUCCESS:
            binding.swipeRefreshLayout.setRefreshing(false);
            showCards(reply.data);
            break;
        case ERROR:
            binding.swipeRefreshLayout.setRefreshing(false);
            showError(reply.message);
            break;
        default:
            break;
        }
    }

    /**
     * Handles delete replies from cardDeleteData. On success the integer payload is passed to
     * removeBean so the row goes away without refetching the list; on failure the list stays as it
     * was and the message is shown.
     */
    private void handleCountState(Resource<Integer> reply) {
        if (reply == null) return;
        switch (reply.status) {
        case LOADING:
            showProgress();
            break;
        case SUCCESS:
            dismissProgress();
            cardAdapter.removeBean(reply.data);
            break;
        case ERROR:
            dismissProgress();
            showError(reply.message);
            break;
        default:
            break;
        }
    }


    /**
     * Handles replies from callingCardUpdateData after a resume or suspend; on success the
     * returned card replaces its row through updateBean.
     */
    private void handleCardState(Resource<CallingCard> reply) {
        if (reply == null) return;
        switch (reply.status) {
        case LOADING:
            showProgress();
            break;
        case SUCCESS:
            dismissProgress();
            cardAdapter.updateBean(reply.data);
            break;
        case ERROR:
            dismissProgress();
            showError(reply.message);
            break;
        default:
            break;
        }
    }

    /**
     * Runs on each channelInfo emission. It stores the results in fields so that
     * onCreateOptionsMenu and the adapter set-up can use them if they run later. When the menu
     * item and adapter already exist, it also updates them directly.
     */
    private void updatePermissions(ChannelItem channelItem) {
        if (channelItem == null) return;
        // Either permission shows the create card menu.
        hasViewPermission = ServiceDeskUtils.hasPermission(channelItem.getUserPermission(), 1);
        boolean hasManagePermission = ServiceDeskUtils.hasPermission(channelItem.getUserPermission(), 10);
        if (hasViewPermission || hasManagePermission) {
            showCreateMenu = true;
            if (createCardItem != null) {
                createCardItem.setVisible(true);
            }
        } else {
            showCreateMenu = false;
            if (createCardItem != null) {
                createCardItem.setVisible(false);
            }
        }
        if (cardAdapter != null) {
            cardAdapter.setCallPermissions(hasViewPermission, hasManagePermission);
        }
    }

    /**
     * Called from pull-to-refresh; the reply arrives through callingCardListData and
     * handleCardListState.
     */
    private void refreshCards() {
        cardViewModel.fetchCallingCards(accountProvider.get(), sosViewModel.getTeamId(), sosViewModel.getChannelId());
    }

    /**
     * Called when the card editor is dismissed, so the list picks up whatever the editor changed;
     * it sends the same request as refreshCards.
     */
    private void reloadCards() {
        cardViewModel.fetchCallingCards(accountProvider.get(), sosViewModel.getTeamId(), sosViewModel.getChannelId());
    }

    private void showActionDialog(final CallingCard bean) {
        // A dialog already found under this tag means one is showing, so repeated taps open only
        // one. The tag in the lookup and in the show call must match.
        CallingCardActionDialog dialog = (CallingCardActionDialog) getParentFragmentManager()
                        .findFragmentByTag("CallingCardActionDialog");
        if (dialog != null) {
            return;
        }
        dialog = new CallingCardActionDialog();
        Bundle args = new Bundle();
        // The action dialog receives the card through the "card" argument, which putSerializable
        // requires to be Serializable.
        args.putSerializable("card", bean);
        dialog.setArguments(args);
        dialog.setActionListener(cardActionListener);
        dialog.show(getParentFragmentManager(), "CallingCardActionDialog");
    }

    /**
     * Opens CallCardDialog in mode 1 with no card when cardBean is null, as the create menu item
     * and the empty-state button do. With a card from the action dialog's listener, it opens in
     * mode 2 and passes the card. The single-instance tag check works as in showActionDialog.
     */
    private void showCardEditor(CallingCard cardBean) {
        CallCardDialog dialog = (CallCardDialog) getParentFragmentManager().findFragmentByTag("CallCardDialog");
        if (dialog != null) {
            return;
        }
        dialog = new CallCardDialog();
        Bundle args = new Bundle();
        if (cardBean == null) {
            args.putInt("mode", 1);
        } else {
            args.putInt("mode", 2);
            args.putSerializable("card", cardBean);
        }
        dialog.setArguments(args);
        // Every dismissal refetches the list, whether or not anything was saved.
        dialog.setDismissListener(() -> {
            reloadCards();
        });
        dialog.show(getParentFragmentManager(), "CallCardDialog");
    }

    /**
     * Reached through the action dialog's onCardView callback. The delete request runs only after
     * the user confirms the tip dialog, and its reply goes to handleCountState.
     */
    private void confirmDeleteCard(CallingCard item) {
        // When getActivity() is null, the confirmation is skipped without any message.
        if (getActivity() == null) {
            return;
        }
        final CallingCard deletedItem = item;
        ((SupportSessionListActivity) getActivity()).showTipDialog(getString(R.string.ss_delete_card_title),
                getString(R.string.ss_delete_card_tip, deletedItem.getName()),
                getString(R.string.ss_ok_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cardViewModel.deleteCallingCard(accountProvider.get(),
                                sosViewModel.getTeamId(), deletedItem.getId());
                    }
                });
    }

    /**
     * Confirming sends status 1 for the card's id; the updated card comes back through
     * handleCardState.
     */
    private void confirmResumeCard(CallingCard item) {
        if (getActivity() == null) {
            return;
        }
        final CallingCard suspendedItem = item;
        ((SupportSessionListActivity) getActivity()).showTipDialog(getString(R.string.ss_resume_card_title),
                getString(R.string.ss_resume_card_tip, suspendedItem.getName()),
                getString(R.string.ss_ok_resume),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        cardViewModel.updateCallingCardStatus(accountProvider.get(),
                                sosViewModel.getTeamId(), suspendedItem.getId(), 1);
                    }
                });
    }

    /**
     * Same flow as confirmResumeCard, but confirming sends status 0.
     */
    private void confirmSuspendCard(CallingCard item) {
        if (getActivity() == null) {
            return;
        }
        final CallingCard suspendedItem = item;
        ((SupportSessionListActivity) getActivity()).showTipDialog(getString(R.string.ss_suspend_card_title),
                getString(R.string.ss_suspend_card_tip, suspendedItem.getName()),
                getString(R.string.ss_ok_suspend),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        cardViewModel.updateCallingCardStatus(accountProvider.get(),
                                sosViewModel.getTeamId(), suspendedItem.getId(), 0);
                    }
                });
    }

    /**
     * Progress and errors go through the host activity, so nothing is shown once the fragment has
     * no activity.
     */
    private void showProgress() {
        if (getActivity() == null) {
            return;
        }
        ((SupportSessionListActivity) getActivity()).showProgress(getString(R.string.execute_on_progress));
    }

    private void dismissProgress() {
        if (getActivity() == null) {
            return;
        }
        ((SupportSessionListActivity) getActivity()).dismissProgress();
    }

    /**
     * The tip dialog is shown with no title and no click listener, only the message and an OK
     * label.
     */
    private void showError(String msg) {
        if (getActivity() == null) {
            return;
        }
        ((SupportSessionListActivity) getActivity()).showTipDialog(null, msg, getString(R.string.ok_button), null);
    }

    /**
     * menu.clear() drops items already in the menu before this fragment's own menu is inflated,
     * since the fragment installs its toolbar as the activity's action bar. The create item's
     * visibility comes from showCreateMenu, because the permissions may have arrived first.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        log.trace("");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.call_card_list_menu, menu);
        createCardItem = menu.findItem(R.id.menu_create_card);
        createCardItem.setVisible(showCreateMenu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCallingCardListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * The create item opens the editor without a card; other items, including home-as-up, fall
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.menu_create_card:
                showCardEditor(null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stretches the dialog window to full width and height at the bottom with a transparent
     * background, lays it out behind the system bars, and on Android P and later extends it into
     * short-edge display cutouts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The short-edges cutout constant exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowLayouts.setLayoutInDisplayCutoutMode(wlp,
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                       View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // setAttributes is what applies the gravity, size and cutout changes made to wlp.
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    /**
     * The observers are registered before cardAdapter and accountProvider are created. This works
     * because LiveData delivers to a view-lifecycle observer only once that lifecycle has started,
     * which is after this method returns. accountProvider must be assigned before the initial
     * fetch at the end.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.headToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ss_sos_call);
        }
        // sosViewModel is taken from the getActivity() owner rather than this fragment, and must already
        // hold the team, channel and self ids read below. cardViewModel is scoped to this
        // fragment.
        sosViewModel = new ViewModelProvider(getActivity(), new ChannelViewModelFactory())
                .get(ChannelViewModel.class);

        cardViewModel = new ViewModelProvider(this, new ServiceDeskDataViewModelFactory(getResources()))
                .get(ServiceDeskDataViewModel.class);
        cardViewModel.callingCardListData.observe(getViewLifecycleOwner(), reply -> handleCardListState(reply));
        cardViewModel.cardDeleteData.observe(getViewLifecycleOwner(), reply -> handleCountState(reply));
        cardViewModel.callingCardUpdateData.observe(getViewLifecycleOwner(), reply -> handleCardState(reply));
        sosViewModel.channelInfo.observe(getViewLifecycleOwner(), reply -> updatePermissions(reply));

        // The adapter gets the user's own id from sosViewModel and starts with the permission
        // fields as they stand. updatePermissions refreshes them when channelInfo emits.
        cardAdapter = new ServiceDeskAdapter(getContext(), sosViewModel.getSelfId());
        cardAdapter.setCallPermissions(hasViewPermission, showCreateMenu);
        // In this listener, onRemove copies the card's support portal link and onAssign opens the
        // action dialog for the card.
        cardAdapter.setListener(new ServiceDeskAdapter.ServiceDeskListener() {
            @Override
            public void onRemove(CallingCard item) {
                // Copies the card's support portal link. Nothing happens when getActivity() or the card is
                // null.
                if (getActivity() == null || item == null) return;
                ClipboardManager clipboardManager = (ClipboardManager)
                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("support link", item.getSupportPortalLink()));
                Toast.makeText(getActivity(), R.string.ss_link_copy_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAssign(CallingCard item) {
                showActionDialog(item);
            }
        });
        binding.rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.rvList.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.card_list_item_space)));
        binding.rvList.setAdapter(cardAdapter);
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshCards();
        });
        // The application object must implement AppComponent. accountProvider.get() is called anew
        // for each request.
        accountProvider = ((AppComponent) getContext().getApplicationContext()).getDeviceInfo();
        // Initial load, whose reply is handled by handleCardListState through the observer
        // registered above.
        cardViewModel.fetchCallingCards(accountProvider.get(), sosViewModel.getTeamId(), sosViewModel.getChannelId());
        // The empty-state button opens the editor without a card, like the create menu item.
        binding.empty.btEmptyCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardEditor(null);
            }
        });
    }

    /**
     * setHasOptionsMenu makes the fragment receive onCreateOptionsMenu and onOptionsItemSelected
     * calls.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
