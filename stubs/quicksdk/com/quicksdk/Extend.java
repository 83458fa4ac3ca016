// Stand-in for the QuickSDK channel SDK, which no registry serves: the channel this build runs on.
package com.quicksdk;

public class Extend {
    /** The stand-in's own channel. */
    private static final int CHANNEL_TYPE = 0;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
