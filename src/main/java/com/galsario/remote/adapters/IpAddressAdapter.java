/*
 * Shows a list whose first row is the add-address form and whose other rows are saved host and
 * port pairs held as NameCode objects. Adapter position 0 maps to the form and position n maps to
 * addresses[n - 1], so every item count includes one extra row. Submitting the form adds a new
 * pair unless an equal one already exists. Each row's delete button asks for confirmation before
 * removing. Additions and removals are reported to the IpAddressListener and followed by a full
 * refresh.
 */
package com.galsario.remote.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.IpListItemBinding;
import app.ui.binding.SettingsSpecifyIpHeaderBinding;

import com.galsario.remote.bean.NameCode;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IpAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ADD = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private final List<NameCode> addresses = new ArrayList<>();
    private final Context context;
    private final IpAddressListener listener;
    /**
     * The single form row, added on top of the addresses in getItemCount.
     */
    private final int fixedRowCount = 1;

    public IpAddressAdapter(Context context, IpAddressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Nullable
    private NameCode getItem(int pos) {
        // Position 0 is the form and has no NameCode; position 3 returns addresses[2].
        if (pos < 1) return null;

        return addresses.get(pos - 1);
    }

    private int getDataCount() {
        return addresses.size();
    }


    private boolean isAddPosition(int pos) {
        return pos < 1;
    }

    private void addAddress(String name, int code) {
        final NameCode address = new NameCode(name, code);
        // Linear scan: an address equal to an existing one only shows a toast and leaves both the
        // list and the listener untouched.
        for (NameCode a : addresses) {
            if (ObjectUtils.isEqual(address, a)) {
                Toast.makeText(context, R.string.computer_exists, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        addresses.add(address);

        if (null != listener)
            listener.onAddressAdded(address);

        notifyDataSetChanged();
    }

    private void removeAddress(final NameCode address, DialogInterface dialog, int which) {
        // Removes the first element equal to address, as List.remove(Object) does.
        addresses.remove(address);
        if (null != listener)
            listener.onAddressRemoved(address);

        notifyDataSetChanged();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDeleteDialog(final NameCode address, View v) {
        new AlertDialog.Builder(context, R.style.alertDialogDayNightTheme)
                .setTitle(R.string.settings_header_specify_ip_delete_ip)
                .setPositiveButton(R.string.ok_button, (dialog, which) -> removeAddress(address, dialog, which))
                .setNegativeButton(R.string.cancel_button, (dialog, which) -> dismissDialog(dialog, which))
                .create()
                .show();
    }

    private void bindAddForm(@NonNull AddIpViewHolder holder) {
        // A count of 1 means only the form row exists, so the added-addresses title is hidden
        // while the list is empty.
        holder.addressAddedTitle.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
        // The submitted host and port become the NameCode name and code.
        holder.bind(context, this::addAddress);
    }

    private void bindItem(@NonNull IpItemViewHolder holder, int pos) {
        final NameCode item = getItem(pos);
        if (null == item) return;

        String msg = String.format(Locale.US, "[%s]:[%d]", item.getName(), item.getCode());
        holder.titleText.setText(msg);

        holder.deleteButton.setOnClickListener(v -> {
            showDeleteDialog(item, v);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        // Picks the binder by holder class, which follows the view type chosen in getItemViewType.
        if (holder instanceof AddIpViewHolder) {
            bindAddForm((AddIpViewHolder) holder);
        } else {
            bindItem((IpItemViewHolder) holder, pos);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.LayoutParams layout;

        if (viewType == VIEW_TYPE_ADD) {
            final SettingsSpecifyIpHeaderBinding addView =
                    SettingsSpecifyIpHeaderBinding.inflate(LayoutInflater.from(context));
            // The row is inflated without a parent, so it gets explicit RecyclerView layout params
            // to fill the list width.
            layout = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView.getRoot().setLayoutParams(layout);
            return new AddIpViewHolder(addView.getRoot());
        } else {
            final IpListItemBinding itemView =
                    IpListItemBinding.inflate(LayoutInflater.from(context));
            layout = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.getRoot().setLayoutParams(layout);
            return new IpItemViewHolder(itemView.getRoot());
        }
    }

    public void setAddresses(@Nullable List<NameCode> incoming) {
        // A null list is ignored and the current addresses are kept. A non-null list replaces them
        // by being copied into the adapter's own list.
        if (null == incoming) return;

        addresses.clear();
        addresses.addAll(incoming);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + fixedRowCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return VIEW_TYPE_ADD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }


    public interface IpAddressListener {
        void onAddressAdded(@NonNull NameCode address);

        void onAddressRemoved(@NonNull NameCode address);
    }
}
