/*
 * Generic list helpers and the function interfaces they take.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

public final class ListUtils {

    // left fold; a null list yields init unchanged
    public static <A, B> B fold(List<A> as, B init, Folder<A, B> op) {
        if (as != null)
            for (A a: as)
                init = op.apply(init, a);
        return init;
    }

    /**
     * One fold step: takes the running value and the next element and returns the new running
     * value.
     */
    public interface Folder<A, B> {
        B apply(B b, A a);
    }

    public interface Predicate<A> {
        boolean test(A a);
    }
}
