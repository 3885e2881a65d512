/*
 * Lists vault accounts with single selection and search highlighting. selectedPosition holds the
 * chosen row or NO_POSITION. Clicks change it through selectItem, which redraws the previous row,
 * and setAccounts resets it. Each bind hides empty fields and highlights the current query in the
 * rest, matching without regard to case.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.VaultAccountListItemBinding;

import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.vault.VaultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VaultAccountAdapter extends RecyclerView.Adapter<VaultAccountAdapter.VaultAccountViewHolder> {
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int pos);
    }

    private final Context context;
    private List<VaultItem> accounts;


    /**
     * NO_POSITION means nothing is selected, in which case getSelectedAccount returns null.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private String query;
    private OnSelectionChangedListener listener;

    public VaultAccountAdapter(Context context) {
        this.context = context;
        accounts = new ArrayList<>();
    }

    private void selectItem(int pos, VaultAccountViewHolder holder, View v) {
        final int oldPos = selectedPosition;
        // Clicking the row that is already selected does nothing, and the listener is not called
        // again.
        if (oldPos == pos) return;


        selectedPosition = pos;
        // The clicked row is marked directly instead of being rebound. Only the old row is
        // redrawn, which clears its highlight through onBindViewHolder.
        holder.binding.container.setSelected(true);

        if (null != listener) listener.onSelectionChanged(pos);

        if (oldPos != RecyclerView.NO_POSITION)
            notifyItemChanged(oldPos);

    }

    public VaultItem getSelectedAccount() {
        if (selectedPosition == RecyclerView.NO_POSITION) return null;

        return accounts.get(selectedPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull VaultAccountViewHolder holder, int pos) {
        final VaultItem account = accounts.get(pos);

        holder.bind(account, query);

        holder.binding.container.setSelected(pos == selectedPosition);

        // Captures the position from bind time, which selectItem stores as the selection.
        holder.itemView.setOnClickListener(v -> selectItem(pos, holder, v));
    }

    @NonNull
    @Override
    public VaultAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final VaultAccountListItemBinding binding =
                VaultAccountListItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new VaultAccountViewHolder(binding);
    }

    public void setQuery(String query) {
        // Takes effect on the next bind; no refresh is triggered here.
        this.query = query;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setAccounts(@NonNull List<VaultItem> incoming) {
        this.accounts.clear();
        if (incoming != null) {
            this.accounts.addAll(incoming);
        }
        // Any new data clears the selection, and the listener receives NO_POSITION (-1) so it can
        // reset anything tied to the old choice.
        selectedPosition = RecyclerView.NO_POSITION;

        if (null != listener)
            listener.onSelectionChanged(selectedPosition);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class VaultAccountViewHolder extends RecyclerView.ViewHolder {
        private final VaultAccountListItemBinding binding;

        public VaultAccountViewHolder(@NonNull VaultAccountListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void highlightText(TextView v, String text, String query) {
            if (StringUtils.isEmpty(text)) return;

            // Matching folds case with Locale.US, so the query "ADMIN" highlights inside
            // "admin01". Without a match, the text is set unhighlighted.
            if (StringUtils.isEmpty(query)
                    || (!text.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US)))) {
                v.setText(text);
                return;
            }

            ViewUtils.highlightText(v, text, query, 0, true, false);
        }

        private void setTextOrHide(View v, String text) {
            // Only visibility changes here. The text itself is written by highlightText, which
            // skips empty values, so hidden views keep whatever text they held.
            v.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        public void bind(VaultItem account, String query) {
            // Visibility is set for all five fields before their text, and both passes use the
            // same values.
            setTextOrHide(binding.title, account.getTitle());
            setTextOrHide(binding.computerName, account.getComputerName());
            setTextOrHide(binding.username, account.getUsername());
            setTextOrHide(binding.osDomain, account.getOsDomain());
            setTextOrHide(binding.note, account.getNotes());

            highlightText(binding.title, account.getTitle(), query);
            highlightText(binding.computerName, account.getComputerName(), query);
            highlightText(binding.username, account.getUsername(), query);
            highlightText(binding.osDomain, account.getOsDomain(), query);
            highlightText(binding.note, account.getNotes(), query);
        }


    }
}
