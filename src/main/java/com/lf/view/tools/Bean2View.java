/*
 * Binds an object's fields to views by matching each field name with a view's id resource name,
 * using reflection. The field lookup for each class is cached in a static map. holdViews lets a
 * caller find the matching views once and then call showViews for many beans of that class, as in
 * list rows. show does both steps in one call, and showView handles a single view. setValue
 * chooses how to display a value by the type of the view.
 */
package com.lf.view.tools;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a bean in views by name: each field of the bean fills the view whose id has the field's
 * name. A TextView shows the value as text, a TimeText as a time, an ImageView the image at a
 * text value's address, a SodukuListView a list field's elements. Fields without such a view,
 * and a null bean, are skipped.
 */
public class Bean2View {
    /**
     * Keyed by bean class. It is filled once per class under the lock of fields() and is never
     * emptied.
     */
    private static final HashMap<Class<?>, LinkedHashMap<String, Field>> mFields = new HashMap<>();

    public static void show(Context context, Object bean, View root) {
        if (bean == null || root == null) {
            return;
        }
        if (root instanceof ViewGroup) {
            showViews(context, bean, holdViews(bean.getClass(), (ViewGroup) root));
        } else {
            showView(context, bean, root);
        }
    }

    /**
     * Shows the field named as the view's id.
     */
    public static void showView(Context context, Object bean, View view) {
        if (bean == null || view == null) {
            return;
        }
        String name = idName(view);
        Field field = name == null ? null : fields(bean.getClass()).get(name);
        if (field != null) {
            setValue(context, view, valueOf(field, bean));
        }
    }

    /**
     * Finds once, for each field of the class, the view under root whose id has its name.
     */
    public static Map<String, View> holdViews(Class<?> beanClass, ViewGroup root) {
        HashMap<String, View> named = new HashMap<>();
        collect(root, named);
        LinkedHashMap<String, View> held = new LinkedHashMap<>();
        // Iterating the fields keeps only the names that both a field and a view carry, in field
        // order.
        for (String name : fields(beanClass).keySet()) {
            View view = named.get(name);
            if (view != null) {
                held.put(name, view);
            }
        }
        return held;
    }

    public static void showViews(Context context, Object bean, Map<String, View> heldViews) {
        if (bean == null || heldViews == null) {
            return;
        }
        LinkedHashMap<String, Field> fields = fields(bean.getClass());
        for (Map.Entry<String, View> entry : heldViews.entrySet()) {
            Field field = fields.get(entry.getKey());
            if (field != null) {
                setValue(context, entry.getValue(), valueOf(field, bean));
            }
        }
    }

    private static void collect(View view, HashMap<String, View> named) {
        String name = idName(view);
        // The first view with a given name wins in a depth-first walk, so a parent's id shadows a
        // child's and an earlier sibling shadows a later one.
        if (name != null && !named.containsKey(name)) {
            named.put(name, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), named);
            }
        }
    }

    private static String idName(View view) {
        // Views without an id, and ids with no resource entry, have no name and are never matched.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static synchronized LinkedHashMap<String, Field> fields(Class<?> beanClass) {
        LinkedHashMap<String, Field> fields = mFields.get(beanClass);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            // Walks up the hierarchy to Object, which is excluded. A subclass field hides a
            // superclass field of the same name because the subclass is visited first.
            for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields are skipped, and so are synthetic fields such as an inner
                    // class's reference to its outer instance.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || fields.containsKey(field.getName())) {
                        continue;
                    }
                    // setAccessible lets valueOf read private fields.
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            mFields.put(beanClass, fields);
        }
        return fields;
    }

    private static Object valueOf(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            // A field that cannot be read counts as null: empty text, or a SodukuListView with no
            // items.
            return null;
        }
    }

    private static void setValue(Context context, View view, Object value) {
        // TimeText is checked first, so a view that is both a TimeText and a TextView gets show()
        // rather than setText.
        if (view instanceof TimeText) {
            ((TimeText) view).show(value == null ? null : String.valueOf(value));
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value == null ? "" : String.valueOf(value));
        } else if (view instanceof ImageView && value instanceof String && !((String) value).isEmpty()) {
            Glide.with(context).load((String) value).into((ImageView) view);
        } else if (view instanceof SodukuListView) {
            List<Object> items = new ArrayList<>();
            // A List or array value is copied into a new list; any other value, null included,
            // gives an empty list.
            if (value instanceof List) {
                items.addAll((List<?>) value);
            } else if (value instanceof Object[]) {
                for (Object item : (Object[]) value) {
                    items.add(item);
                }
            }
            ((SodukuListView) view).setDatas(items);
        }
    }
}
