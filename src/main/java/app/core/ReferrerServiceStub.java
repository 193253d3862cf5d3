package app.core;

/**
 * The binder interface of the install referrer service: its descriptor and the transaction code
 * of getInstallReferrer.
 */
public final class ReferrerServiceStub {
    public static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    public static final int TRANSACTION_GET_INSTALL_REFERRER = 1;

    private ReferrerServiceStub() {
    }
}
