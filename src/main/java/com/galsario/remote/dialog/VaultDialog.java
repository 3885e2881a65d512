/*
 * A full-screen dialog that lists vault accounts with a search box and hands the confirmed choice
 * to a listener. The items arrive through newInstance as a field, not as arguments, so they are
 * not restored on recreation. Typing updates the adapter's query and replaces its list with
 * VaultUtils.filter results. Selection changes from the adapter enable or disable the fill button.
 * The vault row opens the login URL from the current subscription info, and close simply
 * dismisses.
 */
package com.galsario.remote.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DialogVaultListBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.VaultAccountAdapter;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.vault.VaultItem;
import com.galsario.remote.vault.VaultUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VaultDialog extends DialogFragment {
    public static final String TAG = "GalsarioVaultDialog";

    private final Logger logger = LoggerFactory.getLogger("ST-Vault");

    private DialogVaultListBinding binding;
    private List<VaultItem> vaultItems;
    private VaultAccountAdapter adapter;
    private OnVaultSelectedListener listener;

    /**
     * Keeps the caller's list reference without copying it into a Bundle.
     */
    public static VaultDialog newInstance(List<VaultItem> data) {
        VaultDialog dialog = new VaultDialog();
        dialog.setVaultItems(data);
        return dialog;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The whole lookup chain and the launch share one try, so a missing piece or no app for the
     * URL is only logged.
     */
    private void onOpenUrlClicked(View view) {
        try {
            final String url = FeatureViewModel.getInstance().getCurrentFeatures().getSubscriptionState().getInfo().loginUrl;
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            logger.error("open url error!", e);
        }
    }

    /**
     * The dialog is dismissed before the listener runs. The button is enabled only after a
     * selection, so there is normally a selected account here.
     */
    private void onConfirmClicked(View view) {
        dismiss();

        if (listener != null) {
            VaultItem account = adapter.getSelectedAccount();
            listener.onVaultSelected(account);
        }
    }

    /**
     * -1 means nothing is selected. For example, 2 enables the fill button and -1 disables it.
     */
    private void updateConfirmButton(int selected) {
        binding.bt_fill.setEnabled(selected != -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogVaultListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        VaultDialog self = this;
        binding.et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is set even when there are no items. The list is replaced only if the
                // original items are non-empty, and each search filters that full original list.
                adapter.setQuery(s.toString());
                if (vaultItems != null && !vaultItems.isEmpty()) {
                    List<VaultItem> filtered = VaultUtils.filter(vaultItems, s.toString());
                    adapter.setAccounts(filtered);
                }
            }
        });
        binding.ib_close.setOnClickListener(v -> self.onCloseClicked(v));
        binding.item_vault.setOnClickListener(v -> self.onOpenUrlClicked(v));
        // Disabled until the adapter reports a selection other than -1.
        binding.bt_fill.setEnabled(false);
        binding.bt_fill.setOnClickListener(v -> self.onConfirmClicked(v));

        // The text watcher above reads this field, so it has to be assigned before any text change
        // reaches the watcher.
        adapter = new VaultAccountAdapter(getContext());
        adapter.setOnSelectionChangedListener(selected -> self.updateConfirmButton(selected));
        binding.rv_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.rv_list.setAdapter(adapter);
        // A null or empty list shows the empty label and hides the list. Later searches never
        // switch these back, because filtering is skipped for empty items.
        if (vaultItems != null && !vaultItems.isEmpty()) {
            adapter.setAccounts(vaultItems);
        } else {
            binding.tv_empty.setVisibility(View.VISIBLE);
            binding.rv_list.setVisibility(View.GONE);
        }
    }

    public void setVaultItems(List<VaultItem> data) {
        this.vaultItems = data;
    }

    public void setListener(OnVaultSelectedListener l) {
        this.listener = l;
    }

    public interface OnVaultSelectedListener {
        void onVaultSelected(VaultItem item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created to take effect, which is why it is called
        // in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Fullscreen_Light);
    }
}
