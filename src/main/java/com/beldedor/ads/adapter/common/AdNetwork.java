package com.beldedor.ads.adapter.common;

/**
 * Ad networks. getName() is the name used in the ads config and in AffInfo.network.
 */
public enum AdNetwork {
    ADMOB("admob"),
    PLAYABLEADS("playableads");

    private final String name;

    AdNetwork(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
