package com.beldedor.ads.adapter.common;

/**
 * What served an ad: the network, its tracking info, and the host's placement it was shown for.
 */
public class AffInfo {
    public String network;
    public String trackingInfo;
    public String cpPlacement;
}
