// Stand-in for the MSA OAID SDK (the phone maker's identifier service), which no registry here serves.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
