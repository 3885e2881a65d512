package shortcut;

/**
 * A shortcut row of the gamepad help: the key's icon and its name.
 */
public class KeyShortcut {
    public final int iconId;
    public final String name;

    public KeyShortcut(int iconId, String name) {
        this.iconId = iconId;
        this.name = name;
    }
}
