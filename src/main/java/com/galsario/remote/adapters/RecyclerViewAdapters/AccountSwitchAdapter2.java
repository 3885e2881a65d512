/*
 * Lists saved user accounts in a RecyclerView and switches the active one. The owner supplies the
 * list through setAccounts. Each row shows an account's server name and a display name, and the
 * row's view carries its UserAccountItem as a tag. switchAccount looks up the item at a list
 * position, hashes its enterprise, host and email into an id, hands a UserAccount with that id to
 * the view model, and resets that account's UserPreferences to defaults.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.AccountItem;
import com.galsario.remote.bean.UserAccountItem;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.utils.EndpointHasher;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountSwitchAdapter2 extends RecyclerView.Adapter<AccountViewHolder> {
    private final Logger logger = LoggerFactory.getLogger("ST-AccountSwitchViewAdapter");
    private final Context context;
    private final LayoutInflater inflater;
    private final UserAccountViewModel viewModel;
    private ArrayList<UserAccountItem> accounts;

    public AccountSwitchAdapter2(Context context, UserAccountViewModel viewModel) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewModel = viewModel;
    }

    /**
     * Expects setAccounts to have been called with a list that holds this position. Remember-me is
     * turned off on the built connection parameters before they are hashed and used for the
     * preferences.
     */
    public void switchAccount(int position) {
        final UserAccountItem accountItem = accounts.get(position);
        if (accountItem != null) {
            final String serverName = accountItem.getServerName();
            final AccountItem connParams = accountItem.buildConnectParams().withRememberMe(false).build();
            if (connParams != null) {
                final String id = EndpointHasher.hash(connParams.enterprise,connParams.host, connParams.email);
                viewModel.update(new UserAccount(id));
            }
            final UserPreferences pref = new UserPreferences(getContext(),connParams);
            pref.resetToDefaults();
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        final UserAccountItem accountItem = accounts.get(position);
        if (accountItem != null) {
            final String serverName = accountItem.getServerName();
            final String username = accountItem.getUsername();

            holder.accountView.setText(serverName);
            // With an empty username the name line falls back to the server name cut at its last
            // "@", so "ops@gateway" shows "ops".
            holder.nameView.setText(TextUtils.isEmpty(username) ? serverName.substring(0, serverName.lastIndexOf("@")) : username);
        }

        // The tag is set even when the item is null, so a click handler reading it gets null for
        // that row.
        holder.itemView.setTag(accountItem);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(inflater.inflate(R.layout.account_switch_view_item_layout, parent, false));
    }

    /*
     * @param accounts Current accounts
     */
    public void setAccounts(ArrayList<UserAccountItem> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
       // Reports zero rows until setAccounts supplies a list.
       return (accounts == null) ? 0 : accounts.size();
    }
}
