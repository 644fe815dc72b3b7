// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves:
// just the members the app calls; it has no ads to give (loads fail, start reports fail).
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String msg;

    public CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
