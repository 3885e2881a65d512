/*
 * Lists user accounts for switching, one row per UserAccountItem. Each row shows a display name, a
 * secondary gateway line and a short text icon. Each row's root view is tagged with its account,
 * so a click handler on the row can recover it.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.bean.UserAccountItem;
import com.galsario.remote.pcp.v2.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountSwitchAdapter extends RecyclerView.Adapter<UserAccountViewHolder> {
    private final Logger logger = LoggerFactory.getLogger("ST-AccountSwitchDialogAdapter");
    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<UserAccountItem> accounts;

    public AccountSwitchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }


    @Override
    public void onBindViewHolder(@NonNull UserAccountViewHolder holder, int position) {
        UserAccountItem account = accounts.get(position);
        if (account != null) {
            String gatewayName = account.getServerName();
            String userName = account.getUsername();
            holder.emailText.setText(gatewayName);
            // Without a username, the gateway name becomes the main line, the secondary line is
            // hidden, and the icon is the gateway name's first character.
            if (TextUtils.isEmpty(userName)) {
                holder.nameText.setText(gatewayName);
                holder.emailText.setVisibility(View.GONE);
                holder.iconText.setText(String.valueOf(gatewayName.charAt(0)));
            } else {
                holder.nameText.setText(userName);
                holder.emailText.setText(gatewayName);
                holder.emailText.setVisibility(View.VISIBLE);
                // A two-word name gives two initials; for example, "Ana Lopez" shows "AL". A
                // single word, or a double space that leaves the second part empty, falls back to
                // the gateway's first character.
                String[] name = userName.split(" ");
                if (name != null && name.length > 1 && !TextUtils.isEmpty(name[1])) {
                    char character1 = userName.charAt(0);
                    char character2 = name[1].charAt(0);
                    holder.iconText.setText("" + character1 + character2);
                } else {//use first char of gateway name as icon
                    holder.iconText.setText(String.valueOf(gatewayName.charAt(0)));
                }
            }
        }
        // Here the holder.itemView is RecyclerView item layout
        // set the data in item click listener.
        holder.itemView.setTag(account);
    }

    @NonNull
    @Override
    public UserAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAccountViewHolder(inflater.inflate(R.layout.switch_account_dialog_item_layout, parent, false));
    }

    public void setAccounts(ArrayList<UserAccountItem> allTagList) {
        // Keeps the caller's list itself, so later changes to it appear on the next refresh.
        accounts = allTagList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // If no list has been set yet, the adapter reports an empty list instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

}
