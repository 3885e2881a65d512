/*
 * Shows and edits the server addresses saved for the current account. onCreate derives a group key
 * from the account's enterprise flag, host and email. onCreateView then observes the records
 * stored under that key, shows them in a RecyclerView, and turns additions and removals in the
 * list into update and delete calls on the view model. onCreate must run first, since every query
 * and record uses the key it sets.
 */
package com.galsario.remote.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.adapters.IpAddressAdapter;
import com.galsario.remote.bean.NameCode;
import com.galsario.remote.database.ServerRecord;
import com.galsario.remote.database.viewmodel.UserViewModel;
import com.galsario.remote.database.viewmodel.UserViewModelFactory;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.EndpointHasher;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecifyIpListFragment extends Fragment {
    private final Logger log = LoggerFactory.getLogger("ST-View");

    private UserViewModel ipListViewModel;
    private LoginService loginService;
    /**
     * Set in onCreate, which runs before onCreateView; it stays null when onCreate finds no
     * account.
     */
    private String groupKey;

    /**
     * A null list leaves the adapter's current addresses unchanged. Otherwise each record's host
     * and port become one NameCode entry, in the order received.
     */
    private static void submitIps(IpAddressAdapter adapter, List<ServerRecord> recordsInGroup) {
        if (recordsInGroup != null) {
            List<NameCode> ips = new ArrayList<>();
            for (ServerRecord record : recordsInGroup) {
                NameCode bean = new NameCode(record.host, record.port);
                ips.add(bean);
            }
            adapter.setAddresses(ips);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_specify_ip_list, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.ip_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both callbacks build a record from the group key plus the entry's name and code, which
        // map back to the host and port fields the entry was loaded from.
        IpAddressAdapter adapter = new IpAddressAdapter(getContext(), new IpAddressAdapter.IpAddressListener() {
            @Override
            public void onAddressAdded(@NonNull NameCode bean) {
                ServerRecord serverRecord = new ServerRecord(groupKey, bean.getName(), bean.getCode());
                ipListViewModel.update(serverRecord);
            }

            @Override
            public void onAddressRemoved(@NonNull NameCode bean) {
                ServerRecord serverRecord = new ServerRecord(groupKey, bean.getName(), bean.getCode());
                ipListViewModel.delete(serverRecord);
            }
        });
        recyclerView.setAdapter(adapter);

        // Scoped to this fragment. The query observer is tied to the view lifecycle, so it is
        // dropped when the view is destroyed and each new view observes again.
        ViewModelProvider provider = new ViewModelProvider(this, new UserViewModelFactory(getContext()));
        ipListViewModel = provider.get(UserViewModel.class);
        ipListViewModel.queryLive(groupKey).observe(getViewLifecycleOwner(), (list) ->
                submitIps(adapter, list)
        );
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.settings_header_specify_ip_header);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        log.trace("");
        super.onCreate(savedInstanceState);

        loginService = ((RemoteApp) getActivity().getApplication()).getLoginClient();
        // Without an account there is no group key to query, so the app restarts to login and this
        // activity finishes before groupKey is set.
        if (loginService.getAccount() == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }
        final AccountItem accountItem = loginService.getAccount();
        // Every record read or written by this fragment uses this key as its group.
        groupKey = EndpointHasher.hash(accountItem.enterprise, accountItem.host, accountItem.email);
    }
}
