// Stand-in for expo fetch's NativeResponse: the response of a NativeRequest (a type that module functions take or return).
package expo.modules.fetch;

public class NativeResponse {
}
