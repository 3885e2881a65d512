package com.galsario.remote.diagnostics.log;

/**
 * A logged message: when, at which level and in which category it was logged, and its text.
 */
public class LogMessageItem implements LogItem {
    private final String date;
    private final String level;
    private final String category;
    private final String description;

    public LogMessageItem(String date, String level, String category, String description) {
        this.date = date;
        this.level = level;
        this.category = category;
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public String getLevel() {
        return level;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }
}
