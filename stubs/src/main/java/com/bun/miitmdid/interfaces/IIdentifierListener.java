// Stand-in for the MSA OAID SDK (the phone maker's identifier service), which no registry here serves.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
