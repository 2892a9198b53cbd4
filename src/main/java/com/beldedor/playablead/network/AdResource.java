package com.beldedor.playablead.network;

import java.io.File;

/**
 * A downloaded resource file and the hash naming its cache folder.
 */
public class AdResource {
    public String hashName;
    public File file;
}
