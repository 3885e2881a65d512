/*
 * Describes one selectable option by code, name and optional value, with a mutable selection
 * marker that starts at 0.
 */
package com.galsario.remote.bean;

public class OptionItem {
    public final int code;

    public final String name;

    public final Integer value;

    private int selected;


    public OptionItem(int code, String name, Integer value)
    {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * A null value reads as 0, so this getter cannot tell an absent value from a real 0.
     */
    public int getValue() {
        return value == null ? 0 : value;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }


}
