package com.lf.view.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from the assets on every TextView under a view. The font is read once per path; a
 * missing font leaves the views as they are.
 */
public class FontHelper {
    private static final HashMap<String, Typeface> mFonts = new HashMap<>();

    public static void applyFont(Context context, View root, String assetFontPath) {
        if (root == null) {
            return;
        }
        Typeface typeface = font(context, assetFontPath);
        if (typeface != null) {
            apply(root, typeface);
        }
    }

    private static synchronized Typeface font(Context context, String path) {
        if (!mFonts.containsKey(path)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                // no such font in the assets
            }
            mFonts.put(path, typeface);
        }
        return mFonts.get(path);
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
