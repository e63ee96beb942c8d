/*
 * Maps the service type strings "remote" and "guide" to constants.
 */
package app.workbench.service;

import android.text.TextUtils;

public enum ServiceMode {
    REMOTE("remote"),
    GUIDE("guide");

    private final String value;

    ServiceMode(String value) {
        this.value = value;
    }

    /**
     * An unknown or null value falls back to REMOTE, so "video" gives REMOTE.
     */
    public static ServiceMode statusOfValue(String value) {
        ServiceMode[] values = ServiceMode.values();
        for (ServiceMode status : values) {
            if (TextUtils.equals(status.getValue(), value)) {
                return status;
            }
        }
        return ServiceMode.REMOTE;
    }

    public String getValue() {
        return value;
    }
}
