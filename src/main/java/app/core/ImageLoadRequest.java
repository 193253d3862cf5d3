/*
 * Runs one image load on a shared two-thread pool and answers either a decoded Bitmap or, for a
 * file request, the disk cache File. The builder-style methods set the URL, listeners and cache
 * options; submit's task reads them later on a pool thread, so they should be set first. load
 * tries the static memory cache, then the disk file, then the network, and saves fetched bytes
 * through a temporary file. Listeners hear of success or failure before the future completes.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image request: it loads its URL on a background thread, through a memory cache of decoded
 * bitmaps and a disk cache of fetched bytes (files named by the SHA-256 of the URL in the cache
 * directory's image_manager_disk_cache). A file request answers with the disk cache file instead.
 */
public final class ImageLoadRequest extends LoadOptions {
    /**
     * Two daemon threads, so at most two loads run at once and later ones queue, and these threads
     * do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-load");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Shared by every request and thread, keyed by URL and requested size, so the same URL at
     * another size is decoded again.
     */
    private static final Map<String, Bitmap> MEMORY_CACHE = new ConcurrentHashMap<>();

    private final Context context;
    private final List<PrefetchCallback> listeners = new ArrayList<>();
    private ImageUrl model;
    private boolean asFile;

    public ImageLoadRequest(Context context) {
        this.context = context;
    }

    public ImageLoadRequest(com.bumptech.glide.a glide, Lifecycle lifecycle, DecoderProvider treeNode, Context context) {
        this(context);
    }

    /** The request answers with the disk cache file of the image. */
    public ImageLoadRequest fileRequest() {
        asFile = true;
        return this;
    }

    public ImageLoadRequest load(ImageUrl url) {
        this.model = url;
        return this;
    }

    /** Only what the caches already hold is answered: nothing is fetched. */
    public Object configure() {
        onlyRetrieveFromCache = true;
        return this;
    }

    /** The default options: fetch when needed and keep the result in both caches. */
    public Object withDefaults() {
        return this;
    }

    public ImageLoadRequest addListener(PrefetchCallback listener) {
        listeners.add(listener);
        return this;
    }

    /** Starts the load; width and height bound the decoded image, Integer.MIN_VALUE keeps its size. */
    public ImageFuture submit(int width, int height) {
        // A failure goes to every listener and is then rethrown, so the future's get throws it
        // wrapped in an ExecutionException.
        ImageFuture future = new ImageFuture(() -> {
            Object resource;
            try {
                resource = load(width, height);
            } catch (Exception e) {
                for (PrefetchCallback listener : listeners) {
                    listener.onLoadFailed(e);
                }
                throw e;
            }
            for (PrefetchCallback listener : listeners) {
                listener.onResourceReady(resource);
            }
            return resource;
        });
        EXECUTOR.execute(future);
        return future;
    }

    private Object load(int width, int height) throws IOException {
        // The file name is the SHA-256 of the URL text alone, so requests with different headers
        // share one disk file.
        File cached = new File(new File(context.getCacheDir(), "image_manager_disk_cache"), sha256(model.url));
        if (asFile) {
            if (!cached.isFile()) {
                if (onlyRetrieveFromCache) {
                    throw new FileNotFoundException("Not in the disk cache: " + model.url);
                }
                // A file request keeps the fetched bytes whatever the disk cache mode, since its
                // answer is that file.
                write(fetch(), cached);
            }
            return cached;
        }
        // A URL u at 100 by 200 gives the key u@100x200; Integer.MIN_VALUE bounds give
        // u@-2147483648x-2147483648.
        String memoryKey = model.url + "@" + width + "x" + height;
        Bitmap inMemory = MEMORY_CACHE.get(memoryKey);
        if (inMemory != null) {
            return inMemory;
        }
        // The memory cache is checked first, so a cache-only request can still be answered by a
        // bitmap decoded earlier.
        if (onlyRetrieveFromCache && !cached.isFile()) {
            throw new FileNotFoundException("Not in the caches: " + model.url);
        }
        byte[] data = cached.isFile() ? Files.readAllBytes(cached.toPath()) : fetch();
        // Bytes read from disk are not written back; fetched bytes are kept only when the disk
        // cache mode is not NONE.
        if (diskCacheMode != DiskCacheMode.NONE && !cached.isFile()) {
            write(data, cached);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Cannot decode the image of " + model.url);
        }
        // Only shrinks and keeps the aspect ratio: a 400x300 bitmap bounded by 100x100 gets scale
        // min(0.25, 0.333) = 0.25 and becomes 100x75; bounds of zero or below skip scaling, and
        // each side stays at least 1.
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        MEMORY_CACHE.put(memoryKey, bitmap);
        return bitmap;
    }

    private byte[] fetch() throws IOException {
        URLConnection connection = model.toURL().openConnection();
        for (Map.Entry<String, String> header : model.headers.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Only HTTP connections have a status to check; other schemes go straight to reading the
        // stream.
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Request failed with status " + status + ": " + model.url);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void write(byte[] data, File file) throws IOException {
        file.getParentFile().mkdirs();
        // The bytes go to a .tmp file first, so the cache name only appears once the whole image
        // is written.
        File partial = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(partial)) {
            out.write(data);
        }
        if (!partial.renameTo(file)) {
            throw new IOException("Cannot write the disk cache file " + file);
        }
    }

    private static String sha256(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            // The digest gives 32 bytes, so the name is 64 lowercase hex digits; the IOException
            // caught is the UnsupportedEncodingException that getBytes declares.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
