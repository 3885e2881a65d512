package com.galsario.remote.session.input;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker type for converted events; the handler tells them apart with instanceof on the
 * converter's result.
 */
public interface InputEvent
{
    /**
     * hardware event type
     */
    @IntDef({TYPE_MOUSE, TYPE_TOUCH, TYPE_STYLUS, TYPE_KEY})
    @Retention(RetentionPolicy.SOURCE)
    @interface TypeDef { }
    int TYPE_MOUSE = 0;
    int TYPE_TOUCH = 1;
    int TYPE_STYLUS = 2;
    int TYPE_KEY = 3;

    /**
     * Marker for raw samples such as mouse, multi-touch and stylus data passed to a converter.
     */
    interface RawInputData {}

    /**
     * Each time raw input data come, the converter converts the data to a certain {@link InputEvent}
     */
    interface InputEventConverter
    {
        /**
         * A null result means no converter for that type, and the caller drops the input.
         */
        interface ConverterProvider {
            @Nullable
            InputEventConverter get(@InputEvent.TypeDef int type);
        }

        /**
         * Convert the rawdata to InputEvent, the return type can be specific in the implementation
         * @param data  input raw event
         * @return target format
         */
        @Nullable
        InputEvent convert(@Nullable RawInputData data);
    }
}
