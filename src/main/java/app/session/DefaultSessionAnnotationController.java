/*
 * Session-side annotation control over a ModeCommands client, an AnnotationModeController rule and
 * a SessionContext. setAnnotationMode sends the command, then records the mode on the rule; modes
 * the rule dispatches come back through onRuleMode and handleResponse to the SessionListener's
 * onResponse. A view-only state (0 normal, 1 view-only, 2 disabled) is derived from the enabled
 * flag and the last view-only request, written to the context and reported through onModeChanged.
 */
package app.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.session.tracking.SessionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSessionAnnotationController implements SessionAnnotationController {
    private final Logger logger = LoggerFactory.getLogger("ST-Annotation");

    @Nullable
    private SessionListener listener;
    @NonNull
    private final ModeCommands client;
    @NonNull
    private final AnnotationModeController rule;
    @NonNull
    private final SessionContext context;

    /**
     * Null until setViewOnly is first called; setEnabled treats null as false.
     */
    private Boolean viewOnlyRequest;
    private int annotationMode = 0;
    private int response = 0;
    private boolean enabled = true;

    // 0: normal, 1: viewOnly, 2: disabled
    private int viewOnlyMode = 0;

    public DefaultSessionAnnotationController(ModeCommands client, AnnotationModeController rule, SessionContext context) {
        this.client = client;
        this.rule = rule;
        this.context = context;

        // The check runs before the rule is used, so a null argument throws here rather than
        // failing on setListener.
        if (null == client || null == rule || null == context) {
            throw new IllegalArgumentException("Client/Rule/Context should not null");
        }

        rule.setListener(this::onRuleMode);
    }

    /**
     * @param mode 0 normal, 1 viewOnly, 2 disabled
     */
    private void applyViewOnlyMode(int mode) {
        logger.trace("");
        // Repeating the current mode is a no-op, so the context and the listener see only changes.
        if (viewOnlyMode == mode) {
            return;
        }

        // Leaving view-only resets annotation to 0 first. setAnnotationMode(0) sends setModeThree
        // and does not call back into setViewOnly, so there is no recursion.
        if (0 == mode) {
            setAnnotationMode(0);
        }
        viewOnlyMode = mode;

        logger.debug("Change session viewOnly mode to:{}", viewOnlyMode);
        context.setStatusFlags(viewOnlyMode);
        if (null != listener) {
            listener.onModeChanged(mode);
        }
    }

    // A callback of {@link AnnotationModeController}
    private void onRuleMode(int mode) {
        handleResponse(mode);
    }

    @Override
    public void requestMode(int mode) {
        rule.requestMode(mode);
    }

    @Override
    public void setListener(@Nullable SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Change session viewOnly mode
     *
     * @param viewOnly enable viewOnly mode when is true
     */
    @Override
    public void setViewOnly(boolean viewOnly) {
        viewOnlyRequest = viewOnly;
        // Disabled wins over the request: while enabled is false, the result is 2 whatever
        // viewOnly is.
        applyViewOnlyMode(!enabled ? 2 : viewOnly ? 1 : 0);
    }

    @Override
    public void annotate() {
        client.setModeOne();
    }

    @Override
    public void setAnnotationMode(int annotationMode) {
        logger.debug("Session request SRS switch annotation mode to: {}", annotationMode);

        // Annotation needs viewOnly mode, switch to it first when in normal mode
        if (0 == viewOnlyMode && (1 == annotationMode || 2 == annotationMode)) {
            logger.debug("RuntimeException: please make sure that SRC in viewOnly mode before request annotation");
            // viewOnlyMode is 0 only while enabled, so this applies 1 and does not re-enter
            // setAnnotationMode.
            setViewOnly(true);
        }

        // Effective immediately
        this.annotationMode = annotationMode;
        context.setRetryLimit(this.annotationMode);
        // Apply request to server
        switch (annotationMode) {
            case 1:
                client.setModeZero();
                break;
            case 2:
                client.setModeTwo();
                break;
            default:
                client.setModeThree();
                break;
        }
        // Set current mode, cross check after server's response
        rule.setCurrentMode(annotationMode);
    }

    @Override
    public void setEnabled(boolean enabled) {
        logger.trace("enable:{}", enabled);
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        // Re-enabling restores the last view-only request: after setEnabled(false) gives 2,
        // setEnabled(true) with no prior setViewOnly gives 0, which resets annotation mode to 0.
        applyViewOnlyMode(!enabled ? 2 : Boolean.TRUE.equals(viewOnlyRequest) ? 1 : 0);
    }

    /**
     * Stores the mode reported by the rule and forwards it to the listener
     */
    @VisibleForTesting
    public void handleResponse(int response) {
        logger.trace("response:{}", response);
        this.response = response;

        if (null != listener) {
            listener.onResponse(response);
        }
    }
}
