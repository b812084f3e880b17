/*
 * Plain holder for one slice's colour (black until set), angle, label, Path and Region; setters
 * store values as given and getters return them, with no checks and no derived state.
 */
package com.lenovo.browser.firework.chart;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

public class PieSlice {
    private int color = Color.BLACK;
    private float angle;
    private String label;
    private Path path;
    /**
     * Nothing here keeps region in step with path; each is replaced only by its own setter.
     */
    private Region region;

    public String getLabel() {
        return label;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public float getAngle() {
        return angle;
    }

    public Path getPath() {
        return path;
    }

    public Region getRegion() {
        return region;
    }
}
