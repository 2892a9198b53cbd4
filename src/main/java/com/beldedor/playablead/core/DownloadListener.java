package com.beldedor.playablead.core;

/**
 * Result of AdManager.processResource.
 */
public interface DownloadListener {
    /**
     * @param cacheKey the resource hash, the name of the unpacked folder in the resource dir
     */
    void onSuccess(String cacheKey);

    void onFailure();
}
