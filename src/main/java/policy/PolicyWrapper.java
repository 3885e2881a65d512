package policy;

import com.galsario.fulong.json.FulongAlertProfileJson;
import com.galsario.fulong.json.FulongCustomHttpHeader;
import com.galsario.fulong.json.FulongPolicyScheduleJson;
import com.galsario.fulong.json.FulongPolicySystemAlert;
import com.galsario.fulong.json.FulongPolicysJson;
import com.galsario.fulong.json.FulongPolicysJson.FulongPolicyItemJson;

import java.util.Objects;

/**
 * The policy this device holds and proposes to the web service. {@link #update} takes the
 * service's answer: no policy back means the proposal was rejected; a policy back is accepted and
 * kept, and when its preference policy (id and md5) differs from the one proposed, the kept
 * policy has to be sent once more so that both sides agree.
 */
public class PolicyWrapper {
    private FulongPolicysJson policy;

    public PolicyWrapper(FulongPolicysJson policy) {
        this.policy = policy;
    }

    public FulongPolicysJson getPolicy() {
        return policy;
    }

    public PolicyState update(FulongPolicysJson server) {
        if (server == null || server.getPolicy() == null) {
            return new PolicyState(false, true, false);
        }
        boolean same = policy != null && samePreference(policy.getPreferencePolicy(), server.getPreferencePolicy());
        boolean readonly = policy != null && Boolean.TRUE.equals(policy.getReadonly());
        policy = server;
        policy.setReadonly(readonly);
        return new PolicyState(true, false, !same);
    }

    private static boolean samePreference(FulongPolicysJson.FulongPreferencePolicy a, FulongPolicysJson.FulongPreferencePolicy b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Objects.equals(a.getId(), b.getId()) && Objects.equals(a.getMd5(), b.getMd5());
    }

    /**
     * Hooks that pick between a local (may be null) and a server policy value.
     */
    public interface MergeHandler {
        FulongPolicyItemJson a(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson b(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson c(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson d(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson e(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyScheduleJson f(FulongPolicyScheduleJson local, FulongPolicyScheduleJson server);

        FulongPolicyScheduleJson g(FulongPolicyScheduleJson local, FulongPolicyScheduleJson server);

        FulongCustomHttpHeader h(FulongCustomHttpHeader local, FulongCustomHttpHeader server);

        FulongPolicyScheduleJson i(FulongPolicyScheduleJson local, FulongPolicyScheduleJson server);

        FulongPolicyItemJson j(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson k(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson l(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicySystemAlert m(FulongPolicySystemAlert local, FulongPolicySystemAlert server, FulongAlertProfileJson profileJson);

        FulongPolicyItemJson n(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyScheduleJson o(FulongPolicyScheduleJson local, FulongPolicyScheduleJson server);

        FulongPolicyScheduleJson p(FulongPolicyScheduleJson local, FulongPolicyScheduleJson server);

        FulongPolicyItemJson q(FulongPolicyItemJson local, FulongPolicyItemJson server);

        FulongPolicyItemJson r(FulongPolicyItemJson local, FulongPolicyItemJson server);
    }

    /**
     * How the service answered a proposed policy.
     */
    public static final class PolicyState {
        private final boolean accepted;
        private final boolean rejected;
        private final boolean retry;

        PolicyState(boolean accepted, boolean rejected, boolean retry) {
            this.accepted = accepted;
            this.rejected = rejected;
            this.retry = retry;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public boolean isRejected() {
            return rejected;
        }

        public boolean needsRetry() {
            return retry;
        }
    }
}
