// Stand-in for the MSA OAID SDK, which no registry serves: the identifier supplier.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
