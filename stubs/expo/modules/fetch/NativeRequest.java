// Stand-in for expo fetch's NativeRequest: a request that the fetch module runs (a type that module functions take or return).
package expo.modules.fetch;

public class NativeRequest {
}
