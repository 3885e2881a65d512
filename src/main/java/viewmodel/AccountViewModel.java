package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the app's privacy policy is agreed, shared by the portal and its OOBE screen: the
 * portal shows OOBE while it is false and sign-in (or the main screen) once it is true. Null until
 * the portal has set the stored answer.
 */
public class AccountViewModel extends ViewModel {
    private final MutableLiveData<Boolean> privacyAgreed = new MutableLiveData<>();

    public LiveData<Boolean> getPrivacyAgreed() {
        return privacyAgreed;
    }

    public void setPrivacyAgreed(boolean agreed) {
        privacyAgreed.setValue(agreed);
    }
}
