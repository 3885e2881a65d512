/*
 * Shows one text value from a support-session view model shared with the parent fragment,
 * switching between an empty placeholder and a text view. onCreateView inflates the binding, and
 * onViewCreated gets the view model and observes its searchKeyword LiveData, sending each value to
 * showComment. The fragment has to be added as a child fragment, because the provider is built
 * from getParentFragment().
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.LayoutSessionCommentInfoBinding;

import com.galsario.remote.servicedesk.ServiceDeskSessionViewModelFactory;
import com.galsario.remote.servicedesk.SupportSessionViewModel;
import com.galsario.remote.utils.StringUtils;

public class CommentFragment extends Fragment {
    private LayoutSessionCommentInfoBinding binding;
    private SupportSessionViewModel viewModel;

    /**
     * Exactly one of emptyLayout and commentView is visible after each call. An empty or null
     * value shows the placeholder and leaves the old text in the hidden view. Any other value
     * shows the view and replaces its text. Runs only from the observer, so the binding already
     * exists.
     */
    private void showComment(String item) {
        if (StringUtils.isEmpty(item)) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.commentView.setVisibility(View.GONE);
        } else {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.commentView.setVisibility(View.VISIBLE);
            binding.commentView.setText(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = LayoutSessionCommentInfoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is keyed on getParentFragment(), so every fragment using the same owner gets this same
        // view model instance.
        viewModel = new ViewModelProvider(getParentFragment(), new ServiceDeskSessionViewModelFactory()).get(SupportSessionViewModel.class);
        CommentFragment self = this;
        // Observed with getViewLifecycleOwner() as lifecycle owner. Each new value replaces the text shown.
        viewModel.searchKeyword.observe(getViewLifecycleOwner(), keyword -> self.showComment(keyword));
    }
}
