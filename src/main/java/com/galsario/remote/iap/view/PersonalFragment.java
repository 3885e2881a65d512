/*
 * Shows the feature list of the personal plan; unlike the business screens it has no purchase
 * button. onCreate obtains the view model. onCreateView inflates the layout, attaches a
 * ProductInfoAdapter to its recycler view, subscribes to the personal plans LiveData and requests
 * PERSONAL plans. Each emitted list replaces the adapter's rows.
 */
package com.galsario.remote.iap.view;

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

import app.ui.binding.PersonalProductFragmentBinding;

import com.galsario.remote.iap.viewmodel.PlanListViewModel;

import bean.FeatureItem;
import g4.PlanFeatures;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonalFragment extends Fragment implements Observer<ArrayList<FeatureItem>> {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    private PlanListViewModel viewModel;
    private PersonalProductFragmentBinding binding;
    private ProductInfoAdapter adapter;

    /**
     * Must run after binding and viewModel are assigned, which holds because onCreate precedes
     * onCreateView.
     */
    private void setupList() {
        adapter = new ProductInfoAdapter();
        binding.infoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.infoRecyclerView.setAdapter(adapter);
        // Observing with the view lifecycle owner stops delivery when the view is destroyed, so no
        // update reaches a stale binding.
        viewModel.getPersonalPlansLiveData().observe(getViewLifecycleOwner(), this);
        viewModel.loadPlans(PlanFeatures.PlanType.PERSONAL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PersonalProductFragmentBinding.inflate(inflater, container, false);
        setupList();
        return binding.getRoot();
    }

    @Override
    public void onChanged(ArrayList<FeatureItem> productInfoBeans) {
        logger.trace("");
        // The adapter keeps the list reference it is given and rebinds every row on each emission.
        adapter.setProducts(productInfoBeans);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the ViewModelStoreOwner here, so the instance outlives a configuration
        // change of this fragment.
        viewModel = new ViewModelProvider(this).get(PlanListViewModel.class);
    }
}
