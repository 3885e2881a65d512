/*
 * Supplies the sign-up view model to a ViewModelProvider. Each create call builds a new agent from
 * the app component's device info and lookup client.
 */
package factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.AppComponent;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.signup.SignUpAgentImpl;

import viewmodel.SignupViewModel;

/**
 * Creates the sign-up view model with an agent on the app's cloud session and lookup.
 */
public class SignupViewModelFactory implements ViewModelProvider.Factory {
    private final AppComponent app;

    public SignupViewModelFactory(@NonNull AppComponent app, @NonNull AppPreferences2 preferences) {
        this.app = app;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True only when the requested class is SignupViewModel or one of its supertypes, so the
        // unchecked cast holds. Any other class throws.
        if (modelClass.isAssignableFrom(SignupViewModel.class)) {
            return (T) new SignupViewModel(new SignUpAgentImpl(app.getDeviceInfo(), app.getLookupClient()));
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
