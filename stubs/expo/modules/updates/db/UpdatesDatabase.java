// Stand-in for expo-updates' UpdatesDatabase (a Room database of updates and assets): the database an asset download is recorded in.
package expo.modules.updates.db;

public class UpdatesDatabase {
}
