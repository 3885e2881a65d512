/*
 * Shows a static help page: it sets the action bar title to the hints category and inflates the
 * streamer help layout through view binding.
 */
package com.galsario.remote.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ui.binding.HelpStreamerBinding;

import com.galsario.remote.pcp.v2.R;

public class HintsFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState)
    {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.settings_category_hints);

        // Inflated without attaching to container; the fragment framework adds the returned root
        // view itself.
        HelpStreamerBinding binding = HelpStreamerBinding.inflate(getLayoutInflater(), container, false);
        // The offline help text is a format string, and the fixed integer 30 is substituted into
        // its placeholder.
        binding.offlineStreamTxt.setText(String.format(getString(R.string.help_streamer_list_2_offline),
                Integer.valueOf(30)));
        return binding.getRoot();
    }
}
