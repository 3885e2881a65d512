package bean;

/**
 * One row of a plan's feature list: icon, title, text, and whether the row links to more about
 * the feature (the highlighted row).
 */
public class FeatureItem {
    private final int iconId;
    private final String title;
    private final String summary;
    private final boolean link;

    public FeatureItem(int iconId, String title, String summary, boolean link) {
        this.iconId = iconId;
        this.title = title;
        this.summary = summary;
        this.link = link;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public boolean hasLink() {
        return link;
    }
}
