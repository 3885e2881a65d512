/*
 * Simple XML binding of a numeric keypad, which has only the common widget and device attributes,
 * so the inherited apply is enough.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.NumericKeypadInfo;

public class NumericKeypadInfoImpl extends WidgetInfoImpl<NumericKeypadInfo> {
    public NumericKeypadInfoImpl() {
        super(new NumericKeypadInfo(), false);
    }

    private NumericKeypadInfoImpl(NumericKeypadInfo data) {
        super(data, true);
    }

    public static NumericKeypadInfoImpl wrap(NumericKeypadInfo data) {
        return new NumericKeypadInfoImpl(data);
    }
}
