// Stand-in for the Facebook SDK's sharer result (share service, not rebuilt).
package com.facebook.share;

public interface e {
    final class a_2 {
        private final String postId;

        public a_2(String postId) {
            this.postId = postId;
        }

        public String a() {
            return postId;
        }
    }
}
