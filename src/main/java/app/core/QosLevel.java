package app.core;

/** An enum value with a protocol number (protobuf-lite's EnumLite). */
public interface QosLevel {
    int getNumber();
}
