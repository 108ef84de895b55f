package com.norvetra.coupon;

/**
 * Holds custom permission names as string constants in a nested permission class, so code can
 * refer to each name through a field instead of repeating the literal text.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norvetra.zhongcao.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.norvetra.zhongcao.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.norvetra.zhongcao.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.norvetra.zhongcao.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.norvetra.zhongcao.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.norvetra.zhongcao.permission.PUSH_WRITE_PROVIDER";
    }
}
