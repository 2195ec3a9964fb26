// Stand-in for the Facebook SDK's link content (share service, not rebuilt).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri link;

    private ShareLinkContent(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }

    public static final class a_2 {
        private Uri link;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(link);
        }
    }
}
