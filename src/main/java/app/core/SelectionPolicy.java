package app.core;

/** Decides which update to load (expo-updates' selection policy). */
public final class SelectionPolicy {
    /**
     * A new update is loaded when it matches the manifest filters and either nothing was launched, the launched
     * update no longer matches them, or the new one was committed later.
     */
    public boolean shouldLoadNewUpdate(UpdateId update, UpdateId launchedUpdate, org.json.JSONObject filters) {
        if (update == null || !DataConfigParser.matchesManifest(update, filters)) {
            return false;
        }
        if (launchedUpdate == null || !DataConfigParser.matchesManifest(launchedUpdate, filters)) {
            return true;
        }
        return update.commitTime.after(launchedUpdate.commitTime);
    }
}
