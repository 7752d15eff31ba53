// Stand-in for TakePhoto's TImage (TakePhoto library not served): a picked picture's file paths.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** Null: this stand-in does not compress. */
    public String getCompressPath() {
        return compressPath;
    }
}
