/*
 * Collects database migrations keyed first by start version, in the order each start version is
 * first seen, then by end version in ascending order. addMigrations may be called many times. A
 * later migration with the same start and end replaces the earlier one after a warning is logged.
 */
package app.core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;

public final class MigrationRegistry {
    public final LinkedHashMap migrationsByStart;

    public MigrationRegistry(int i) {
        // Both branches create the same empty map, so the argument does not change the result.
        if (i == 1) {
            this.migrationsByStart = new LinkedHashMap();
        } else {
            this.migrationsByStart = new LinkedHashMap();
        }
    }

    public void addMigrations(Migration... migrations) {
        Intrinsics.checkNotNull(migrations, "migrations");
        for (Migration migration : migrations) {
            int start = migration.startVersion;
            int end = migration.endVersion;
            Integer startKey = Integer.valueOf(start);
            LinkedHashMap linkedHashMap = this.migrationsByStart;
            Object obj = linkedHashMap.get(startKey);
            if (obj == null) {
                obj = new TreeMap();
                linkedHashMap.put(startKey, obj);
            }
            TreeMap treeMap = (TreeMap) obj;
            // Example: adding 1 to 2, 1 to 3 and 2 to 3 yields {1: {2, 3}, 2: {3}}; adding another
            // 1 to 2 logs a warning and replaces the first.
            if (treeMap.containsKey(Integer.valueOf(end))) {
                Log.w("ROOM", "Overriding migration " + treeMap.get(Integer.valueOf(end)) + " with " + migration);
            }
            treeMap.put(Integer.valueOf(end), migration);
        }
    }
}
