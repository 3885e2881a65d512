package com.galsario.remote.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.FragmentCreateSupportSessionNewBinding;

import com.galsario.remote.AppComponent;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.servicedesk.ChannelViewModel;
import com.galsario.remote.servicedesk.ChannelViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;

/**
 * Form for a name used to join the current channel. The join result comes out through
 * ServiceDeskDataViewModel, not through this fragment.
 */
public class CreateSupportSessionFragment extends Fragment {
    public static final String TAG = "CreateSupportSessionFragment";

    private FragmentCreateSupportSessionNewBinding binding;
    private ServiceDeskDataViewModel sessionViewModel;
    private ChannelViewModel callViewModel;
    private SessionSupplier delegate;

    private CreateSupportSessionListener listener;

    /**
     * setListener must be called before back can be clicked, because there is no null check.
     */
    private void onBackClicked(View v) {
        listener.onBack();
    }

    /**
     * Team and channel ids come from the ChannelViewModel shared through getActivity(). The name is passed
     * exactly as typed, even when empty.
     */
    private void onSendClicked(View v) {
        int teamId = callViewModel.getTeamId();
        String chatId = callViewModel.getChannelId();
        sessionViewModel.joinChannel(delegate.get(), teamId, chatId, binding.etName.getText().toString());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCreateSupportSessionNewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When either value is null, no view models are obtained and the buttons get no click
        // handlers.
        if (getActivity() == null || getParentFragment() == null) {
            return;
        }

        // Keyed on getParentFragment() rather than on this fragment, so the join result can be observed outside
        // this fragment.
        sessionViewModel = new ViewModelProvider(getParentFragment(), new ServiceDeskDataViewModelFactory(getResources())).get(ServiceDeskDataViewModel.class);
        callViewModel = new ViewModelProvider(getActivity(), new ChannelViewModelFactory()).get(ChannelViewModel.class);
        delegate = ((AppComponent) getContext().getApplicationContext()).getDeviceInfo();

        binding.ibClose.setOnClickListener(v -> onBackClicked(v));
        binding.btCreate.setOnClickListener(v -> onSendClicked(v));
    }

    public void setListener(CreateSupportSessionListener listener) {
        this.listener = listener;
    }

    public interface CreateSupportSessionListener {
        void onBack();
    }
}
