// Stand-in for the MSA device-identifier SDK's IIdentifierListener: told the device's ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
