/*
 * Tells Gson which classes and fields to leave out when it turns objects into JSON or back. A
 * class is left out when it carries the runtime Exclude annotation. A field is left out when its
 * name is listed in a fixed array of names, wherever the field is declared.
 */
package app.net.model;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.xtn.seapsdk.DSADF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotationExclusionStrategy implements ExclusionStrategy {
    /**
     * Holds a single name. Fields are matched by exact, case-sensitive equality on the field name
     * alone, so a field with that name is skipped in every class.
     */
    @NotNull
    public final String[] excludedFieldNames = {DSADF.dsadg("", "")};

    @NotNull
    public final String[] getExcludedFieldNames() {
        return this.excludedFieldNames;
    }

    @Override
    public boolean shouldSkipClass(@Nullable Class<?> cls) {
        // A null class is never skipped. Otherwise the class is skipped only if Exclude is present
        // when it is read by reflection at runtime.
        return (cls != null ? cls.getAnnotation(Exclude.class) : null) != null;
    }

    @Override
    public boolean shouldSkipField(@Nullable FieldAttributes fieldAttributes) {
        // Declaring class and type play no part here; only the field's name is compared against
        // the array.
        return ArraysKt.contains(this.excludedFieldNames, fieldAttributes != null ? fieldAttributes.getName() : null);
    }

    // Marks a type that Gson should leave out of serialization.
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
    @kotlin.annotation.Target(allowedTargets = AnnotationTarget.PROPERTY)
    public @interface Exclude {}
}
