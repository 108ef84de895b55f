// Stand-in for JD's Kepler SDK, which no registry serves: its init callback.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
