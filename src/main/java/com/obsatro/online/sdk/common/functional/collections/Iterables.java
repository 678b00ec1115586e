package com.obsatro.online.sdk.common.functional.collections;

import com.obsatro.online.sdk.common.functional.Consumer1;
import com.obsatro.online.sdk.common.functional.Function1;
import com.obsatro.online.sdk.common.functional.Function2;
import com.obsatro.online.sdk.common.functional.Predicate;
import com.obsatro.online.sdk.common.functional.Predicates;
import com.obsatro.online.sdk.common.functional.Supplier;
import com.obsatro.online.sdk.common.functional.Try;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Collections helper methods.
 *
 */
public final class Iterables {

    /**
     * The constructor throws so that even reflective instantiation of this static helper class
     * fails.
     */
    private Iterables() {
        throw new IllegalStateException("Iterables should not be instantiated!");
    }

    /**
     * Calls {@code consumer} with every element of {@code iterable}. It'll use {@code Predicates.alwaysTrue}
     * meaning that every element will be submitted to {@code consumer}.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param consumer Consumer that consumes elements from {@code iterable}.
     * @param <A>      Type of elements in {@code iterable}.
     */
    public static <A> void forEach(final Iterable<A> iterable, final Consumer1<A> consumer) {
        // An always-true predicate passes every element, so this is a plain loop over the
        // iterable.
        forEach(iterable, Predicates.alwaysTrue(), consumer);
    }

    /**
     * Calls {@code consumer} with every element of {@code iterable}. Differs from the method above only in terms of
     * using an array for iteration.
     *
     * @param iterable Array containing elements of some type.
     * @param consumer Consumer that consumes elements from {@code iterable}.
     * @param <A>      Type of elements in {@code iterable}.
     */
    public static <A> void forEach(final A[] iterable, final Consumer1<A> consumer) {
        // A null array throws NullPointerException here, and an empty array calls the consumer
        // zero times.
        for (final A a : iterable) {
            consumer.accept(a);
        }
    }

    /**
     * Calls {@code consumer} with every element of {@code iterable} for which {@code predicate}
     * evaluates to true.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param predicate Predicate that tests elements from {@code iterable}. If the predicate test succeeds,
     *                  then element will be submitted to consumer.
     * @param consumer  Consumer that consumes elements from {@code iterable} that satisfy provided predicate.
     * @param <A>       Type of elements in {@code iterable}.
     */
    public static <A> void forEach(final Iterable<A> iterable, final Predicate<A> predicate,
                                   final Consumer1<A> consumer) {

        for (final A a : iterable) {
            if (predicate.test(a)) {
                consumer.accept(a);
            }
        }

    }

    /**
     * Returns the last element of given iterable. Method traverses given iterable.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param <T>      Type of elements in {@code iterable}.
     * @return Try built with {@code Try.ofNullable} from the last element of provided collection, or from
     * {@code null} if the collection is empty.
     */
    public static <T> Try<T> getLast(final Iterable<T> iterable) {
        // Every element is visited to reach the end, so this takes linear time and never ends on
        // an unbounded iterable.
        final Iterator<T> iterator = iterable.iterator();
        T result = null;
        while (iterator.hasNext()) {
            result = iterator.next();
        }
        // A null last element cannot be told apart from an empty iterable, since both reach
        // Try.ofNullable as null.
        return Try.ofNullable(result);
    }

    /**
     * Returns the last element of the given iterable satisfying the given predicate.
     * Method traverses given iterable.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param predicate Predicate that tests elements from {@code iterable}.
     * @param <T>       Type of elements in {@code iterable}.
     * @return Try holding a value of last element of provided collection at success. Try holding
     * {@code NoSuchElementException} instance at failure.
     */
    public static <T> Try<T> getLast(final Iterable<T> iterable, final Predicate<T> predicate) {
        // Reverse a copy so that the first match found is the last one in the original order.
        final List<T> iterableList = Lists.fromIterable(iterable);
        // The reverse is safe because fromIterable returns a new list, so the caller's collection
        // is never reordered.
        Collections.reverse(iterableList);
        for (final T element : iterableList) {
            if (predicate.test(element)) {
                return Try.success(element);
            }
        }

        return Try.failure(new NoSuchElementException("No matching elements found!"));
    }

    /**
     * Return the first element of the given iterable. Method traverses given iterable.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param <T>      Type of elements in {@code iterable}.
     * @return Try holding a value of first element of provided collection at success. Failure otherwise.
     */
    public static <T> Try<T> getFirst(final Iterable<T> iterable) {
        // With an always-true predicate, only an empty iterable gives the failure result.
        return getFirst(iterable, Predicates.alwaysTrue());
    }

    /**
     * Returns the first element of the given iterable satisfying the given predicate. Method traverses given iterable.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param predicate Predicate that tests elements from {@code iterable}.
     * @param <T>       Type of elements in {@code iterable}.
     * @return Try holding a value of first element satisfying {@code predicate} at success. Try holding
     * {@code NoSuchElementException} instance at failure.
     */
    public static <T> Try<T> getFirst(final Iterable<T> iterable, final Predicate<T> predicate) {
        // Iteration stops at the first match, so elements after it are never tested and lazy
        // sources are not read further.
        for (final T t : iterable) {
            if (predicate.test(t)) {
                return Try.success(t);
            }
        }
        return Try.failure(new NoSuchElementException("No matching elements found!"));
    }

    /**
     * Traverses provided iterable using provided initial value and combinator function.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param initial  Initial value.
     * @param operator Combinator function. Receives each element and accumulator value.
     * @param <A>      Type of the elements in the iterable.
     * @param <B>      Type of the accumulator value.
     * @return Value of the accumulator value.
     */
    public static <A, B> B fold(final Iterable<A> iterable, final B initial, final Function2<A, B, B> operator) {
        // The operator takes the element first and the accumulator second. For example, a
        // subtraction fold over 1, 2 starting at 0 gives 2 - (1 - 0) = 1.
        B result = initial;
        for (final A a : iterable) {
            result = operator.apply(a, result);
        }
        return result;
    }

    /**
     * Reduces given iterable using given operator.
     *
     * @param iterable Iterable to reduce. Cannot be empty.
     * @param operator Reduction function.
     * @param <A>      Type of elements in given iterable.
     * @return Reduced value.
     */
    public static <A> A reduce(final Iterable<A> iterable, final Function2<A, A, A> operator) {

        final Iterator<A> iterator = iterable.iterator();

        // An empty iterable has no value to start from, so it is rejected instead of returning
        // null.
        if (!iterator.hasNext()) {
            throw new IllegalArgumentException("Cannot reduce an empty Iterable!");
        }

        // The first element becomes the seed, so the operator is called size - 1 times.
        A result = iterator.next();

        // A single element comes back unchanged and the operator is never called.
        if (!iterator.hasNext()) {
            return result;
        }

        while (iterator.hasNext()) {
            // The new element goes first and the accumulator second. For example, a subtraction
            // reduce over 1, 2, 3 gives 3 - (2 - 1) = 2.
            result = operator.apply(iterator.next(), result);
        }

        return result;
    }

    /**
     * Maps every element using {@code ArrayList}.
     * Method traverses given iterable, so it is not lazy.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param mapper   Mapping function. Declares what type A will be mapped to type B.
     * @param <A>      Type of elements in {@code iterable}.
     * @param <B>      Type of elements in {@code iterable} resulting in applying mapping function on elements of iterable.
     * @return List containing all the elements from input iterable mapped using {@code mapper} function.
     */
    public static <A, B> Iterable<B> map(final Iterable<A> iterable, final Function1<A, B> mapper) {
        // A new ArrayList is made on every call, so results keep encounter order and duplicates.
        return map(iterable, () -> new ArrayList<>(), mapper);
    }

    /**
     * Maps every element into the collection provided by {@code supplier}. Method traverses given iterable,
     * so it is not lazy.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param mapper   Mapping function. Declares what type A will be mapped to type B.
     * @param supplier Supplier function. Supplies target collection e.g.: ArrayList, HashSet etc in which
     *                 the mapping results should be collected.
     * @param <A>      Type of elements in {@code iterable}.
     * @param <B>      Type of elements in {@code iterable} resulting in applying mapping function on elements of iterable.
     * @param <C>      Type of target mapped elements collection.
     * @return Collection containing all the elements from input iterable mapped using {@code mapper} function.
     */
    public static <A, B, C extends Collection<B>> C map(final Iterable<A> iterable,
                                                        final Supplier<? extends C> supplier,
                                                        final Function1<A, B> mapper) {

        // The supplier is called once, and its collection decides ordering and duplicate handling,
        // for example a HashSet folds equal results together.
        final C result = supplier.get();

        for (final A a : iterable) {
            result.add(mapper.apply(a));
        }

        return result;
    }

    /**
     * Maps every element of iterable lazily
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param mapper   Mapping function. Declares what type A will be mapped to type B.
     * @param <A>      Type of elements in {@code iterable}.
     * @param <B>      Type of elements in {@code iterable} resulting in applying mapping function on elements of iterable.
     * @return Iterable that contains elements mapped with {@code mapper} function.
     */
    public static <A, B> Iterable<B> lazyMap(final Iterable<A> iterable, final Function1<A, B> mapper) {
        // Each call to iterator() wraps a fresh source iterator, and the mapper runs only on
        // next(), so it runs again on every pass.
        return () -> new MappingIterator<>(iterable.iterator(), mapper);
    }

    /**
     * Filters an {@code iterable} using {@code ArrayList}.
     * Method traverses given iterable, so it is not lazy.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param predicate Filter predicate. Indicates which elements pass through the filter.
     * @param <A>       Type of elements in {@code iterable}.
     * @return List of elements from {@code iterable} satisfying {@code predicate}.
     */
    public static <A> Iterable<A> filter(final Iterable<A> iterable, final Predicate<? super A> predicate) {
        // The result is a new list, and the input is never modified.
        return filter(iterable, () -> new ArrayList<>(), predicate);
    }

    /**
     * Filters an {@code iterable} into the collection provided by {@code supplier}.
     * Method traverses given iterable, so it is not lazy.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param supplier  Supplier function. Supplies target collection e.g.: ArrayList, HashSet etc in which
     *                  the filtering results should be collected.
     * @param predicate Filter predicate. Indicates which elements pass through the filter.
     * @param <A>       Type of elements in {@code iterable}.
     * @param <C>       Type of target mapped elements collection.
     * @return Collection containing values of {@code iterable} filtered with provided {@code predicate}.
     */
    public static <A, C extends Collection<A>> C filter(final Iterable<A> iterable, final Supplier<? extends C> supplier,
                                                        final Predicate<? super A> predicate) {
        // As in map, the supplied collection's add rules decide whether duplicates survive.
        final C result = supplier.get();

        for (final A a : iterable) {
            if (predicate.test(a)) {
                result.add(a);
            }
        }

        return result;
    }

    /**
     * Applies provided {@code mapper} to every element of iterable. Produced iterables will then be concatenated
     * - thus creating a flattened version of provided iterable.
     * Method traverses given iterable, so it is not lazy.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param mapper   Mapping function.
     * @param <A>      Type of elements in {@code iterable}.
     * @param <B>      Type of elements in {@code iterable} resulting in applying mapping function on elements of iterable.
     * @return List of flattened elements.
     */
    public static <A, B> Iterable<B> flatMap(final Iterable<A> iterable, final Function1<A, Iterable<B>> mapper) {
        return Iterables.flatMap(iterable, ArrayList::new, mapper);
    }

    /**
     * Applies provided {@code mapper} to every element of {@code iterable}. Produced {@code Iterable}  will then be
     * concatenated - thus creating a flattened version of provided {@code Iterable}. For collection {@code target}
     * some {@code Iterable} implementation needs to be passed e.g.: {@code ArrayList} etc.
     *
     * @param iterable Iterable collection containing elements of some type.
     * @param supplier Supplier that offers collection object to be filled using products of
     *                 {@code mapper}.
     * @param mapper   Mapping function. Must return a non-null result.
     * @param <A>      Type of elements in {@code iterable}.
     * @param <B>      Type of elements in {@code iterable} that are concatenated and ones over which {@code mapper}
     *                 function is applied.
     * @param <C>      Type of target collection  in which the results should be stored.
     * @return Collection of values - flattened version of produced {@code Iterables}.
     */
    public static <A, B, C extends Collection<B>> C flatMap(final Iterable<A> iterable,
                                                            final Supplier<? extends C> supplier,
                                                            final Function1<A, Iterable<B>> mapper) {
        final C result = supplier.get();

        for (final A a : iterable) {
            // A null result from the mapper throws NullPointerException when the loop tries to
            // iterate it.
            for (final B b : mapper.apply(a)) {
                result.add(b);
            }
        }

        return result;
    }

    /**
     * Returns {@code true} if every element of {@code iterable} passes the {@code predicate} test.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param predicate Predicate over which we are testing elements of iterable.
     * @param <A>       Type of elements in {@code iterable}.
     * @return {@code True} if every element of {@code iterable} passes the {@code predicate} test.
     */
    public static <A> boolean allOf(final Iterable<A> iterable, final Predicate<? super A> predicate) {
        // An empty iterable gives true, and the loop stops at the first element that fails.
        for (final A a : iterable) {
            if (!predicate.test(a)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns {@code true} if any element of {@code iterable} passes the {@code predicate} test.
     *
     * @param iterable  Iterable collection containing elements of some type.
     * @param predicate Predicate over which we are testing elements of iterable.
     * @param <A>       Type of elements in {@code iterable}.
     * @return {@code True} if any element of {@code iterable} passes the {@code predicate} test.
     */
    public static <A> boolean anyOf(final Iterable<A> iterable, final Predicate<? super A> predicate) {
        // An empty iterable gives false, and the loop stops at the first element that matches.
        for (final A a : iterable) {
            if (predicate.test(a)) {
                return true;
            }
        }
        return false;
    }
}
