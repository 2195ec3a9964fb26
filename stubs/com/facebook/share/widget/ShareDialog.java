// Stand-in for the Facebook SDK's share dialog (share service, not rebuilt). Showing link content
// posts the link under a new post id, kept in posts, and answers onSuccess with that id; content
// without a link answers onError. Answers come later on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.j;
import com.facebook.n;
import com.facebook.share.e;
import com.facebook.share.model.ShareLinkContent;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareDialog {
    /** The posted links by post id. */
    public static final Map<String, Uri> posts = new LinkedHashMap<>();
    private n<e.a_2> callback;

    public ShareDialog(Activity activity) {
    }

    public void a(j callbackManager, n<e.a_2> callback) {
        this.callback = callback;
    }

    public static boolean c(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void b(ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Uri link = content.getLink();
            if (link == null || link.toString().isEmpty()) {
                callback.onError(new FacebookException("The content has no link to share"));
                return;
            }
            String postId = "post_" + (posts.size() + 1);
            posts.put(postId, link);
            callback.onSuccess(new e.a_2(postId));
        });
    }
}
