package app.core;

import android.content.Context;

/** Builds the image request manager of a host (Glide's RequestManagerRetriever.RequestManagerFactory). */
public interface DecoderFactory {
    ImageLoadRequest createResourceDecoder(com.bumptech.glide.a glide, Lifecycle lifecycle, DecoderProvider treeNode, Context context);
}
