/*
 * Measures TCP connect time to host and port over a non-VPN underlying network and reports it
 * through a React Native promise. invokeSuspend resolves the network, binds a fresh socket to it,
 * and times the connect. It then resolves with elapsed milliseconds as a double or rejects with an
 * error code. invoke builds a fresh copy and runs it at once, with no suspension point. The socket
 * is closed on every path.
 */
package app.core;

import android.net.Network;
import android.os.SystemClock;

import com.facebook.react.bridge.Promise;
import com.pelvalin.kaiLian.box.Library;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TcpPingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Library library;
   public final Promise promise;
   public final String host;
   public final int port;
   public final int timeoutMs;

   public TcpPingContinuation(Library library, Promise promise, String host, int port, int timeoutMs, Continuation completion) {
      super(2, completion);
      this.library = library;
      this.promise = promise;
      this.host = host;
      this.port = port;
      this.timeoutMs = timeoutMs;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Library library = this.library;
      Unit unit = Unit.INSTANCE;
      Promise promise = this.promise;
      ResultKt.throwOnFailure($result);
      Socket socket = new Socket();

      try {
         Network cachedUnderlay = library.resolveNonVpnUnderlayNetwork();
         // Rejects when no non-VPN network is found; finally still closes the unbound socket.
         if (cachedUnderlay == null) {
            promise.reject("TCP_PING_NO_UNDERLAY", "no non-vpn underlay network");
            return unit;
         }

         try {
            cachedUnderlay.bindSocket(socket);
         } catch (Throwable bindError) {
            // Clears the library's cached network, so a network that failed to bind is not kept
            // there.
            library.cachedUnderlay = null;
            promise.reject("TCP_PING_NO_UNDERLAY", "bindSocket failed: " + bindError.getMessage());
            return unit;
         }

         // Uses the monotonic clock, so wall-clock changes cannot skew the result. Example: start
         // 1000 and finish 1042 resolves 42.0.
         long startedAt = SystemClock.elapsedRealtime();
         socket.connect(new InetSocketAddress(this.host, this.port), this.timeoutMs);
         double elapsed = SystemClock.elapsedRealtime() - startedAt;
         promise.resolve(new Double(elapsed));
      } catch (SocketTimeoutException timeout) {
         promise.reject("TCP_PING_TIMEOUT", "connect timed out");
      } catch (Throwable error) {
         // Other failures take a code from ErrorCodes.codeOf, and a missing message becomes
         // connect failed.
         String code = ErrorCodes.codeOf(error);
         String message = error.getMessage();
         promise.reject(code, message == null ? "connect failed" : message);
      } finally {
         try {
            socket.close();
         } catch (Throwable ignored) {
         }
      }

      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new TcpPingContinuation(this.library, this.promise, this.host, this.port, this.timeoutMs, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // create ignores the scope value and copies only the stored parameters.
      TcpPingContinuation continuation = (TcpPingContinuation) this.create((CoroutineScope) p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      continuation.invokeSuspend(unit);
      return unit;
   }
}
