package com.elvano.bcore.module.ralvilin;

/**
 * What a share carries: a text, an image file's path or a video file's path.
 */
public class RalviLinBean {
    private final String content;
    private final String images;
    private final String videoUrl;

    public RalviLinBean(String content, String images, String videoUrl) {
        this.content = content;
        this.images = images;
        this.videoUrl = videoUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
