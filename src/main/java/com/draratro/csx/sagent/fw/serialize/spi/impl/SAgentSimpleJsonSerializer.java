package com.draratro.csx.sagent.fw.serialize.spi.impl;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializedName;
import com.draratro.csx.sagent.fw.serialize.spi.SAgentCharacterBasedSerializer;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.LongSerializationPolicy;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializer of {@link DefaultSpec#SIMPLEJSON_1}: plain JSON, without the class envelopes of
 * {@link SAgentDefaultJsonSerializer}, with the same field names, date format and handling of
 * classes and {@link com.draratro.csx.sagent.fw.serialize.SAgentExternalizable} objects.
 * A value is written as its runtime class and read as the type the reader asks for.
 */
public class SAgentSimpleJsonSerializer extends SAgentCharacterBasedSerializer {

    private final static SAgentSerializationSpec SPEC = DefaultSpec.SIMPLEJSON_1;

    private final static Logger LOGGER = LoggerFactory.getLogger(SAgentSimpleJsonSerializer.class);

    private final static Charset CHARSET = Charset.forName("utf-8");

    private final static FieldNamingStrategy SAGENT_SERIALIZED_NAME_REPLACEMENT = new FieldNamingStrategy() {
        @Override
        public String translateName(final Field f) {
            SAgentSerializedName annotation = f.getAnnotation(SAgentSerializedName.class);
            if (annotation == null) {
                return f.getName();
            } else {
                String name = annotation.name();
                return (name == null || name.isEmpty()) ? f.getName() : name;
            }
        }
    };

    private final Gson mGson;

    public SAgentSimpleJsonSerializer() {
        super(SPEC, CHARSET);
        mGson = new GsonBuilder().registerTypeAdapterFactory(SAgentDefaultJsonSerializer.ClassAdapter.FACTORY)
                .registerTypeAdapterFactory(SAgentDefaultJsonSerializer.ExternalizableTypeAdaptor.FACTORY)
                .setDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSSZ").setLongSerializationPolicy(LongSerializationPolicy.DEFAULT)
                .setFieldNamingStrategy(SAGENT_SERIALIZED_NAME_REPLACEMENT).create();
    }

    private static Type resolveApiTypeToGsonType(final Type apiType) {
        // Without a given type the value is written as its runtime class (Gson's Object adapter
        // does that) and read as plain maps, lists, strings, numbers and booleans.
        return (apiType == TYPE_NOT_SPECIFIED_MARK) ? Object.class : apiType;
    }

    @Override
    public Object deserialize(final Reader reader, final Type apiType) throws IOException {
        try {
            return mGson.fromJson(reader, resolveApiTypeToGsonType(apiType));
        } catch (final JsonParseException e) {
            throw GsonExceptionConverter.handle(e, LOGGER);
        }
    }

    @Override
    protected Type resolveNotSpecifiedMark() {
        return Object.class;
    }

    @Override
    public void serialize(final Object value, final Writer writer, final Type apiType) throws IOException {
        try {
            mGson.toJson(value, resolveApiTypeToGsonType(apiType), writer);
        } catch (final JsonIOException e) {
            throw GsonExceptionConverter.convertException(e);
        }
    }
}
