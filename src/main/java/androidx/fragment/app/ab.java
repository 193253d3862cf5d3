package androidx.fragment.app;

/** An operation of a special effects controller (an R8 name in this package). */
public class ab {
}
