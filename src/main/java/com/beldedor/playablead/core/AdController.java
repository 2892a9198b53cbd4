package com.beldedor.playablead.core;

import java.util.Map;

/**
 * One ad placement: load, show when ready, stop when done.
 */
public interface AdController {
    void load();

    void stop();

    void show();

    boolean isReady();

    Map<String, Object> getExtras();
}
