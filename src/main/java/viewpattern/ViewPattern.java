package viewpattern;

/**
 * One entry of the computer list's view menu: how the list is laid out (computers, groups,
 * all groups collapsed or expanded) or what it shows, with its label and check state.
 */
public class ViewPattern {

    /** The ordinal is stored in the settings and used as the menu row's view type. */
    public enum ConditionType {
        VP_COMPUTER,
        VP_GROUP,
        VP_COLLAPSE_ALL,
        VP_EXPAND_ALL,
        VP_SHOW_OFFLINE,
        VP_SHOW_DEVICE_NAME,
        VP_SHOW_NOTES,
        VP_SHOW_LOGON_USER,
        VP_SHOW_FAVORITES_ONLY,
        VP_COMPACT
    }

    private final ConditionType type;
    private final int labelRes;
    private boolean checked;
    private boolean enabled = true;

    public ViewPattern(ConditionType type, int labelRes) {
        this.type = type;
        this.labelRes = labelRes;
    }

    public ConditionType getType() {
        return type;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public ViewPattern setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ViewPattern setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
