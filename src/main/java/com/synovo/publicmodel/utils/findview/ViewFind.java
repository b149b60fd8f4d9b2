/*
 * Fills @FieldView fields of an activity by reflection. It walks the activity's class chain and
 * assigns findViewById of each annotated id.
 */
package com.synovo.publicmodel.utils.findview;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 给带 @FieldView 的字段赋值, 要在 setContentView 之后调用。
 */
public class ViewFind {

    /**
     * 绑定 activity 及其父类里所有 @FieldView 字段; 布局里没有的 id 得到 null。
     */
    public static void bind(Activity activity) {
        // The walk stops before Activity, so only the app's own classes are scanned. Annotated
        // fields in subclasses and superclasses are all bound.
        for (Class<?> clazz = activity.getClass(); clazz != null && clazz != Activity.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                FieldView fieldView = field.getAnnotation(FieldView.class);
                if (fieldView == null) {
                    continue;
                }
                // Needed so private fields can be set. A view whose type doesn't fit the field
                // makes set throw, and that is rethrown with the class, field and id named.
                field.setAccessible(true);
                try {
                    field.set(activity, activity.findViewById(fieldView.value()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // 布局里的 View 类型和字段类型不符
                    throw new RuntimeException("ViewFind: " + clazz.getSimpleName() + "." + field.getName()
                            + " can't take the view 0x" + Integer.toHexString(fieldView.value()), e);
                }
            }
        }
    }
}
