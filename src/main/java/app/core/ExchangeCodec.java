package app.core;

import java.io.IOException;

/** Encodes requests and decodes responses on one connection (OkHttp's ExchangeCodec). */
public interface ExchangeCodec {
    RealConnection getConnection();

    Sink openRequestBodySink(Request request, long contentLength);

    Response readHeaders(boolean expectContinue) throws IOException;
}
