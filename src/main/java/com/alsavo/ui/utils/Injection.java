/*
 * Sets each @InjectByName field of the activity to the view whose id resource has the field's
 * name, so it must run after the layout is set. Only fields declared on the activity's own class
 * are scanned, not inherited ones. An unknown name makes getIdentifier return 0. A field whose
 * type does not match the view makes field.set throw IllegalArgumentException, which is not
 * caught.
 */
package com.alsavo.ui.utils;

import android.app.Activity;

import java.lang.reflect.Field;

public class Injection {
    public static void init(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
                field.setAccessible(true);
                try {
                    field.set(activity, activity.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
