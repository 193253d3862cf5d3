package app.core;

import com.google.android.gms.tasks.Task;

/** Takes a fetched messaging token on (Firebase Messaging's token continuation): stores it and gives the task of it. */
public interface TokenRefresher {
    Task refreshToken(Object input);
}
