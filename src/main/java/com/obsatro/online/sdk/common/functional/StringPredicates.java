package com.obsatro.online.sdk.common.functional;

import com.obsatro.online.sdk.common.util.Preconditions;

/**
 * A class which provides common functions to build/manipulate {@link Predicate}s over {@link String}s.
 */
public final class StringPredicates {

    private StringPredicates() {
    }

    /**
     * Returns a {@link Predicate} over {@link String} taking an argument {@code s} and testing whether
     * {@link String#isEmpty()} method is true for the given argument.
     *
     * @return the {@link Predicate} over {@link String} taking an argument {@code s} and testing whether
     * {@link String#isEmpty()} method is true for the given argument
     */
    public static Predicate<String> isEmpty() {
        // The predicate throws NullPointerException when tested with a null string.
        return s -> s.isEmpty();
    }

    /**
     * Returns a {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} contains the same sequence of the characters as a given {@code charSequence}
     *
     * @param charSequence the charSequence you compare this String to
     * @return the {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} contains the same sequence of the characters as a given {@code charSequence}
     * @throws NullPointerException if charSequence is null
     */
    public static Predicate<String> contentEquals(final CharSequence charSequence) {
        Preconditions.checkNotNull(charSequence, "charSequence");
        // Only the argument given here is checked for null; testing a null string throws
        // NullPointerException. contentEquals compares the whole sequence, while contains below
        // matches any part.
        return string -> string.contentEquals(charSequence);
    }

    /**
     * Returns a {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} contains the same sequence of the characters as a given {@code another} string, ignoring case.
     *
     * @param another the String to compare to this
     * @return the {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} contains the same sequence of the characters as a given {@code another} string, ignoring case
     * @throws NullPointerException if another is null
     */
    public static Predicate<String> equalsIgnoreCase(final String another) {
        Preconditions.checkNotNull(another, "another");
        // Case is ignored character by character as String.equalsIgnoreCase does; a null tested
        // string throws NullPointerException.
        return string -> string.equalsIgnoreCase(another);
    }

    /**
     * Returns a {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} starts with a given {@code prefix}.
     *
     * @param prefix the prefix to be searched
     * @return the {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} starts with a given {@code prefix}.
     * @throws NullPointerException if prefix is null
     */
    public static Predicate<String> startsWith(final String prefix) {
        Preconditions.checkNotNull(prefix, "prefix");
        // An empty prefix matches every non-null string.
        return string -> string.startsWith(prefix);
    }

    /**
     * Returns a {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} ends with a given {@code suffix}.
     *
     * @param suffix the suffix to be searched
     * @return the {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} ends with a given {@code suffix}.
     * @throws NullPointerException if suffix is null
     */
    public static Predicate<String> endsWith(final String suffix) {
        Preconditions.checkNotNull(suffix, "suffix");
        // An empty suffix matches every non-null string.
        return string -> string.endsWith(suffix);
    }

    /**
     * Returns a {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} contains a sequence of characters as a given {@code charSequence}.
     *
     * @param charSequence the charSequence for searching in the {@code string}
     * @return the {@link Predicate} over {@link String} taking an argument {@code string}, testing whether the {@code
     * string} contains a sequence of characters as a given {@code charSequence}.
     * @throws NullPointerException if charSequence is null
     */
    public static Predicate<String> contains(final CharSequence charSequence) {
        Preconditions.checkNotNull(charSequence, "charSequence");
        // An empty charSequence matches every non-null string; a null tested string throws
        // NullPointerException.
        return string -> string.contains(charSequence);
    }
}
