package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The clipboard module's access to the system clipboard. */
public class ClipboardAccess {
    private final Context context;

    public ClipboardAccess(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The first item of the primary clip, or null when the clipboard is empty. */
    public static ClipData.Item getPrimaryItem(ClipboardAccess access, ClipboardManager manager) {
        ClipData clip = manager.getPrimaryClip();
        return clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0) : null;
    }
}
