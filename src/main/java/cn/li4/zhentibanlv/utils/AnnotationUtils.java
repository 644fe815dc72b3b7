/*
 * Wires an activity's views by reflection, driven by @ViewAnnotation marks on the activity's own
 * class. injectActivity sets the layout first, because the field and listener passes look views up
 * with findViewById and find nothing before a content view exists. Only members declared in the
 * concrete class are scanned; inherited ones are skipped.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.view.View;

import cn.li4.zhentibanlv.annotation.ViewAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds an activity from its @ViewAnnotation marks: the class's layoutId becomes the content view,
 * each field marked viewId gets the view of that id, and each method marked onclick (taking the
 * View) becomes the click listener of the view of that id.
 */
public class AnnotationUtils {

    public static void injectActivity(Activity activity) {
        Class<?> clazz = activity.getClass();
        ViewAnnotation classAnnotation = clazz.getAnnotation(ViewAnnotation.class);
        if (classAnnotation != null && classAnnotation.layoutId() != 0) {
            activity.setContentView(classAnnotation.layoutId());
        }
        // A field whose id is not in the layout is set to null.
        for (Field field : clazz.getDeclaredFields()) {
            ViewAnnotation annotation = field.getAnnotation(ViewAnnotation.class);
            if (annotation == null || annotation.viewId() == 0) {
                continue;
            }
            // setAccessible is what allows private fields to be assigned.
            field.setAccessible(true);
            try {
                field.set(activity, activity.findViewById(annotation.viewId()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        for (final Method method : clazz.getDeclaredMethods()) {
            ViewAnnotation annotation = method.getAnnotation(ViewAnnotation.class);
            if (annotation == null || annotation.onclick() == 0) {
                continue;
            }
            // The method must take exactly one View parameter, because invoke passes only the
            // clicked view. The id must exist in the layout, since the listener is set directly on
            // the view found.
            method.setAccessible(true);
            activity.findViewById(annotation.onclick()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(activity, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        // Unwrapping the cause lets a RuntimeException thrown inside the handler
                        // surface as itself; checked exceptions are wrapped once.
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw new RuntimeException(e.getCause());
                    }
                }
            });
        }
    }
}
