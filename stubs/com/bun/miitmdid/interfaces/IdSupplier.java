// Stand-in for the MSA device-identifier SDK's IdSupplier: what the SDK hands the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
