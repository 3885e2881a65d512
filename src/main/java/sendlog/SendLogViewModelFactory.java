/*
 * Builds SendLogViewModel instances for a ViewModelProvider. It wires one SendLogAgentImpl from
 * the application's log registry, the device session and the given lookup settings, and every view
 * model it creates shares that agent, the registry and the account.
 */
package sendlog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.preference.FragmentSendLog;
import com.galsario.remote.preference.sendlog.SendLogAgent;
import com.galsario.remote.preference.sendlog.SendLogAgentImpl;
import com.galsario.remote.utils.log.LogUploadRegistry;

public class SendLogViewModelFactory implements ViewModelProvider.Factory {
    private final SendLogAgent sendLogAgent;
    private final LogUploadRegistry logHelper;
    private final String account;

    public SendLogViewModelFactory(
            Context context,
            LookupSettings lmHolder,
            String account,
            FragmentSendLog.UploadLogIdStore persist) {
        // The application context must be a RemoteApp, or this cast throws ClassCastException.
        RemoteApp app = (RemoteApp) context.getApplicationContext();
        SessionSupplier session = app.getDeviceInfo();

        this.account = account;
        this.logHelper = app.getLogBuffer();
        SendLogAgentImpl agent = new SendLogAgentImpl(logHelper, session, lmHolder);
        // The persist callback is set on the agent before any view model exists, so an upload
        // resumed in the view model constructor already has it.
        agent.setPersistCallback(persist);
        this.sendLogAgent = agent;
    }

    @Override
    public @NonNull <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts SendLogViewModel or any supertype such as ViewModel; any other
        // class falls through and returns null.
        if (modelClass.isAssignableFrom(SendLogViewModel.class)) {
            try {
                // The unchecked cast holds because modelClass is a supertype of SendLogViewModel;
                // a constructor exception is rethrown as IllegalArgumentException without its
                // cause.
                return (T) new SendLogViewModel(sendLogAgent, logHelper, account);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
