/*
 * Static forwarding layer for string helpers: each method passes its arguments unchanged to
 * StringsKt__StringsKt, u or n and returns that result, adding no logic of its own. Because it
 * extends StringsKt___StringsKt, the static members of that class can also be called through m.
 */
package kotlin.text;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class m extends StringsKt___StringsKt {
    /**
     * No instances can be created from outside the class.
     */
    private m() {
    }

    /**
     * The element and the transform, which may be null, reach n.a unchanged.
     */
    public static <T> void a(@NotNull Appendable appendable, T element, @Nullable kotlin.jvm.b.l<? super T, ? extends CharSequence> transform) throws IOException {
        n.a(appendable, element, transform);
    }

    /**
     * mask and marker pass through every forwarding method here untouched.
     */
    public static int a(CharSequence charSequence, char c, int i, boolean flag, int mask, Object marker) {
        return StringsKt__StringsKt.a(charSequence, c, i, flag, mask, marker);
    }

    public static String a(String str, char c, String other, int mask, Object marker) {
        return StringsKt__StringsKt.a(str, c, other, mask, marker);
    }

    /**
     * This overload and the next go to u rather than StringsKt__StringsKt.
     */
    public static String a(String str, char c, char other, boolean flag, int mask, Object marker) {
        return u.a(str, c, other, flag, mask, marker);
    }

    public static String a(String str, String first, String second, boolean flag, int mask, Object marker) {
        return u.a(str, first, second, flag, mask, marker);
    }

    /**
     * Keeps the name e of the method it forwards to.
     */
    public static String e(String str, String first, String second, int mask, Object marker) {
        return StringsKt__StringsKt.e(str, first, second, mask, marker);
    }

    public static String b(String str, char c, String other, int mask, Object marker) {
        return StringsKt__StringsKt.b(str, c, other, mask, marker);
    }

    public static String b(String str, String first, String second, int mask, Object marker) {
        return StringsKt__StringsKt.b(str, first, second, mask, marker);
    }

    public static boolean b(CharSequence charSequence, char c, boolean flag, int mask, Object marker) {
        return StringsKt__StringsKt.b(charSequence, c, flag, mask, marker);
    }

    public static boolean c(CharSequence charSequence, CharSequence other, boolean flag, int mask, Object marker) {
        return StringsKt__StringsKt.c(charSequence, other, flag, mask, marker);
    }

    /**
     * These two boolean checks on String also go to u.
     */
    public static boolean b(String str, String other, boolean flag, int mask, Object marker) {
        return u.b(str, other, flag, mask, marker);
    }

    public static boolean d(String str, String other, boolean flag, int mask, Object marker) {
        return u.d(str, other, flag, mask, marker);
    }

    public static List a(CharSequence charSequence, char[] chars, boolean flag, int i, int mask, Object marker) {
        return StringsKt__StringsKt.a(charSequence, chars, flag, i, mask, marker);
    }

    /**
     * Both strings may be null and reach u.c as they are.
     */
    public static boolean c(@Nullable String str, @Nullable String other, boolean flag) {
        return u.c(str, other, flag);
    }

    /**
     * Declared non-null for input and result; the value is exactly what StringsKt__StringsKt.b
     * returns.
     */
    @NotNull
    public static String b(@NotNull String str, int i, char c) {
        return StringsKt__StringsKt.b(str, i, c);
    }

    @NotNull
    public static String b(@NotNull String str, char c, @NotNull String other) {
        return StringsKt__StringsKt.b(str, c, other);
    }
}
