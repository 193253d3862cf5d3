package com.bumptech.glide;

import android.content.Context;

import app.core.ImageLoadRequest;

/** Entry point of image requests (an R8 name, not the library's class): c starts a request for a context. */
public final class a {
    private a() {
    }

    public static ImageLoadRequest c(Context context) {
        return new ImageLoadRequest(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
