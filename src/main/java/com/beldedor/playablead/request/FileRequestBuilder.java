/*
 * Collects a download's URL, callbacks and target-file details. execute turns them into a
 * FileRequest marked to save to a file and adds it to the shared RequestManager.
 */
package com.beldedor.playablead.request;

import com.beldedor.playablead.network.AdResource;
import com.beldedor.playablead.network.FileRequest;
import com.beldedor.playablead.network.RequestCallbacks;
import com.beldedor.playablead.network.RequestManager;

import java.util.HashMap;

/**
 * File request builder.
 */
public class FileRequestBuilder implements RequestBuilder<AdResource> {
    private RequestCallbacks.SuccessCallback<AdResource> successListener;
    private RequestCallbacks.ErrorCallback errorListener;
    private String url;
    private String filePath;
    private String name;
    private String fileExt;
    private String hashName;

    public FileRequestBuilder() {

    }

    /**
     * Delegates to bindErrorListener, which does the same but returns the concrete type for
     * chaining.
     */
    @Override
    public RequestBuilder setErrorListener(RequestCallbacks.ErrorCallback errorCallback) {
        return bindErrorListener(errorCallback);
    }

    @Override
    public RequestBuilder setSuccessListener(RequestCallbacks.SuccessCallback<AdResource> successCallback) {
        this.successListener = successCallback;
        return this;
    }

    public FileRequestBuilder bindErrorListener(RequestCallbacks.ErrorCallback errorCallback) {
        this.errorListener = errorCallback;
        return this;
    }

    @Override
    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Reads the keys "path", "name", "ext" and "hashName"; a missing key leaves its field null,
     * and a null map throws NullPointerException.
     */
    @Override
    public RequestBuilder setParams(HashMap<String, String> params) {
        filePath = params.get("path");
        name = params.get("name");
        fileExt = params.get("ext");
        hashName = params.get("hashName");
        return this;
    }

    /**
     * Uses whatever is set at this moment. No listener check is made, so the request is added even
     * when the callbacks are null.
     */
    @Override
    public RequestBuilder execute() {
        FileRequest fileRequest = new FileRequest(url, successListener, errorListener);
        fileRequest.setSaveToFile(true);
        fileRequest.setFilePath(filePath);
        fileRequest.setName(name);
        fileRequest.setFileExt(fileExt);
        fileRequest.setHashName(hashName);
        RequestManager.getInstance().addRequest(fileRequest);
        return this;
    }

    /**
     * Only the builder's references are cleared; a request already added keeps the callbacks it
     * was constructed with.
     */
    @Override
    public void release() {
        this.successListener = null;
        this.errorListener = null;
    }
}
