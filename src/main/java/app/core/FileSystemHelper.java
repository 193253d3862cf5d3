/*
 * Helper object whose integer kind tells instances apart: four preset static instances, kind 8
 * from the no-argument constructor and kind 15 from the SourceConfig one. Of the members shown,
 * only toString reads kind. Static helpers convert between JVM type descriptor strings and
 * descriptor objects, build a straight-line Path, and read a numeric resource id from an image
 * source path. Instance methods delete and rename files and rethrow their IOExceptions unchecked,
 * and set media data sources from a ByteBuffer. The three WebView boundary accessors throw
 * UnsupportedOperationException instead of returning an object.
 */
package app.core;

import android.graphics.Path;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import com.reactnativecommunity.webview.RNCWebView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import app.core.of;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class FileSystemHelper implements ContextKey, FeatureRegistry, Dispatcher, WebViewFactorySource, SystemFileAccess {
    /**
     * Returned by getFeatureNames, so every call hands back this same empty array.
     */
    public static final String[] EMPTY_STRINGS;
    public static FileSystemHelper cachedInstance = null;
    public static final FileSystemHelper KIND_FIVE;
    public static final FileSystemHelper KIND_ONE;
    public static final FileSystemHelper KIND_SIX;
    public static int loadCount = 0;
    public static final FileSystemHelper SYSTEM;
    /**
     * Read by toString, where the value 2 prints FileSystem.SYSTEM.
     */
    public final int kind;

    static {
        KIND_ONE = new FileSystemHelper(1);
        SYSTEM = new FileSystemHelper(2);
        EMPTY_STRINGS = new String[0];
        KIND_FIVE = new FileSystemHelper(5);
        KIND_SIX = new FileSystemHelper(6);
    }

    public FileSystemHelper(int kind) {
        this.kind = kind;
    }

    public FileSystemHelper() {
        this.kind = 8;
        new LinkedHashSet<>(20);
    }

    public FileSystemHelper(SourceConfig sourceConfig) {
        this.kind = 15;
    }

    public static final int getResourceId(ImageRequestSpec source) {
        // Expects a path of the form /N; for example, "/42" yields 42. A non-numeric remainder
        // throws NumberFormatException, and a null path throws IllegalStateException.
        String path = source.getSourceUri().getPath();
        if (path != null) {
            String index = path.substring(1);
            Intrinsics.checkNotNullExpressionValue(index, "substring(...)");
            return Integer.parseInt(index);
        }
        throw new IllegalStateException("Required value was null.");
    }

    public static final GroupingEntry getGrouping(String name, String levelName, String detail, String extra) {
        ArrayList entries = GroupingRegistry.entries;
        // levelName is wrapped in a SimpleName with the flag false; the other three strings are
        // passed through unchanged.
        return new GroupingEntry(name, new SimpleName(levelName, false), detail, extra);
    }

    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    public static ObjectDescriptor createObjectDescriptor(String internalName) {
        Intrinsics.checkNotNullParameter(internalName, "internalName");
        return new ObjectDescriptor(internalName);
    }

    public static PrimitiveDescriptors parseDescriptor(String representation) {
        Intrinsics.checkNotNullParameter(representation, "representation");
        // An empty string throws StringIndexOutOfBoundsException here.
        char first = representation.charAt(0);
        PrimitiveKind[] kinds = PrimitiveKind.values();
        int length = kinds.length;
        int i = 0;
        PrimitiveKind match;
        // The first PrimitiveKind whose descriptor starts with the same character wins; any
        // characters after the first are not checked.
        while (true) {
            if (i >= length) {
                match = null;
                break;
            }
            match = kinds[i];
            if (match.getDescriptor().charAt(0) == first) {
                break;
            }
            i++;
        }
        if (match != null) {
            return new PrimitiveTypeDescriptor(match);
        }
        // Checks run in this order: primitive kinds, then V as a primitive without a kind, then [
        // for arrays, and any other leading character is treated as an object type.
        if (first != 'V') {
            if (first != '[') {
                if (first == 'L') {
                    StringUtils.endsWithChar(representation, ';');
                }
                // Drops the first and last characters, so "Ljava/lang/String;" gives
                // java/lang/String; this also runs for any unmatched leading character, not only
                // L.
                String name = representation.substring(1, representation.length() - 1);
                Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
                return new ObjectDescriptor(name);
            }
            String element = representation.substring(1);
            Intrinsics.checkNotNullExpressionValue(element, "substring(...)");
            // Recurses on the remainder, so "[[Lx;" gives two ArrayDescriptors around
            // ObjectDescriptor x.
            return new ArrayDescriptor(parseDescriptor(element));
        }
        // Reached for V only when no primitive kind's descriptor starts with V.
        return new PrimitiveTypeDescriptor(null);
    }

    /**
     * Inverse of parseDescriptor: arrays get "[" plus the element, primitives get their
     * descriptor ("V" when the kind or descriptor is null), and objects get "L" + name + ";".
     */
    public static String toString(PrimitiveDescriptors type) {
        Intrinsics.checkNotNullParameter(type, "type");
        if (type instanceof ArrayDescriptor) {
            return "[" + toString(((ArrayDescriptor) type).elementType);
        }
        if (type instanceof PrimitiveTypeDescriptor) {
            PrimitiveKind kind = ((PrimitiveTypeDescriptor) type).kind;
            if (kind != null) {
                String descriptor = kind.getDescriptor();
                if (descriptor != null) {
                    return descriptor;
                }
            }
            return "V";
        }
        if (type instanceof ObjectDescriptor) {
            return DescriptorUtils.appendAndBuild(new StringBuilder("L"), ((ObjectDescriptor) type).internalName, ";");
        }
        // Any other PrimitiveDescriptors subtype ends here.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebViewProvider(RNCWebView webView) {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    public float getScale(float f) {
        return 1.0f;
    }

    @Override
    public boolean shouldSkipAnnotated(of classDescriptor, AnnotatedDeclaration declaration) {
        Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
        // Returns true, meaning skip, for declarations that lack the platform marker annotation.
        return !declaration.getAnnotations().hasAnnotation(MarkerAnnotations.platformMarker);
    }

    @Override
    public String[] getFeatureNames() {
        return EMPTY_STRINGS;
    }

    @Override
    public void onRelease(Object obj) {
    }

    @Override
    public void setDataSourceFromBuffer(MediaExtractor mediaExtractor, Object obj) throws IOException {
        // The argument must be a ByteBuffer; anything else fails with ClassCastException, as it
        // does in setRetrieverDataSource.
        mediaExtractor.setDataSource(new ByteBufferDataSource((ByteBuffer) obj));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public void setRetrieverDataSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        mediaMetadataRetriever.setDataSource(new ByteBufferDataSource((ByteBuffer) obj));
    }

    @Override
    public String toString() {
        if (this.kind == 2) {
            return "FileSystem.SYSTEM";
        }
        return super.toString();
    }

    public void deleteFile(File file) {
        try {
            Intrinsics.checkNotNullParameter(file, "file");
            // A failed delete counts as an error only if the file still exists, so deleting a
            // missing file succeeds quietly.
            if (!file.delete() && file.exists()) {
                throw new IOException(TextConcat.concat("failed to delete ", file));
            }
        } catch (Throwable thrown) {
            // The IOException escapes unchanged, so callers can still catch it by type even though
            // this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    public void deleteRecursively(File file) {
        try {
            // listFiles returns null for a path that is not a directory or cannot be read, and
            // that becomes an IOException. Only the contents are removed; the directory passed in
            // remains.
            File[] children = file.listFiles();
            if (children == null) {
                throw new IOException(TextConcat.concat("not a readable directory: ", file));
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied first, because File.delete fails on a directory
                    // that is not empty.
                    deleteRecursively(child);
                }
                // Unlike deleteFile, any failed delete throws here, even when the child no longer
                // exists.
                if (!child.delete()) {
                    throw new IOException(TextConcat.concat("failed to delete ", child));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean fileExists(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return file.exists();
    }

    public void loadNativeLibrary(int flags, String path) {
        AtomicReference listeners = NativeLoadHooks.listeners;
        NativeLoadListener[] before = (NativeLoadListener[]) listeners.get();
        if (before != null && before.length > 0) {
            NativeLoadListener listener = before[0];
            throw null;
        }
        try {
            // System.load takes the full path of a library file, not a bare library name.
            System.load(path);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                NativeLoadListener[] afterFailure = (NativeLoadListener[]) NativeLoadHooks.listeners.get();
                if (afterFailure != null && afterFailure.length > 0) {
                    final NativeLoadListener listener = afterFailure[0];
                    throw null;
                }
            }
        }
        NativeLoadListener[] afterLoad = (NativeLoadListener[]) listeners.get();
        if (afterLoad != null && afterLoad.length > 0) {
            NativeLoadListener listener = afterLoad[0];
            throw null;
        }
    }

    public void renameFile(File from, File to) {
        try {
            Intrinsics.checkNotNullParameter(from, "from");
            Intrinsics.checkNotNullParameter(to, "to");
            // Clears the destination first so an existing file does not block renameTo; a missing
            // destination is fine because deleteFile tolerates it. If the rename then fails, the
            // old destination is already gone.
            deleteFile(to);
            if (!from.renameTo(to)) {
                throw new IOException("failed to rename " + from + " to " + to);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
