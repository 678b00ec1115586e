package com.obsatro.online.sdk.common.functional.collections;

import com.obsatro.online.sdk.common.functional.Function1;
import com.obsatro.online.sdk.common.functional.Predicate;
import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List utilities.
 *
 */
public final class Lists {

    /**
     * The constructor throws to block creating instances of this static helper class.
     */
    private Lists() {
        throw new IllegalStateException("Lists should not be instantiated.");
    }

    /**
     * Conditional map function. If given list's element satisfies provided {@code predicate}, given element will be
     * mapped as {@code mapper} instructed.
     *
     * @param list      List to map. Cannot be {@code null}.
     * @param predicate Predicate for testing elements from given list. Cannot be {@code null}.
     * @param mapper    Mapping function. Cannot be {@code null}.
     * @param <A>       Type of elements in list.
     * @return Returns mapped list.
     */
    public static <A> List<A> conditionalMap(final List<A> list, final Predicate<A> predicate,
                                             final Function1<A, A> mapper) {

        // Unmatched elements are copied as they are, so the result is always the same size as the
        // input.
        final List<A> conditionalMappingList = new ArrayList<>(list.size());

        for (A a : list) {
            if (predicate.test(a)) {
                // Only the loop variable is reassigned, and the input list is left untouched.
                a = mapper.apply(a);
            }
            conditionalMappingList.add(a);
        }

        return conditionalMappingList;
    }

    /**
     * Maps a list.
     *
     * @param list   List to map. Cannot be {@code null}.
     * @param mapper Mapping function. Cannot be {@code null}.
     * @param <A>    Type of elements in {@code list}.
     * @param <B>    Desired type of elements in {@code list}.
     * @return A new, mapped list.
     */
    public static <A, B> List<B> map(final List<A> list, final Function1<A, B> mapper) {
        final List<B> result = new ArrayList<>(list.size());
        for (A a : list) {
            result.add(mapper.apply(a));
        }
        return result;
    }

    /**
     * Maps given list's elements as {@code mapper} instructed. Flattens the results of type
     * {@code Iterable<? extends B>} into a new list.
     *
     * @param list   List to map. Cannot be {@code null}.
     * @param mapper Mapping function. Must return a non-null result. Cannot be {@code null}.
     * @param <A>    Type of elements in {@code list}.
     * @param <B>    Desired type of elements in {@code list}.
     * @return A new, mapped list.
     */
    public static <A, B> List<B> flatMap(final List<A> list,
                                         final Function1<? super A, ? extends Iterable<? extends B>> mapper) {

        // The initial capacity is only a hint, since each element may expand to any number of
        // results.
        final List<B> result = new ArrayList<>(list.size());

        for (final A a : list) {
            // A null from the mapper fails inside fromIterable with NullPointerException.
            result.addAll(fromIterable(mapper.apply(a)));
        }

        return result;
    }

    /**
     * Converts {@code iterable} to list.
     *
     * @param iterable Iterable. Cannot be {@code null}.
     * @param <B>      Desired type of elements.
     * @return List from iterable.
     */
    public static <B> List<B> fromIterable(final Iterable<? extends B> iterable) {

        // This is always a new mutable list, so callers such as getLast can reorder it without
        // touching the source.
        final List<B> bs = new ArrayList<>();

        for (final B b : iterable) {
            bs.add(b);
        }

        return bs;
    }

    /**
     * Filters given list using instructed {@code predicate}.
     *
     * @param list      List to map. Cannot be {@code null}.
     * @param predicate Predicate for testing elements from given list. Cannot be {@code null}.
     * @param <A>       Type of elements in {@code list}.
     * @return A new, filtered list.
     */
    public static <A> List<A> filter(final List<A> list, final Predicate<? super A> predicate) {

        return Iterables.filter(list, ArrayList<A>::new, predicate);

    }

    /**
     * This method internally calls {@code filter} with negated {@code predicate}.
     * <br><br>
     * Filters (a) {@code list} removing all elements satisfying the condition expressed by {@code predicate}
     *
     * @param list      List to map. Cannot be null.
     * @param predicate Predicate for testing elements from given list. Cannot be null.
     * @param <A>       Type of elements in {@code list}.
     * @return A new, filtered list.
     */
    public static <A> List<A> reject(final List<A> list, final Predicate<? super A> predicate) {
        // Elements for which the predicate is true are dropped, and order is kept.
        return filter(list, predicate.not());
    }

    /**
     * Returns {@code true} if any element of given list passes the {@code predicate} test.
     *
     * @param list      List collection containing elements of some type.
     * @param predicate Predicate over which we are testing elements of list.
     * @param <A>       Type of elements in {@code list}.
     * @return {@code True} if any element of {@code list} passes the {@code predicate} test.
     */
    public static <A> boolean anyOf(final List<A> list, final Predicate<? super A> predicate) {
        for (final A a : list) {
            if (predicate.test(a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {@code true} if every element of {@code list} passes the {@code predicate} test.
     *
     * @param list      List collection containing elements of some type.
     * @param predicate Predicate over which we are testing elements of list.
     * @param <A>       Type of elements in {@code list}.
     * @return {@code True} if every element of {@code list} passes the {@code predicate} test.
     */
    public static <A> boolean allOf(final List<A> list, final Predicate<? super A> predicate) {
        for (final A a : list) {
            if (!predicate.test(a)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds first element of list satisfying given predicate. If none, returns a failed {@link Try} wrapping
     * {@link NoSuchElementException}.
     *
     * @param list      List collection containing elements of some type.
     * @param predicate Predicate over which we are testing elements of list.
     * @param <A>       Type of elements in list.
     * @return If it was successful, it will contain a value of first value from provided list that has satisfied
     * {@code predicate}. Otherwise a failure will wrap a {@link NoSuchElementException} instance.
     */
    public static <A> Try<A> findFirst(final List<A> list, final Predicate<? super A> predicate) {
        for (final A a : list) {
            if (predicate.test(a)) {
                return Try.success(a);
            }
        }

        return Try.failure(new NoSuchElementException("No element satisfies the given predicate!"));
    }

    /**
     * Returns a new list with a maximum of {@code maxSize} elements.
     *
     * @param list    List collection containing elements of some type. Cannot be {@code null}.
     * @param maxSize For how many elements should the new list contain.
     * @param <A>     Type of elements in {@code list}.
     * @return Resulting {@code list} size is determined {@code maxSize} or {@code list.size()} depending on which of
     * them is lesser than the other.
     */
    public static <A> List<A> limit(final List<A> list, final int maxSize) {
        // Zero is allowed and gives an empty list, while a maxSize larger than the list is
        // clamped.
        Preconditions.requireTrue(maxSize >= 0, "negative max list size supplied");
        // For example, maxSize 5 on a 3-element list copies 3 elements.
        final int limit = Math.min(maxSize, list.size());
        final ArrayList<A> result = new ArrayList<>(limit);
        for (int i = 0; i < limit; i++) {
            // Indexed get is linear per call on a LinkedList, so this loop is quadratic for that
            // kind of list.
            result.add(list.get(i));
        }

        return result;
    }

    /**
     * Returns reversed version of {@code list}.
     *
     * @param list List to reverse. Cannot be {@code null}.
     * @param <A>  Type of elements in list.
     * @return Reversed list.
     */
    public static <A> List<A> reversed(final List<A> list) {
        return Iterables.fold(list, new ArrayList<>(),(final A a, final List<A> b) -> {
                // Inserting at index 0 shifts every stored element each time, so this is quadratic
                // in the list size.
                b.add(0, a);
                return b;
            });
    }

    /**
     * Partitions a list into a list of lists no bigger than {@code n}. n must be greater than 0.
     *
     * @param list A list to be partitioned. Cannot be {@code null}.
     * @param n    A number of how many elements a single partition can hold.
     * @param <A>  Type of elements in {@code list}.
     * @return Partitioned list.
     */
    public static <A> List<List<A>> partition(final List<A> list, final int n) {
        // Zero would cause division by zero in i % n, and negative sizes make no sense.
        if (n < 1) {
            throw new IllegalArgumentException("n must be greater than 0");
        }
        final List<List<A>> result = new ArrayList<>();

        List<A> ai = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // A new chunk starts at every multiple of n. For example, 5 elements with n = 2 give
            // [a,b], [c,d], [e].
            if (i > 0 && i % n == 0) {
                result.add(ai);
                ai = new ArrayList<>();
            }
            ai.add(list.get(i));
        }
        // This adds the final partial chunk and adds no empty chunk for an empty list.
        if (!ai.isEmpty()) {
            result.add(ai);
        }
        return result;
    }

    /**
     * Copies elements of a {@code left} and {@code right} lists and appends them into a result list.
     *
     * @param left  Left list. Cannot be {@code null}.
     * @param right Right list. Cannot be {@code null}.
     * @param <A>   Type of elements in both lists.
     * @return New list containing elements of {@code left} and {@code right}.
     */
    public static <A> List<A> concat(List<A> left, List<A> right) {

        // Presizing to the sum avoids regrowth, and left's elements come before right's.
        final List<A> result = new ArrayList<>(left.size() + right.size());

        result.addAll(left);
        result.addAll(right);

        return result;
    }

    /**
     * Returns new list of distinct elements from provided {@code elementsToFilter} list.
     *
     * @param elementsToFilter Elements to filter out from duplicates. Cannot be {@code null}.
     * @param <A>              Type of elements.
     * @return List without duplicates.
     */
    public static <A> List<A> distinct(final List<A> elementsToFilter) {
        final List<A> result = new ArrayList<>(elementsToFilter.size());
        for (final A a : elementsToFilter) {
            // contains uses equals and scans the list, so this is quadratic. The first occurrence
            // of each value is kept, in input order.
            if (!result.contains(a)) {
                result.add(a);
            }
        }
        return result;
    }

    /**
     * Replaces all elements of {@code elementsToFilter} list which satisfy {@code predicate} with
     * provided {@code replacer}'s value.
     *
     * @param elementsToFilter Elements over which we are mapping. Cannot be {@code null}.
     * @param predicate        Predicate that determines if any element should be replaced.
     * @param replacer         Replacer to be paired with values satisfying predicate.
     * @param <A>              Type of elements in {list}.
     * @return New list where elements satisfying {@code predicate} are replaced by {@code replacer}.
     */
    public static <A> List<A> replaceAll(final List<A> elementsToFilter,
                                         final Predicate<A> predicate, final A replacer) {
        return Lists.map(elementsToFilter,(A a) -> {
            if (predicate.test(a)) {
                // Every match gets the same replacer reference, and the size and order of the list
                // are kept.
                return replacer;
            }
            return a;
        });
    }
}
