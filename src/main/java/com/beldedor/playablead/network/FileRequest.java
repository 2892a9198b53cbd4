/*
 * An HttpRequest whose response, when saveToFile is set, is streamed into a file and returned as
 * an AdResource carrying that file and the hash from setHashName; without the flag it reads a
 * String like its parent. The setters must run before the request is executed, because
 * readResponse reads these fields on the thread running the request.
 */
package com.beldedor.playablead.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a resource into filePath/name+fileExt and answers an AdResource.
 */
public class FileRequest extends HttpRequest {
    private boolean saveToFile;
    private String filePath;
    private String name;
    private String fileExt;
    private String hashName;

    public FileRequest(String url, RequestCallbacks.SuccessCallback<AdResource> successCallback,
                       RequestCallbacks.ErrorCallback errorCallback) {
        super(url, null, null, errorCallback);
        // The parent constructor takes only a String callback, so null is passed and the
        // AdResource callback is stored straight into the package-visible field.
        this.successCallback = successCallback;
    }

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setHashName(String hashName) {
        this.hashName = hashName;
    }

    @Override
    Object readResponse(InputStream in) throws IOException {
        if (!saveToFile) {
            return super.readResponse(in);
        }
        AdResource resource = new AdResource();
        resource.hashName = hashName;
        // A null fileExt uses name alone; otherwise the extension is appended as given, so name
        // abc with ext .zip gives abc.zip.
        resource.file = new File(filePath, fileExt == null ? name : name + fileExt);
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(resource.file)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return resource;
    }
}
