/*
 * Holds three fixed references. equals and hashCode compare all three parts by value, so triplets
 * can serve as HashMap keys.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Objects;

/**
 * Three values kept together, in left, middle, right order.
 */
public class Triplet<L, M, R> {

    public final L left;
    public final M middle;
    public final R right;

    public Triplet(L left, M middle, R right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public M getMiddle() {
        return middle;
    }

    public R getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Subclasses pass this check, and type arguments are not compared, so two triplets of 1,
        // "a" and null are equal. Objects.equals counts two nulls as equal.
        if (!(o instanceof Triplet)) {
            return false;
        }
        Triplet<?, ?, ?> other = (Triplet<?, ?, ?>) o;
        return Objects.equals(left, other.left) && Objects.equals(middle, other.middle) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal triplets get equal hashes. A null part
        // counts as 0.
        return Objects.hash(left, middle, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + middle + ", " + right + ")";
    }
}
