/*
 * Navigates to the clipboard-sync page: a tap replaces the preference_content container, through
 * the owning SettingsFragment's parent fragment manager, with a new ClipboardSyncFragment and puts
 * that change on the back stack.
 */
package com.galsario.remote.preference;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.galsario.remote.pcp.v2.R;

class FirstFragmentClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    FirstFragmentClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        fragment.getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.preference_content, new ClipboardSyncFragment())
                .addToBackStack(null)
                .commit();
        // Returning true marks the click as handled.
        return true;
    }
}
