/*
 * Full-screen group picker that lists group entries from a shared view model and lets the user
 * filter them with a search field. It reports the chosen position to a GroupSelectListener.
 * onCreate sets the frameless style, onCreateView builds the adapter, view model and controls, and
 * onViewCreated starts observing the group list with the view's lifecycle. Each update is sorted
 * and prefixed with a default entry before it replaces the adapter's items, so listener positions
 * count that entry as 0. Dismissal unregisters the adapter's observers.
 */
package com.galsario.remote.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.GroupSelectDialogBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.GroupSelectAdapter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListApi;
import com.galsario.remote.serverlist.ServerListSection;
import com.galsario.remote.serverlist.ServerRefreshViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupSelectDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "GroupSelectDialog";
    private final static Logger logger = LoggerFactory.getLogger("ST-GroupSelectDialog");
    private GroupSelectAdapter adapter;
    private GroupSelectDialogBinding binding;
    /**
     * Set by the host through setListener and not kept in saved state; pressing OK with a
     * selection calls it directly.
     */
    private GroupSelectListener listener;
    private ServerRefreshViewModel viewModel;

    // sorts the groups and puts the default group first
    private final Observer<List<ServerListSection.ListItem>> groupsObserver = new Observer<List<ServerListSection.ListItem>>() {
        @Override
        public void onChanged(List<ServerListSection.ListItem> groups) {
            logger.trace("liveGroupNamesObs, size:{}", groups.size());
            // Collections.sort reorders the list the view model delivered, not a copy. The copy is
            // made only afterwards, so the added default entry never reaches that list.
            Collections.sort(groups, new ServerListSection.TypeNameComparator());
            List<ServerListSection.ListItem> listItems = new ArrayList<>();
            listItems.addAll(groups);
            // With sorted groups [A, B], the adapter gets [default, A, B], so picking B reports
            // position 2.
            listItems.add(0, ServerListSection.ListItem.ofItem(getString(R.string.tag_list_default)));
            adapter.setAllItems(listItems);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adapter = new GroupSelectAdapter(getContext());
        binding = GroupSelectDialogBinding.inflate(inflater, container, false);
        // The view model comes from ViewModelProvider on getActivity(), so it is shared with others that
        // use that owner.
        viewModel = new ViewModelProvider(getActivity(), new ServerListApi(getActivity().getApplicationContext())).get(ServerRefreshViewModel.class);
        binding.close.setOnClickListener(this::onClick);
        binding.ok.setOnClickListener(this::onClick);
        // The title is formatted with the "num" argument only when the caller supplied it;
        // otherwise the layout's own title text stays.
        if (getArguments() != null && getArguments().containsKey("num")) {
            binding.title.setText(getString(R.string.group_select_title, getArguments().getInt("num", 0)));
        }
        // search_src_text is the id of the SearchView's own text field; it is looked up below to
        // recolor the typed text and the hint.
        binding.search.setQueryHint(getString(R.string.group_select_hint));

        // keep the search field expanded
        binding.search.setIconifiedByDefault(false);
        ((TextView) binding.search.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.medium_emphasis));
        ((TextView) binding.search.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.disable_text));

        binding.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change, including the empty string when the field is
                // cleared.
                adapter.setFilterKey(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, because onQueryTextChange has already applied the
                // filter.
                binding.search.clearFocus();
                return true;
            }
        });
        binding.group.setAdapter(adapter);
        return binding.getRoot();
    }

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike BaseDialogFragment, this window fills the whole screen height. On API 28 and
        // above it asks WindowLayouts for the short-edges display cutout mode, so content can
        // extend into a short-edge cutout.
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowLayouts.setLayoutInDisplayCutoutMode(windowParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        window.setNavigationBarColor(getActivity().getResources().getColor(R.color.global_bg_001));
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Observing with the view lifecycle owner stops delivery when the view is destroyed. It
        // also avoids stacking observers if the view is recreated.
        viewModel.getGroupItems()
                .observe(getViewLifecycleOwner(), groupsObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                dismiss();
                break;
            }
            case R.id.ok: {
                // Position -1 means nothing is selected; the listener gets position 0 for the
                // default entry. dismiss() runs either way.
                if (adapter.getSelectedIndex() != -1) {
                    listener.onGroupSelected(adapter.getSelectedIndex());
                }
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs after both close and OK, since both call dismiss(), and releases the adapter's
        // observers.
        super.onDismiss(dialog);
        adapter.unregisterObservers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the frameless full-screen
        // theme to apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullDialogTheme);
    }

    public interface GroupSelectListener {
        void onGroupSelected(int selected);
    }
}
