// Stand-in for OkGo's Progress: state of one download task (OkServer).
package com.lzy.okgo.model;

public class Progress {

    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public long currentSize;
    /** -1 while the server has not told the length. */
    public long totalSize = -1;
    public int status = NONE;
    public Throwable exception;
}
