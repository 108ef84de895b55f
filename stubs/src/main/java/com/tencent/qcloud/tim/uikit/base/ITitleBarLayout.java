// Stand-in for Tencent's TUIKit, which no registry serves: where a title goes.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        MIDDLE
    }
}
