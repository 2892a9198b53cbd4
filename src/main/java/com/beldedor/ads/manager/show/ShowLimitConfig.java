package com.beldedor.ads.manager.show;

import org.json.JSONObject;

/**
 * A placement's show limits: the delay after SDK init before ads may show, the networks that may
 * show (comma separated, in order; null for all) and the number of shows allowed.
 */
public class ShowLimitConfig {
    private final long showDelay;
    private final String showOrder;
    private final int showCap;

    public ShowLimitConfig(JSONObject json) {
        showDelay = json.optLong("show_delay");
        showOrder = json.optString("show_order", null);
        showCap = json.optInt("show_cap", Integer.MAX_VALUE);
    }

    /** Milliseconds since SDK init. */
    public long getShowDelay() {
        return showDelay;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public int getShowCap() {
        return showCap;
    }
}
