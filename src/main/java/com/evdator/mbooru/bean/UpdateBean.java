/*
 * Holds a single tag_name value, stored as a double.
 */
package com.evdator.mbooru.bean;

public class UpdateBean {
    private double tag_name;

    public double getTag_name() {
        return tag_name;
    }

    public void setTag_name(double tag_name) {
        this.tag_name = tag_name;
    }
}
