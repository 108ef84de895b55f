// Stand-in for JD's Kepler SDK, which no registry serves: extra parameters of an open call (none used).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
