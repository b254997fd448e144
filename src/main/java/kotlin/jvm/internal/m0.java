/*
 * Builds reflection objects for the Kotlin JVM runtime. The property and function reference
 * methods return their argument unchanged under a reflection interface type. Class lookups wrap
 * the Class in a new s, c wraps a class and a name in a new j0, and the last method builds a
 * TypeReference. No state is kept apart from one constant prefix.
 */
package kotlin.jvm.internal;

import java.util.List;

import kotlin.SinceKotlin;

public class m0 {
    /**
     * Prefix of 21 characters that a(a0) strips from an interface name.
     */
    private static final String a = "kotlin.jvm.functions.";

    /**
     * Reference methods hand back the same object, seen through the reflection interface type.
     */
    public kotlin.reflect.g a(FunctionReference functionReference) {
        return functionReference;
    }

    /**
     * Each class lookup builds a new s from the Class alone; nothing is cached, so two calls never
     * return the same object.
     */
    public kotlin.reflect.c_2 a(Class cls) {
        return new s(cls);
    }

    public kotlin.reflect.c_2 a(Class cls, String str) {
        return new s(cls);
    }

    public kotlin.reflect.c_2 b(Class cls) {
        return new s(cls);
    }

    public kotlin.reflect.c_2 b(Class cls, String str) {
        return new s(cls);
    }

    public kotlin.reflect.f c(Class cls, String str) {
        return new j0(cls, str);
    }

    public kotlin.reflect.m a(PropertyReference0 propertyReference0) {
        return propertyReference0;
    }

    public kotlin.reflect.n a(PropertyReference1 propertyReference1) {
        return propertyReference1;
    }

    public kotlin.reflect.o a(PropertyReference2 propertyReference2) {
        return propertyReference2;
    }

    public kotlin.reflect.i a(MutablePropertyReference0 mutablePropertyReference0) {
        return mutablePropertyReference0;
    }

    public kotlin.reflect.j a(MutablePropertyReference1 mutablePropertyReference1) {
        return mutablePropertyReference1;
    }

    public kotlin.reflect.k a(MutablePropertyReference2 mutablePropertyReference2) {
        return mutablePropertyReference2;
    }

    @SinceKotlin(version = "1.1")
    public String a(Lambda lambda) {
        return a((a0) lambda);
    }

    @SinceKotlin(version = "1.3")
    public String a(a0 function) {
        // Only the first generic interface is read, and a class with none throws
        // ArrayIndexOutOfBoundsException. Removing the 21-character prefix turns
        // "kotlin.jvm.functions.Function1<...>" into "Function1<...>"; other names come back
        // whole.
        String name = function.getClass().getGenericInterfaces()[0].toString();
        if (name.startsWith(a)) {
            return name.substring(21);
        }
        return name;
    }

    @SinceKotlin(version = "1.4")
    public kotlin.reflect.p a(kotlin.reflect.e classifier, List<kotlin.reflect.r> list, boolean nullable) {
        return new TypeReference(classifier, list, nullable);
    }
}
