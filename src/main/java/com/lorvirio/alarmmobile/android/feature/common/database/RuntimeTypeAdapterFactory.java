package com.lorvirio.alarmmobile.android.feature.common.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson write and read a class hierarchy through its base type: each object is written with a
 * label field naming its subtype, and read back as the subtype that label was registered for.
 * <p>
 * The label field is kept in the JSON object in both directions, so a subtype may itself declare a
 * field of that name (it is written with the registered label).
 *
 * @param <T> the base type
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> mBaseType;
    private final String mTypeFieldName;
    private final Map<String, Class<?>> mLabelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> mSubtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        mBaseType = baseType;
        mTypeFieldName = typeFieldName;
    }

    /**
     * @param baseType      the type that is written and read
     * @param typeFieldName the name of the JSON field holding the subtype label
     */
    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * Registers a subtype under a label; both must be unique.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        if (subtype == null || label == null) {
            throw new NullPointerException();
        }
        if (mSubtypeToLabel.containsKey(subtype) || mLabelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        mLabelToSubtype.put(label, subtype);
        mSubtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != mBaseType) {
            return null;
        }

        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : mLabelToSubtype.entrySet()) {
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> subtype = value.getClass();
                String label = mSubtypeToLabel.get(subtype);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(subtype);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + subtype.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject withType = new JsonObject();
                withType.add(mTypeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> member : jsonObject.entrySet()) {
                    if (!mTypeFieldName.equals(member.getKey())) {
                        withType.add(member.getKey(), member.getValue());
                    }
                }
                Streams.write(withType, out);
            }

            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement.isJsonNull()) {
                    return null;
                }
                JsonElement labelElement = jsonElement.getAsJsonObject().get(mTypeFieldName);
                if (labelElement == null || labelElement.isJsonNull()) {
                    throw new JsonParseException("cannot deserialize " + mBaseType
                            + " because it does not define a field named " + mTypeFieldName);
                }
                String label = labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + mBaseType + " subtype named "
                            + label + "; did you forget to register a subtype?");
                }
                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}
