// Stand-in for the MSA OAID SDK, which no registry serves: its answer callback.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
