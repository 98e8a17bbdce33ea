/*
 * Holds one success flag, which stays false until setSuccess sets it.
 */
package com.evdator.mbooru.bean;

public class FavBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
