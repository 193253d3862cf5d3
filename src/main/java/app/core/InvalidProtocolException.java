package app.core;

import java.io.IOException;

/** Bytes that are not a valid message; carries the part parsed so far (protobuf-lite's InvalidProtocolBufferException). */
public class InvalidProtocolException extends IOException {
    public ProtoMessage unfinishedMessage;

    public InvalidProtocolException(String message) {
        super(message);
    }
}
