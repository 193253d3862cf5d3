package com.google.android.gms.common.internal;

/**
 * The Play services client that a connection-result callback reports to (an R8 name).
 */
public class a {
}
