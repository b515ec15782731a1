package com.cyvaren.app.teacher.menu.item.analytics;

/**
 * One row of an analytics card: a titled count with its share as a progress value and its colour.
 */
public class AnalyticItem {

    private String title;
    private int value;
    private int indicatorColor;
    private float progress;

    public AnalyticItem(String title, int value, int indicatorColor, float progress) {
        this.title = title;
        this.value = value;
        this.indicatorColor = indicatorColor;
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public float getProgress() {
        return progress;
    }
}
