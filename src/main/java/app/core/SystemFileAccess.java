package app.core;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Access to files and media data (OkHttp's io.FileSystem; Glide's VideoDecoder.MediaInitializer, which points a media
 * extractor or metadata retriever at the data).
 */
public interface SystemFileAccess {
    void deleteFile(File file);

    void deleteRecursively(File directory);

    boolean fileExists(File file);

    void renameFile(File from, File to);

    void setDataSourceFromBuffer(MediaExtractor extractor, Object data) throws IOException;

    void setRetrieverDataSource(MediaMetadataRetriever retriever, Object data);
}
