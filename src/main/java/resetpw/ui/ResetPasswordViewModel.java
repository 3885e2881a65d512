/*
 * Drives a password reset through the repository and publishes its progress in result.
 * resetPassword marks it loading and starts the request with this object as callback.
 * onResetResult maps the repository's outcome to success, cancel or error.
 */
package resetpw.ui;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.BaseViewModel;
import com.galsario.remote.Resource;
import com.galsario.remote.resetpw.ResetPwdInput;
import com.galsario.remote.resetpw.ResetPwdRepository;
import com.galsario.remote.resetpw.ResetPwdResult;

/**
 * ViewModel for resetting the password.
 */
public class ResetPasswordViewModel extends BaseViewModel implements ResetPwdRepository.ResetCallback {

    public final MutableLiveData<Resource<ResetPwdResult>> result = new MutableLiveData<>();
    private final ResetPwdRepository repository;

    public ResetPasswordViewModel(ResetPwdRepository repository) {
        this.repository = repository;
    }

    public void cancel() {
        repository.cancel();
    }

    @MainThread
    public void resetPassword(ResetPwdInput input) {
        // setValue updates synchronously, which LiveData allows only on the main thread.
        result.setValue(Resource.loading(null));
        repository.resetPassword(input, this);
    }

    @Override
    public void onResetResult(ResetPwdResult rawResult) {
        if (rawResult == null) {
            // postValue lets the callback arrive on any thread.
            result.postValue(Resource.error("unknown error", null));
        } else if (rawResult.resultCode == 0) {
            result.postValue(Resource.success(null));
        } else if (rawResult.resultCode == -1) {
            result.postValue(Resource.cancel(null));
        } else {
            // Codes other than 0 and -1 become an error carrying the raw result.
            result.postValue(Resource.error(null, rawResult));
        }
    }
}
