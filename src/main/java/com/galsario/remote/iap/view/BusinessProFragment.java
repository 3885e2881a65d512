/*
 * Shows the feature list of the business pro plan and opens an external upgrade page from its
 * purchase button. onCreate obtains the view model, and onCreateView inflates the binding and then
 * calls setupList. setupList attaches a ProductInfoAdapter to the included list, subscribes this
 * fragment to the pro plans LiveData and asks the view model to load BUSINESS_PRO plans. Each list
 * the LiveData emits reaches onChanged, which replaces the adapter's rows.
 */
package com.galsario.remote.iap.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragBusinessProductBinding;

import com.galsario.remote.iap.viewmodel.PlanListViewModel;
import com.galsario.remote.pcp.v2.R;

import bean.FeatureItem;
import g4.PlanFeatures;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusinessProFragment extends Fragment implements Observer<ArrayList<FeatureItem>>, View.OnClickListener {

    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    private PlanListViewModel viewModel;
    private FragBusinessProductBinding binding;
    private ProductInfoAdapter adapter;

    /**
     * Dereferences both binding and viewModel, so it must run after inflation in onCreateView;
     * onCreate always runs earlier, so viewModel is already set by then.
     */
    private void setupList() {

        adapter = new ProductInfoAdapter();
        binding.includedLayout.productList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.includedLayout.productList.setAdapter(adapter);
        binding.includedLayout.purchaseButton.setOnClickListener(this);

        // Observing with the view lifecycle owner ties the subscription to this view instance, so
        // a recreated view does not stack a second observer on the same LiveData.
        viewModel.getProPlansLiveData().observe(getViewLifecycleOwner(), this);
        viewModel.loadPlans(PlanFeatures.PlanType.BUSINESS_PRO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragBusinessProductBinding.inflate(inflater, container, false);
        setupList();
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Only the purchase button is routed here; a click from any other view id does nothing.
        switch (v.getId()) {
            case R.id.purchase_btn:
                openUpgradeLink();
                break;
        }
    }

    /**
     * Opens the upgrade link string resource with a VIEW intent. FLAG_ACTIVITY_NO_HISTORY keeps
     * the launched activity off the back stack once the user leaves it. If no installed app can
     * handle the link, the exception is printed and the click has no visible effect.
     */
    void openUpgradeLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.prod_upgrade_link)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(ArrayList<FeatureItem> productInfoBeans) {
        logger.trace("");
        adapter.setProducts(productInfoBeans);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this fragment as the store owner scopes the view model to this fragment, so it
        // outlives configuration changes of the fragment but is not shared with sibling fragments.
        viewModel = new ViewModelProvider(this).get(PlanListViewModel.class);
    }
}
