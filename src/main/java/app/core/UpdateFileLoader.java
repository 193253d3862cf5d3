/*
 * Runs one asset download as a two-state machine on a SuspendingCall. The first entry checks the
 * asset, works out the destination and hands the blocking transfer to the IO dispatcher. The later
 * entry, or the same one when nothing suspended, stamps the asset with the result. The asset and
 * the destination path are kept on the call object because locals do not survive a suspension.
 */
package app.core;

import expo.modules.updates.db.UpdatesDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

/**
 * Downloads an update's asset into the updates directory, as the compiled form of a suspend
 * function: the transfer runs on the IO dispatcher, and the SuspendingCall continuation brings it
 * back here to record the file's name, SHA-256 hash and download time on the asset.
 */
public final class UpdateFileLoader {
    public Object download(RequestData asset, UpdatesDatabase database, MediaAppInfo config, JSONObject manifest, Continuation<? super File> completion) {
        SuspendingCall call;
        // A SuspendingCall with the sign bit set is a resumption of this same download, and
        // clearing the bit leaves its state number; any other continuation gets a fresh call that
        // wraps it.
        if (completion instanceof SuspendingCall && (((SuspendingCall) completion).stateFlags & Integer.MIN_VALUE) != 0) {
            call = (SuspendingCall) completion;
            call.stateFlags -= Integer.MIN_VALUE;
        } else {
            call = new SuspendingCall(this, completion);
        }
        Object result = call.result;
        switch (call.stateFlags) {
            case 0: {
                ResultKt.throwOnFailure(result);
                if (asset.uri == null) {
                    throw new IllegalArgumentException("Failed to download asset " + asset.name + " with no URL provided");
                }
                // The file name is the asset name plus its type as an extension, e.g. name
                // "bundle" with type "js" gives "bundle.js", under the configured directory.
                File destination = new File(config.directory, asset.type == null ? asset.name : asset.name + "." + asset.type);
                URL url;
                try {
                    url = new URL(asset.uri.toString());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // These are saved before the state moves to 1, since on resumption only the call's
                // fields remain.
                call.request = asset;
                call.name = destination.getPath();
                call.stateFlags = 1;
                JSONObject assetHeaders = asset.json;
                Function2 transfer = (scope, continuation) -> fetch(url, config.requestHeaders, assetHeaders, destination);
                // withContext either finishes inline and returns the hash, which falls through to
                // the recording below, or returns the suspension marker, which must be passed up
                // unchanged.
                result = BuildersKt.withContext(Dispatchers.getIO(), transfer, call);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            }
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        RequestData downloaded = call.request;
        File file = new File(call.name);
        // Here result is fetch's SHA-256 digest, 32 bytes, whether it came straight from
        // withContext or from the resumed call.
        downloaded.bytes = (byte[]) result;
        downloaded.label = file.getName();
        downloaded.date = new Date();
        return file;
    }

    /** Copies the URL's content to the destination (through a temporary file) and returns its SHA-256 hash. */
    static byte[] fetch(URL url, Map<String, String> requestHeaders, JSONObject assetHeaders, File destination) {
        try {
            URLConnection connection = url.openConnection();
            // Config headers are set first and asset headers after them, so an asset header with
            // the same key replaces the configured one.
            if (requestHeaders != null) {
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (assetHeaders != null) {
                for (Iterator<String> keys = assetHeaders.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    connection.setRequestProperty(key, assetHeaders.optString(key));
                }
            }
            if (connection instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) connection).getResponseCode();
                // Any status outside 200 to 299, e.g. 304 or 404, fails before a byte is written.
                if (status < 200 || status >= 300) {
                    throw new IOException("Asset download request not successful: " + status + " for " + url);
                }
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Writing to a ".tmp" sibling and renaming it afterwards means the destination appears
            // only once it is complete; a failed rename removes the partial file.
            File partial = new File(destination.getPath() + ".tmp");
            destination.getParentFile().mkdirs();
            try (InputStream in = new DigestInputStream(connection.getInputStream(), digest);
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!partial.renameTo(destination)) {
                partial.delete();
                throw new IOException("Could not move the downloaded asset to " + destination);
            }
            return digest.digest();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
