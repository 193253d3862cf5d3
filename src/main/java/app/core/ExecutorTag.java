package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Qualifies a second executor among a container's components, beside the background one (a Firebase qualifier). */
@Retention(RetentionPolicy.RUNTIME)
public @interface ExecutorTag {
}
