package com.synodex.sdk.applovin.event;

/**
 * One ad event as the wrappers report it: each sets the counters that apply and leaves the others
 * at 0.
 */
public class AdEvent {
    /**
     * Unset counters stay 0 and unset strings null; EventReporter writes every field.
     */
    public int network;
    public int platform;
    public String placementId;
    public String sessionId;
    public int request;
    public int fill;
    public int loaded;
    public int impression;
    public int shown;
    public int click;
    public int clicked;
    public int complete;
    public int rewarded;
    public int source;
    public int expire;
}
