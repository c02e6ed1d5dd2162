package com.lorvirio.alarmmobile.android.videostreamer;

import java.util.Objects;

/**
 * Names a stream: the id of what is streamed (camera MAC, recording), a readable name, and an
 * optional type of the caller's choosing. Two identifiers with the same id, name and type are
 * equal.
 */
public class Identifier<T> {

    public final String id;
    public final String name;
    public final T type;

    public Identifier(String id, String name) {
        this(id, name, null);
    }

    public Identifier(String id, String name, T type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Identifier)) {
            return false;
        }
        Identifier<?> other = (Identifier<?>) o;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, type);
    }

    @Override
    public String toString() {
        return type == null ? id + " (" + name + ")" : id + " (" + name + ", " + type + ")";
    }
}
