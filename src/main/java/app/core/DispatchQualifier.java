package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Qualifies the executor for background work among a container's components (Firebase's @Background). */
@Retention(RetentionPolicy.RUNTIME)
public @interface DispatchQualifier {
}
