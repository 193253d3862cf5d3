package app.core;

/** Turns a byte array into the data a loader hands on (Glide's ByteArrayLoader.Converter). */
public interface Loader {
    Object wrapBytes(byte[] bytes);

    Class getBufferClass();
}
