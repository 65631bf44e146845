package com.xiaomi.gamecenter.sdk.entry;

/**
 * One image on the image server, named by its url.
 */
public class ImageSpec {
    private final String url;

    /**
     * The url is stored as given and not checked.
     */
    public ImageSpec(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
