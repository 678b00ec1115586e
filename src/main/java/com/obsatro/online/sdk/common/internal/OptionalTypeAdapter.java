package com.obsatro.online.sdk.common.internal;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class OptionalTypeAdapter<E> extends TypeAdapter<Optional<E>> {

    /**
     * Creates an {@link OptionalTypeAdapter} when a type is an {@link Optional}.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries the
            // next factory.
            if (type.getRawType() != Optional.class) {
                return null;
            }

            // Requires a parameterized Optional. A raw Optional fails this cast.
            ParameterizedType parameterizedType = (ParameterizedType) type.getType();
            Type innerType = parameterizedType.getActualTypeArguments()[0];
            TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(innerType));

            // nullSafe: a null Optional field (a Feature's unset properties or id) is written as null,
            // which is left out, and a JSON null reads back as a null field.
            return new OptionalTypeAdapter(valueAdapter).nullSafe();
        }
    };

    private final TypeAdapter<E> valueAdapter;

    public OptionalTypeAdapter(TypeAdapter<E> valueAdapter) {
        this.valueAdapter = valueAdapter;
    }

    @Override public void write(JsonWriter out, Optional<E> value) throws IOException {
        // An absent value is written as JSON null, so the field is still emitted. It is not
        // omitted.
        if (value.isPresent()) {
            valueAdapter.write(out, value.get());
        } else {
            out.nullValue();
        }
    }

    @Override public Optional<E> read(JsonReader in) throws IOException {
        // A JSON null never gets here: the nullSafe wrapper consumes it.
        return in.peek() != JsonToken.NULL
                ? Optional.fromNullable(valueAdapter.read(in))
                : Optional.<E>absent();
    }
}
