/*
 * Gson exclusion strategy that skips any field carrying ExcludeField and never skips a class; it
 * acts only where registered with a Gson builder.
 */
package app.exclude;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

/**
 * @see ExcludeField
 * Description: 跳过带有 ExcludeField 注解的字段
 */
public class ExcludeAnnotationStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // return false表示类不被排除
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // The annotation type is compared exactly, so one ExcludeField among several annotations
        // is enough to skip the field.
        Annotation[] annotations = f.getAnnotations().toArray(new Annotation[0]);
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == ExcludeField.class) {
                return true;
            }
        }
        return false;
    }
}
