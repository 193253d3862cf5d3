package app.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a bitmap to a file, as PNG where it has alpha and else as JPEG of quality 90 (Glide's BitmapEncoder). */
public final class BitmapFileWriter {
    public boolean writeBitmapToFile(BitmapResource resource, java.io.File file, DecodeOptions options) {
        Bitmap bitmap = resource.bitmap;
        Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(format, 90, out);
            return true;
        } catch (IOException e) {
            Log.d("BitmapEncoder", "Failed to encode Bitmap", e);
            return false;
        }
    }
}
