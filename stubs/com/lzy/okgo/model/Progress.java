// Stand-in for OkGo's Progress (see com.lzy.okgo.OkGo): how far a download has come.
package com.lzy.okgo.model;

public class Progress {
    /** From 0 to 1 (0 while the total is unknown). */
    public float fraction;
    /** Bytes so far. */
    public long currentSize;
    /** Bytes in all; -1 when the server does not say. */
    public long totalSize;
}
