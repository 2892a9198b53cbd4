/*
 * Checked exception whose message tells why a network request failed.
 */
package com.beldedor.playablead.network;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
