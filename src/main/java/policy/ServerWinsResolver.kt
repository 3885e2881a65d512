/*
 * Implements PolicyWrapper.MergeHandler so that every conflict is resolved for the server copy.
 * Each override receives a local value and a server value and returns the server argument as it
 * came in, never reading local. Items, schedules, custom headers and system alerts are all handled
 * this way. No state is kept, so calls can come in any order. Because the class is open, a
 * subclass can override single methods to merge differently and keep the server-wins rule for the
 * rest.
 */
package policy

import com.galsario.fulong.json.FulongAlertProfileJson
import com.galsario.fulong.json.FulongCustomHttpHeader
import com.galsario.fulong.json.FulongPolicyScheduleJson
import com.galsario.fulong.json.FulongPolicySystemAlert
import com.galsario.fulong.json.FulongPolicysJson.FulongPolicyItemJson

/**
 * 選擇 Server 的設定值
 */
public open class ServerWinsResolver : PolicyWrapper.MergeHandler {

    /**
     * Local may be null, for example when nothing exists on the local side. The result is the
     * non-null server item either way.
     */
    override fun a(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun b(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun c(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun d(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun e(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    /**
     * Schedule conflicts follow the same rule, and the returned object is the very server argument
     * that was passed in.
     */
    override fun f(
        local: FulongPolicyScheduleJson?,
        server: FulongPolicyScheduleJson,
    ): FulongPolicyScheduleJson {
        return server
    }

    override fun g(
        local: FulongPolicyScheduleJson?,
        server: FulongPolicyScheduleJson,
    ): FulongPolicyScheduleJson {
        return server
    }

    /**
     * A server custom HTTP header replaces the local one as a whole; fields are not merged one by
     * one.
     */
    override fun h(
        local: FulongCustomHttpHeader?,
        server: FulongCustomHttpHeader,
    ): FulongCustomHttpHeader {
        return server
    }

    override fun i(
        local: FulongPolicyScheduleJson?,
        server: FulongPolicyScheduleJson,
    ): FulongPolicyScheduleJson {
        return server
    }

    override fun j(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun k(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun l(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    /**
     * Unlike the other overrides, local is non-null here and an alert profile is also passed. Both
     * are ignored, and the server alert wins.
     */
    override fun m(
        local: FulongPolicySystemAlert,
        server: FulongPolicySystemAlert,
        profileJson: FulongAlertProfileJson?,
    ): FulongPolicySystemAlert {
        return server
    }

    override fun n(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    override fun o(
        local: FulongPolicyScheduleJson?,
        server: FulongPolicyScheduleJson,
    ): FulongPolicyScheduleJson {
        return server
    }

    override fun p(
        local: FulongPolicyScheduleJson?,
        server: FulongPolicyScheduleJson,
    ): FulongPolicyScheduleJson {
        return server
    }

    override fun q(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }

    /**
     * This last override follows the same rule. A subclass that needs local data here must
     * override this method itself.
     */
    override fun r(
        local: FulongPolicyItemJson?,
        server: FulongPolicyItemJson,
    ): FulongPolicyItemJson {
        return server
    }
}
