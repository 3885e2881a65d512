package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.Resource;
import com.galsario.remote.login.SignupResult;
import com.galsario.remote.signup.SignUpAgent;
import com.galsario.remote.signup.model.SignUpArgument;

/**
 * Runs one sign-up at a time through the agent and publishes it as a Resource: loading, then
 * success (code 0), cancel (-1) or an error carrying the result. The agent answers on its worker
 * thread, so results are posted.
 */
public class SignupViewModel extends ViewModel implements SignUpAgent.SignUpCallback {
    public final MutableLiveData<Resource<SignupResult>> result = new MutableLiveData<>();

    private final SignUpAgent agent;

    public SignupViewModel(SignUpAgent agent) {
        this.agent = agent;
    }

    public void signup(SignUpArgument argument) {
        result.setValue(Resource.loading(null));
        agent.start(argument, this);
    }

    public void cancel() {
        agent.reset();
    }

    @Override
    public void onResult(SignupResult signupResult) {
        if (signupResult.resultCode == 0) {
            result.postValue(Resource.success(signupResult));
        } else if (signupResult.resultCode == -1) {
            result.postValue(Resource.cancel(signupResult));
        } else {
            result.postValue(Resource.error(null, signupResult));
        }
    }

    @Override
    protected void onCleared() {
        agent.reset();
    }
}
