package app.core;

/** A cache of an animation's rendered frames by frame number (Fresco's BitmapFrameCache). */
public interface ResourceKindOps {
    SharedReference createEmptyReference();

    SharedReference createNullReference();

    SharedReference createReference(int frameNumber);

    boolean contains(int frameNumber);

    void recycleBitmap(int frameNumber, SharedReference bitmap);

    void releaseBitmap(int frameNumber, SharedReference bitmap);

    void clear();
}
