package com.privavio.app.model.event;

import android.net.Uri;

/**
 * A chat picture was tapped: show it large.
 */
public class OnChatPhotoEvent {
    private Uri uri;

    public OnChatPhotoEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
