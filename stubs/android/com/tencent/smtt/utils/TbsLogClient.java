// Stand-in for Tencent X5's TbsLogClient: with no X5 core there is no core log, so writing it to disk writes nothing.
package com.tencent.smtt.utils;

import android.content.Context;

public class TbsLogClient {

    public TbsLogClient(Context context) {
    }

    public void writeLogToDisk() {
    }
}
