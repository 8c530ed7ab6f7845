// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see CallbackManager.
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the post shared. */
        @Override
        public String toString() {
            return String.valueOf(postId);
        }
    }
}
