// Stand-in for expo-notifications' NotificationActionRecord: one action of a notification category (a type that module functions take or return).
package expo.modules.notifications.notifications.categories;

public class NotificationActionRecord {
}
