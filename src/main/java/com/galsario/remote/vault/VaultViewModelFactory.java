/*
 * Supplies VaultViewModel with the decryptor and resources it needs, since it has no no-argument
 * constructor.
 */
package com.galsario.remote.vault;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class VaultViewModelFactory implements ViewModelProvider.Factory {

    private final AesDecryptor decryptor;
    private final Resources resources;

    public VaultViewModelFactory(AesDecryptor decryptor, Resources resources) {
        this.decryptor = decryptor;
        this.resources = resources;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches VaultViewModel or any of its supertypes; any unrelated class gets null. Failures
        // during construction become an IllegalArgumentException.
        if (modelClass.isAssignableFrom(VaultViewModel.class)) {
            try {
                return (T) new VaultViewModel(decryptor, resources);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }

        return null;
    }
}
