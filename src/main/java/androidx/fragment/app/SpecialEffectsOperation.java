package androidx.fragment.app;

/** An operation of a special effects controller (its pending or running work). */
public class SpecialEffectsOperation {
}
