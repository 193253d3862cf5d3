package app.core;

/** A function (kotlin-reflect's ProtoBuf.Function). */
public final class FunctionProto extends CallableProto {
}
