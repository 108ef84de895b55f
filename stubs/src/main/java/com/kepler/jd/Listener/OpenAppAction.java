// Stand-in for JD's Kepler SDK, which no registry serves: how an open call went (3: JD app absent).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String url);
}
