/*
 * Immutable name and code pair that is compared by value.
 */
package com.galsario.remote.bean;

import com.galsario.remote.utils.ObjectUtils;

public class NameCode {

    private final String name;
    private final int code;

    public NameCode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Equal only to an object of exactly this class with the same code and the same name; hashCode
     * uses the same two fields, so equal pairs hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NameCode nameCode = (NameCode) o;
        return code == nameCode.code && ObjectUtils.equals(name, nameCode.name);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(name, code);
    }
}
