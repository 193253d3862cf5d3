package app.core;

import android.content.Context;
import android.net.Uri;

/**
 * Finds the sound a notification names (Expo's SoundResolver): a raw resource of the app by its file name, with
 * or without extension, as an android.resource URI; null for no name or none found.
 */
public final class SoundResolver {
    public final Context context;

    public SoundResolver(Context context) {
        this.context = context;
    }

    public Uri resolve(String filename) {
        if (filename == null || filename.isEmpty()) {
            return null;
        }
        int dot = filename.lastIndexOf('.');
        String name = dot > 0 ? filename.substring(0, dot) : filename;
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name);
    }
}
