// Stand-in for expo fetch's NativeRequestInit record: a request's method, headers and redirect mode (a type that module functions take or return).
package expo.modules.fetch;

public class NativeRequestInit {
}
