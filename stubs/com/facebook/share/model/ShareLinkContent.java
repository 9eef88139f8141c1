/*
 * Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model): a post with a
 * hashtag.
 */
package com.facebook.share.model;

/**
 * Holds only a hashtag; the SDK's class also has a content URL.
 */
public final class ShareLinkContent extends ShareContent {
    private final ShareHashtag shareHashtag;

    private ShareLinkContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public static class Builder {
        private ShareHashtag shareHashtag;

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(shareHashtag);
        }
    }
}
