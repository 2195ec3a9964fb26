// Stand-in for the Facebook SDK's game request content (share service, not rebuilt).
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static final class a_2 {
        private String message;

        public a_2 a(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent a() {
            return new GameRequestContent(message);
        }
    }
}
