/*
 * Looks up Android resource identifiers by name through reflection on the generated R inner
 * classes of one fixed package. Each public method loads its inner class, such as R$string, on
 * first use and caches it in a static field. It then hands that class to format, which reads the
 * named static int field. A name without a matching field yields -1, while a resource type whose
 * class could not be loaded makes format throw IllegalArgumentException. For example, string(ctx,
 * "app_name") loads com.norvetra.coupon.R$string once and returns its app_name value.
 */
package com.fentalix.tool;

import android.content.Context;

/**
 * 获取自身包名项目资源
 * 
 */
public class MyR {

    /**
     * Every class lookup is built from this prefix plus a nested class name, so changing it
     * redirects all fifteen resource types at once.
     */
    private final static String PACKAGE_NAME = "com.norvetra.coupon";
    /**
     * Each of these fields caches one R inner class for the whole process. It stays null until the
     * first successful Class.forName for its type, and because it is static, every caller shares
     * the same cached class.
     */
    private static Class<?> attr;
    private static Class<?> bool;
    private static Class<?> integer;
    private static Class<?> dimen;
    private static Class<?> anim;
    private static Class<?> id;
    private static Class<?> drawable;
    private static Class<?> layout;
    private static Class<?> style;
    private static Class<?> string;
    private static Class<?> array;
    private static Class<?> raw;
    private static Class<?> color;
    private static Class<?> xml;
    private static Class<?> menu;

    /**
     * Returns the id of the named attribute. Every method below repeats this load-once-then-format
     * pattern and differs only in the nested class name.
     */
    public static int attr(Context mContext, String name) {
        if (attr == null) {
            try {
                // A nested class's binary name uses '$', so the lookup string is the package plus
                // ".R$attr", not ".R.attr".
                attr = Class.forName(PACKAGE_NAME + ".R$attr");
            } catch (ClassNotFoundException e) {
                // On failure the field stays null, so the format call below throws
                // IllegalArgumentException, and the next call tries the load again.
                e.printStackTrace();
            }
        }
        return format(attr, name);
    }

    public static int bool(Context mContext, String name) {
        if (bool == null) {
            try {
                bool = Class.forName(PACKAGE_NAME + ".R$bool");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(bool, name);
    }

    public static int integer(Context mContext, String name) {
        if (integer == null) {
            try {
                integer = Class.forName(PACKAGE_NAME + ".R$integer");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(integer, name);
    }

    public static int dimen(Context mContext, String name) {

        if (dimen == null) {

            try {
                dimen = Class.forName(PACKAGE_NAME + ".R$dimen");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(dimen, name);
    }

    public static int anim(Context mContext, String name) {

        if (anim == null) {

            try {
                anim = Class.forName(PACKAGE_NAME + ".R$anim");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(anim, name);
    }

    public static int id(Context mContext, String name) {

        if (id == null) {

            try {
                // Resolves view ids. For example, id(ctx, "toolbar") returns the int held by
                // R$id.toolbar, or -1 if there is no such field.
                id = Class.forName(PACKAGE_NAME + ".R$id");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(id, name);
    }

    public static int drawable(Context mContext, String name) {

        if (drawable == null) {

            try {
                drawable = Class.forName(PACKAGE_NAME + ".R$drawable");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(drawable, name);
    }

    public static int layout(Context mContext, String name) {
        if (layout == null) {

            try {
                layout = Class.forName(PACKAGE_NAME + ".R$layout");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(layout, name);
    }

    public static int style(Context mContext, String name) {
        if (style == null) {

            try {
                style = Class.forName(PACKAGE_NAME + ".R$style");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(style, name);
    }

    public static int string(Context mContext, String name) {
        if (string == null) {

            try {
                string = Class.forName(PACKAGE_NAME + ".R$string");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(string, name);
    }

    public static int array(Context mContext, String name) {
        if (array == null) {
            try {
                array = Class.forName(PACKAGE_NAME + ".R$array");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(array, name);
    }

    public static int raw(Context mContext, String name) {
        if (raw == null) {
            try {
                raw = Class.forName(PACKAGE_NAME + ".R$raw");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(raw, name);
    }

    public static int color(Context mContext, String name) {
        if (color == null) {
            try {
                color = Class.forName(PACKAGE_NAME + ".R$color");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(color, name);
    }

    public static int xml(Context mContext, String name) {
        if (xml == null) {
            try {
                xml = Class.forName(PACKAGE_NAME + ".R$xml");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(xml, name);
    }

    public static int menu(Context mContext, String name) {
        if (menu == null) {
            // Same pattern for menu resources; as with the other types, the class is cached only
            // when it is found.
            try {
                menu = Class.forName(PACKAGE_NAME + ".R$menu");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return format(menu, name);
    }

    /**
     * 取得int类型的标识
     * 
     * @param resClass 目标class
     * @param name 字段名
     * @return 资源标识，取不到时为-1
     */
    private static int format(Class<?> resClass, String name) {

        // Reached when the caller's Class.forName failed and left its cache field null, so that
        // failure surfaces as an exception rather than as -1.
        if (resClass == null) {
            throw new IllegalArgumentException("ResClass is not initialized.");
        }

        try {
            // getField finds only public fields, and for a static field the object passed to
            // getInt is ignored, so passing name does not affect the result.
            return resClass.getField(name).getInt(name);
        } catch (Exception e) {
            // Any reflective failure, such as an unknown name or a non-int field, is reported as
            // -1, so callers must check for -1 before using the value.
            return -1;
        }
    }

}
