package com.beldedor.playablead.core;

import android.content.Context;

/**
 * Hands out the host's context. Returns null once the host is gone.
 */
public interface ContextProvider {
    Context getContext();
}
