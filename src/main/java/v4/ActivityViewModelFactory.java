/*
 * Supplies ViewModelProvider with a ConnectorViewModel backed by a DefaultSessionConnector built
 * on the application context, and refuses every other requested class.
 */
package v4;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.session.connector.mvvm.model.DefaultSessionConnector;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;

/**
 * Creates the session screens' connector view model, connecting through the app's session
 * connector.
 */
public class ActivityViewModelFactory implements ViewModelProvider.Factory {
    private final Context context;

    public ActivityViewModelFactory(@NonNull Context context) {
        // Only the application context is kept, so a view model that outlives an activity does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts ConnectorViewModel or any of its supertypes, such as ViewModel
        // itself.
        if (modelClass.isAssignableFrom(ConnectorViewModel.class)) {
            return (T) new ConnectorViewModel(new DefaultSessionConnector(context));
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
