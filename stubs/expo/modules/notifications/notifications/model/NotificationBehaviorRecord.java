// Stand-in for expo-notifications' NotificationBehaviorRecord (npm only): how JS wants a notification presented.
package expo.modules.notifications.notifications.model;

public class NotificationBehaviorRecord {
    public boolean shouldShowAlert;
    public boolean shouldPlaySound;
}
