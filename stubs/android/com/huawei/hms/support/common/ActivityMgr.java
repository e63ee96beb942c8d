// Stand-in for Huawei HMS's ActivityMgr: no HMS here, so init does nothing.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application application) {
    }
}
