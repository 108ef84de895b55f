/*
 * Sizes views from a "_WxH" token in image URLs and merges two objects field by field. The sizing
 * methods scale the URL's height by the ratio of a target width to the URL's width. merge walks
 * the old object's declared fields and uses getFitObject to keep each old value unless it is
 * empty.
 */
package com.lf.view.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    // 从URL中获取尺寸信息
    static Pattern SIZE_PATTERN = Pattern.compile("_\\d+x\\d+");
    /**
     * Group 2 holds the width digits and group 4 the height digits of the token found by
     * SIZE_PATTERN.
     */
    static Pattern SIZE_DETAIL_PATTERN = Pattern.compile("(_)(\\d+)(x)(\\d+)");

    /**
     * 从URL获得宽高信息并据此重设指定视图高度
     * <p>
     * url 地址
     * view 指定视图
     * finalW 该视图最终的宽度
     * 该视图最终高度
     * 如果高度从URL中找不到，则返回-1；找到则返回计算后得有的高度
     */
    public static int refreshImageWithUrl(View view, String url,
                                          int finalW) {
        int finalH = -1;
        Matcher m, m_w_h;
        // Only the first "_WxH" occurrence is used; the second find always succeeds because it
        // runs on that matched text.
        m = SIZE_PATTERN.matcher(url);
        if (m.find()) {
            m_w_h = SIZE_DETAIL_PATTERN.matcher(m.group());
            m_w_h.find();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Without layout params nothing changes and -1 is returned, even though a size was
            // found.
            if (lp == null)
                return -1;
            lp.width = finalW;
            // Multiplying before dividing keeps precision: "img_400x300.jpg" with finalW 200 gives
            // 200*300/400 = 150, and a URL width of 0 throws ArithmeticException.
            finalH = finalW * Integer.parseInt(m_w_h.group(4))
                    / Integer.parseInt(m_w_h.group(2));
            lp.height = finalH;
            view.setLayoutParams(lp);
        }
        return finalH;
    }

    public static int MeasureWithUrl(String url, int finalW) {
        int finalH = -1;
        Matcher m, m_w_h;
        m = SIZE_PATTERN.matcher(url);
        if (m.find()) {
            m_w_h = SIZE_DETAIL_PATTERN.matcher(m.group());
            m_w_h.find();
            finalH = finalW * Integer.parseInt(m_w_h.group(4))
                    / Integer.parseInt(m_w_h.group(2));
        }
        return finalH;
    }

    public static <T> T merge(T oldObj, T newObj) {
        if (oldObj == null && newObj == null)
            return null;
        if (oldObj == null && newObj != null)
            return newObj;
        if (oldObj != null && newObj == null)
            return oldObj;
        try {
            Class<?> cl1 = oldObj.getClass();
            // Only fields declared by oldObj's own class are merged; any exception, such as newObj
            // being of another class, ends the loop and keeps the fields merged so far.
            Field[] fs = cl1.getDeclaredFields();
            cl1.getDeclaredMethods();
            for (Field f : fs) {
                boolean ac = f.isAccessible();
                f.setAccessible(true);
                f.set(oldObj, getFitObject(f.get(oldObj), f.get(newObj)));
                f.setAccessible(ac);
            }
        } catch (Exception e) {
        }
        return oldObj;
    }

    private static Object getFitObject(Object oldObj, Object newObj) {
        if (oldObj == null && newObj == null)
            return oldObj;
        if (oldObj != null && newObj == null)
            return oldObj;
        if (oldObj == null && newObj != null)
            return newObj;
        String oldStr = oldObj.toString();
        String newStr = newObj.toString();
        // A value printing as "0" counts as empty, so old 0 with new 5 yields 5, while old "a"
        // with new "b" keeps "a".
        if (oldStr.equals("0"))
            oldStr = null;
        if (TextUtils.isEmpty(oldStr) && TextUtils.isEmpty(newStr))
            return oldObj;
        if (!TextUtils.isEmpty(oldStr) && TextUtils.isEmpty(newStr))
            return oldObj;
        if (TextUtils.isEmpty(oldStr) && !TextUtils.isEmpty(newStr))
            return newObj;
        return oldObj;
    }
}
