package androidx.fragment.app;

/**
 * A fragment (an R8 name, not the library's class).
 */
public class m {
}
