/*
 * Chooses the converter for each input type from one current mode, plus an eraser flag that only
 * the stylus lookup reads. get is called for every event, so setMode and setEraserMode affect the
 * next conversion.
 */
package com.galsario.remote.session.input;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.galsario.remote.session.input.mouse.MouseMapper;
import com.galsario.remote.session.input.mtouch.MtouchConverter;
import com.galsario.remote.session.input.stylus.StylusConverter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provide basic switch logic for
 *
 * {@link InputHandlerSelector.ModeDef}.
 *
 * For each mode, it provides the mouse, multitouch and stylus converters
 */
public class InputHandlerSelector implements InputEvent.InputEventConverter.ConverterProvider
{
    /**
     * Input mode
     */
    @IntDef({MODE_MOUSE, MODE_TOUCH, MODE_STYLUS, MODE_ALT, MODE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeDef {}
    public static final int MODE_MOUSE = 0;
    public static final int MODE_TOUCH = 1;
    public static final int MODE_STYLUS = 2;
    public static final int MODE_ALT = 3;
    public static final int MODE_NONE = 4;

    /**
     * Starts as MODE_MOUSE, so before any setMode call mouse input uses DEFAULT_MAPPER and stylus
     * input uses the mouse or flag converter.
     */
    private
    @ModeDef
    int mode = MODE_MOUSE;

    /**
     * A mode value not listed falls back to DEFAULT_MAPPER, while MODE_NONE returns null so mouse
     * input is not converted.
     */
    private InputEvent.InputEventConverter mouseHandlers() {
        switch (mode) {
        case MODE_TOUCH:
            return MouseMapper.ALT_MAPPER_D;
        case MODE_STYLUS:
            return MouseMapper.ALT_MAPPER_B;
        case MODE_ALT:
            return MouseMapper.ALT_MAPPER_C;
        case MODE_MOUSE:
            return MouseMapper.DEFAULT_MAPPER;
        case MODE_NONE:
            return null;
        default:
            return MouseMapper.DEFAULT_MAPPER;
        }
    }

    /**
     * Multitouch uses the same converter in every mode except MODE_NONE.
     */
    private InputEvent.InputEventConverter touchHandlers() {
        switch (mode) {
        case MODE_NONE:
            return null;
        default:
            return MtouchConverter.DEFAULT;
        }
    }

    private InputEvent.InputEventConverter stylusHandlers() {
        switch (mode) {
        case MODE_TOUCH:
            return StylusConverter.PEN_CONVERTER;
        case MODE_STYLUS:
            return StylusConverter.HOVER_CONVERTER;
        case MODE_ALT:
            return StylusConverter.TOOL_CONVERTER;
        case MODE_NONE:
            return null;
        case MODE_MOUSE:
        default:
            // The eraser flag is read only here, in MODE_MOUSE or a mode not listed: true picks
            // FLAG_CONVERTER and false picks MOUSE_CONVERTER.
            return stylusEraserMode ? StylusConverter.FLAG_CONVERTER : StylusConverter.MOUSE_CONVERTER;
        }
    }

    public void setEraserMode(boolean enable) {
        if (stylusEraserMode != enable) {
            stylusEraserMode = enable;
        }
    }

    public void setMode(@ModeDef int mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }

    private boolean stylusEraserMode;

    /**
     * TYPE_KEY and any unknown type return null, so key events get no converter.
     */
    @Nullable
    @Override
    public InputEvent.InputEventConverter get(@InputEvent.TypeDef int type) {
        switch (type) {
        case InputEvent.TYPE_MOUSE:
            return mouseHandlers();
        case InputEvent.TYPE_TOUCH:
            return touchHandlers();
        case InputEvent.TYPE_STYLUS:
            return stylusHandlers();
        default:
            return null;
        }
    }
}
