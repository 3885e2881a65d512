/*
 * Forwards input from the InputEventHandler base to the session bound by bindService. Mouse,
 * touch, wheel and click events go to the client service, stylus events are injected only into a
 * RemoteSession, and text is typed as one key press per char or code point. Every send is skipped
 * while no service is bound. unbindService clears the binding only when both the session id and
 * the service match, so an unbind for an earlier session leaves a later binding in place.
 */
package com.galsario.remote.session.input;

import android.os.Build;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.input.stylus.SessionStylusBean;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;

import java.util.function.IntConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionInputHandler extends InputEventHandler {
    private final Logger logger = LoggerFactory.getLogger("ST-InputEvent");
    private ClientServiceApi service;
    private long sessionId;
    public static final long DEFAULT_KEY_INTERVAL = 65;
    /**
     * Milliseconds between key presses for typeTextSlow. At 0, the default, keys are sent back to
     * back.
     */
    private long keyInterval = 0;
    /**
     * When set on API 24 or later, each code point is one key press, so a surrogate pair goes out
     * once instead of as two chars.
     */
    private boolean codePointMode;
    private final long startTime = 0;
    private SessionStylusBean lastStylus;

    public SessionInputHandler(InputEvent.InputEventConverter.ConverterProvider provider) {
        super(provider);
    }

    private void typeSequence(CharSequence text, long interval) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // CharSequence.codePoints is used only from API 24 on. On older versions the char loop
        // runs even in code-point mode.
        if (codePointMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Counted up front so the pause after the last code point can be skipped. For a letter
            // followed by one emoji, the count is 2 while text.length() is 3.
            long length = String.valueOf(text).codePointCount(0, text.length());
            logger.trace("codePoints count:{}", length);

            text.codePoints().forEach(
                    new IntConsumer() {
                        long index = 0;

                        @Override
                        public void accept(int value) {
                            logger.trace("index:{}, value:{}", index, value);
                            sendKeyPress(value);
                            if (interval > 0) {
                                // The comparison uses index before it is incremented, so with 3
                                // code points the pauses follow only the 1st and 2nd. With no
                                // interval, index stays 0.
                                if (index++ < length - 1) {
                                    try {
                                        Thread.sleep(interval);
                                    } catch (Exception e) {
                                        // Restoring the interrupt flag makes every later sleep
                                        // throw at once, so the rest of the text is sent without
                                        // pauses.
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        }
                    }
            );
        } else {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                // Each UTF-16 char is sent on its own, so a surrogate pair arrives as two key
                // presses.
                sendKeyPress(ch);
                if (interval > 0) {
                    if (i < text.length() - 1) {
                        try {
                            Thread.sleep(interval);
                        } catch (Exception e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void typeTextSlow(CharSequence text) {
        typeSequence(text, keyInterval);
    }

    @Override
    public void sendWheel(int x, int y, int delta) {
        if (service != null) {
            service.sendKeyboard(sessionId, new ControlMessage(x, delta, y));
        }
    }

    @Override
    public void typeText(CharSequence text) {
        typeSequence(text, 0);
    }

    @Override
    public void sendMouseEvent(int x, int y, int button) {
        if (service != null) {
            service.sendMouse(sessionId, new ControlMessage(x, y, button));
        }
    }

    @Override
    protected void handleMouse(@NonNull ControlMessage message) {
        if (service != null) {
            service.sendMouse(sessionId, message);
        }
    }

    @Override
    protected void handleStylus(@NonNull SessionStylusBean stylusBean) {
        if (service != null) {
            // Stylus events reach only RemoteSession sessions. Every other session type drops
            // them.
            BaseSession session = service.getSessionById(sessionId);
            if (session instanceof RemoteSession) {
                //过滤相同事件，以免注入风暴
                if (ObjectUtils.equal(stylusBean, lastStylus)) {
                    logger.warn("Filter out the same events to prevent injection storms");
                    return;
                }
                // lastStylus changes only when an event is injected, so only a repeat of the
                // immediately preceding event is filtered.
                lastStylus = stylusBean;
                ((RemoteSession) session).injectStylus(stylusBean);
            }
        }
    }

    @Override
    protected void handleTouch(@NonNull ControlMessage message) {
        if (service != null) {
            service.sendMouse(sessionId, message);
        }
    }

    public void setCodePointMode(boolean codePointMode) {
        this.codePointMode = codePointMode;
    }

    /**
     * Types text the way the server takes it: whole code points for ServerTypes.INPUT_CODE_POINTS,
     * UTF-16 chars otherwise.
     */
    public void setServerType(int inputType) {
        logger.info("set server input type:{}", inputType);
        setCodePointMode(inputType == com.galsario.remote.utils.ServerTypes.INPUT_CODE_POINTS);
    }

    /**
     * Until this is called, every send in this class is skipped because service is null.
     */
    public final void bindService(long sessionId, ClientServiceApi service) {
        this.sessionId = sessionId;
        this.service = service;
    }

    public void setKeyInterval(long keyInterval) {
        logger.info("set keyEvent interval:{}", keyInterval);
        this.keyInterval = keyInterval;
    }

    public final void unbindService(long sessionId, ClientServiceApi service) {
        if (sessionId == this.sessionId && ObjectUtils.equal(this.service, service)) {
            // Returns the handler to its unbound state, in which sends are skipped.
            this.sessionId = 0;
            this.service = null;
        }
    }
}
