/*
 * Receives each PlayableLog message, delivered on the main thread.
 */
package com.beldedor.playablead.log;

/**
 * Report log.
 */
public interface MessageListener {
    void onMessage(String message);
}
