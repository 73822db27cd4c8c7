/*
 * Serializes objects to and from UTF-8 JSON through Gson, with adapters for Class values and
 * SAgentExternalizable objects, plus a catch-all adapter in envelope mode. Each serialize or
 * deserialize call builds a Gson from the shared builder, maps the requested type to a Gson type,
 * and converts Gson exceptions. In envelope mode AllTypeAdapter wraps a value whose runtime class
 * cannot be told from its declared type in an object holding class name, optional version and
 * data. On read, it loads that class by name, checks that it fits the expected type and its
 * version, then delegates. Externalizable objects become a JSON array of the items they write
 * themselves.
 */
package com.draratro.csx.sagent.fw.serialize.spi.impl;

import com.google.common.primitives.Primitives;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentExternalizable;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationException;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializedName;
import com.draratro.csx.sagent.fw.serialize.SerializedVersion;
import com.draratro.csx.sagent.fw.serialize.spi.SAgentCharacterBasedSerializer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAgentDefaultJsonSerializer extends SAgentCharacterBasedSerializer {

    /**
     * The constructor compares a spec against this one by identity to decide whether class
     * envelopes are written.
     */
    private final static SAgentSerializationSpec  SPEC                          = DefaultSpec.JSON_1;

    private final static Logger                   LOGGER                        = LoggerFactory.getLogger(SAgentDefaultJsonSerializer.class);

    private final static Charset                  CHARSET                       = Charset.forName("utf-8");

    private final static String                   VERSION_KEY                   = "@v";
    private final static String                   CLASS_NAME_KEY                = "@c";
    private final static String                   DATA_KEY                      = "@d";
    
    /**
     * Uses the SAgentSerializedName name when it is non-empty, else the Java field name; a field
     * count annotated with name "n" is written as "n", and with an empty name as "count".
     */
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


    /**
     * Class.forName cannot resolve primitive names such as "int", so classForName looks them up
     * here first; the map is read-only after static init.
     */
    private static final Map<String, Class<?>>    PRIMITIVE_CLASSES_MAP;

    static {
        
        final Map<String, Class<?>>    map = new HashMap<String, Class<?>>();
        
        for (final Class<?> type : Primitives.allPrimitiveTypes()) {
            map.put(type.getName(), type); 
        }
        
        PRIMITIVE_CLASSES_MAP = Collections.unmodifiableMap(map);
    }
    
    //non-final
    private GsonBuilder                    mGsonBuilder;

    /**
     * Fixed at construction; it decides both the factory set in createGsonBuilder and the type
     * mapping in resolveApiTypeToGsonType.
     */
    private final boolean                  mClassEnvelopes;

    public SAgentDefaultJsonSerializer() {
        this(SPEC);
    }

    /**
     * Only {@link DefaultSpec#JSON_1} writes class envelopes; another spec (SIMPLEJSON_1) writes
     * plain JSON with the same adapters, writing a value of no given type as its runtime class.
     */
    protected SAgentDefaultJsonSerializer(final SAgentSerializationSpec spec) {
        super(spec, CHARSET);
        mClassEnvelopes = (spec == SPEC);
        // Must follow the assignment of mClassEnvelopes, because createGsonBuilder reads it to
        // decide whether AllTypeAdapter is registered.
        mGsonBuilder = createGsonBuilder();
    }

    /**
     * Resolves a written class name back to a Class, loading it through this class's loader
     * without running static initializers. An unknown name surfaces as an unchecked
     * SAgentSerializationException, and the cast to Class<T> is unchecked.
     */
    private static <T> Class<T> classForName(String className) {
        
        if (PRIMITIVE_CLASSES_MAP.containsKey(className)) {
            
            return (Class<T>)PRIMITIVE_CLASSES_MAP.get(className);
            
        } else {
            
            ClassLoader classLoader = SAgentDefaultJsonSerializer.class.getClassLoader();
            
            // getClassLoader returns null for classes loaded by the bootstrap loader, and
            // Class.forName cannot be given that here, so it fails explicitly.
            if (classLoader == null) {
                
                throw new SAgentSerializationException("classLoader is null");

            } else {
                
                try {
                    
                    return (Class<T>)Class.forName(className, false, classLoader);
                    
                } catch (ClassNotFoundException e) {
                    
                    throw new SAgentSerializationException(e);
                    
                }
                
            }
            
        }
    }

    private GsonBuilder createGsonBuilder() {

        // Longs are written as JSON numbers under the DEFAULT policy, and Date values use the
        // given pattern. Field names pass through SAGENT_SERIALIZED_NAME_REPLACEMENT.
        GsonBuilder builder = new GsonBuilder().registerTypeAdapterFactory(ClassAdapter.FACTORY).registerTypeAdapterFactory(SAgentDefaultJsonSerializer.ExternalizableTypeAdaptor.FACTORY)
                .setDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSSZ").setLongSerializationPolicy(LongSerializationPolicy.DEFAULT).setFieldNamingStrategy(SAGENT_SERIALIZED_NAME_REPLACEMENT);
        // AllTypeAdapter hands work on through getDelegateAdapter, so the other factories still
        // handle the data inside an envelope.
        return mClassEnvelopes ? builder.registerTypeAdapterFactory(AllTypeAdapter.FACTORY) : builder;

    }

    /**
     * In envelope mode a missing type or Object becomes Hook, which forces AllTypeAdapter to write
     * and expect an envelope. In plain mode only the missing-type mark is mapped, to Object; any
     * other type passes through unchanged.
     */
    private Type resolveApiTypeToGsonType(final Type apiType) {

        if (!mClassEnvelopes) {
            return (apiType == TYPE_NOT_SPECIFIED_MARK) ? Object.class : apiType;
        }
        if ((apiType == TYPE_NOT_SPECIFIED_MARK) || (apiType == Object.class)) {
            return AllTypeAdapter.Hook.class;
        } else {
            return apiType;
        }

    }

    @Override
    public Object deserialize(final Reader reader, final Type apiType) throws IOException {

        try {

            // A new Gson is built from the builder on every call, so each call sees the builder's
            // current configuration.
            Gson gson = mGsonBuilder.create();
            Type gType = resolveApiTypeToGsonType(apiType);
            Object result = gson.fromJson(reader, gType);
            return result;

        } catch (final JsonParseException e) {
            // handle either returns an IOException, which is thrown here, or throws an unchecked
            // serialization exception itself.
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

            Gson gson = mGsonBuilder.create();
            Type gType = resolveApiTypeToGsonType(apiType);
            // Only JsonIOException is converted here; any other unchecked exception from Gson or
            // the adapters propagates as is.
            gson.toJson(value, gType, writer);

        } catch (final JsonIOException e) {
            throw GsonExceptionConverter.convertException(e);
        }
    }

    /**
     * Writes a Class as its name and reads it back with classForName. For example, int.class is
     * written as "int" and String.class as "java.lang.String". nullSafe maps Java null to and from
     * JSON null, so write never sees null.
     */
    static final class ClassAdapter extends TypeAdapter<Class<?>> {

        static final TypeAdapter<Class<?>> INSTANCE = new ClassAdapter().nullSafe();

        static final TypeAdapterFactory FACTORY         = new TypeAdapterFactory() {
                                                   @Override
                                                   @SuppressWarnings("unchecked")
                                                   public <ANY> TypeAdapter<ANY> create(final Gson gson, final TypeToken<ANY> type) {

                                                       // Matches the raw type Class, whatever its type
                                                       // argument; returning null lets Gson try other
                                                       // factories.
                                                       if (Class.class.isAssignableFrom(type.getRawType())) {
                                                           return (TypeAdapter<ANY>) INSTANCE;
                                                       } else {
                                                           return null;
                                                       }

                                                   }
                                               };

        private ClassAdapter() {
            // NOP
        }

        @Override
        public Class<?> read(final JsonReader in) throws IOException {

            String className = in.nextString();
            return SAgentDefaultJsonSerializer.classForName(className);
        }

        @Override
        public void write(final JsonWriter out, final Class<?> value) throws IOException {
            out.value(value.getName());
        }

    }

    /**
     * The wire form is a JSON array of the items in the order writeTo emits them. readFrom must
     * request the same count, order and types, because each request consumes the next array
     * element.
     */
    static final class ExternalizableTypeAdaptor<T> extends TypeAdapter<T> {

        static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

                                       @Override
                                       public <ANY> TypeAdapter<ANY> create(final Gson gson, final TypeToken<ANY> type) {
                                           if (SAgentExternalizable.class.isAssignableFrom(type.getRawType())) {
                                               return new SAgentDefaultJsonSerializer.ExternalizableTypeAdaptor<ANY>(gson, type).nullSafe();
                                           } else {
                                               return null;
                                           }
                                       }
                                   };

        final Gson                             gson;
        private final TypeToken<T>                   mType;

        ExternalizableTypeAdaptor(final Gson gson, final TypeToken<T> type) {
            // Guards the constructor so that every instance is for an externalizable type.
            com.draratro.csx.sagent.fw.b.ArgumentChecks.checkArgument(SAgentExternalizable.class.isAssignableFrom(type.getRawType()));
            this.gson = gson;
            mType = type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T read(final JsonReader in) throws IOException {
            if (SAgentExternalizable.class.isAssignableFrom(mType.getRawType())) {
                // Builds a blank instance by parsing an empty object with the adapter after this
                // factory; readFrom then fills its state from the array elements.
                T instance = (T) gson.getDelegateAdapter(FACTORY, mType).fromJson("{}");
                in.beginArray();

                try {
                    SAgentExternalizable externalizable = (SAgentExternalizable) instance;
                    externalizable.readFrom(new SAgentExternalizable.SAgentObjectInput() {

                        @Override
                        public <REQUESTED> REQUESTED read(final Type type) throws ClassNotFoundException {
                            // Reads the next array element from the shared reader as the requested
                            // type.
                            return gson.fromJson(in, type);
                        }

                    });
                } catch (ClassNotFoundException e) {
                    throw new SAgentSerializationException(e);
                }

                in.endArray();
                // endArray fails if readFrom left elements unread, so the read counts of readFrom
                // and writeTo must match.
                return instance;
            } else {
                return gson.getDelegateAdapter(FACTORY, mType).read(in);
            }
        }

        @Override
        public void write(final JsonWriter out, final T value) throws IOException {
            com.draratro.csx.sagent.fw.b.ArgumentChecks.checkNotNull(value, "value");
            // nullSafe already handles null before this method, and the instance check stops a
            // value of the wrong class from being cast to SAgentExternalizable.
            if(mType.getRawType().isInstance(value) == false) {
                throw new SAgentSerializationException("Given value " + value + " is not instanceof " + mType.getRawType());
            }

            out.beginArray();

            SAgentExternalizable externalizable = (SAgentExternalizable) value;
            externalizable.writeTo(new SAgentExternalizable.SAgentObjectOutput() {

                @Override
                public void write(final Object item, final Type type) {
                    
                    // Null items are written as JSON null.
                    try {
                        // Null items are written directly, because Gson's toJson is not given a
                        // null here. The IOException is wrapped because the callback's write
                        // signature declares no checked exceptions.
                        if (item == null) {
                            out.nullValue();
                            return;
                        }
                    } catch (IOException e) {
                        throw new SAgentSerializationException(e);
                    }
                    
                    // Items are written with the type the caller supplies, which may select
                    // another adapter, including AllTypeAdapter for Object or Hook.
                    gson.toJson(item, type, out);
                }

            });

            out.endArray();
        }

    }

    /**
     * Catch-all adapter for envelope mode. It decides per value whether to wrap it in a class-name
     * envelope, and delegates the actual data to the next adapter for either the runtime or the
     * declared type.
     */
    static final class AllTypeAdapter<T> extends TypeAdapter<T> {

        static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

                                       @Override
                                       public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {

                                           {
                                               // Returning null makes Gson look for another factory
                                               // for this type.
                                               if (isSkipType(type.getRawType())) {
                                                   // Let other adapter treat
                                                   return null;
                                               }

                                           }

                                           return new AllTypeAdapter<T>(gson, type).nullSafe();

                                       }

                                       public boolean isSkipType(final Class<?> type) {

                                           // Hook must always be adapted.
                                           if (type == Hook.class) {
                                               return false;
                                           }

                                           // String, Boolean, collections, maps and arrays
                                           // are left to other adapters.
                                           {
                                               // Numbers are not skipped, so an Integer requested
                                               // as Hook is still enveloped.
                                               if ((String.class == type) || (Boolean.class == type)) {
                                                   return true;
                                               }
                                               if ((Collection.class.isAssignableFrom(type)) || (Map.class.isAssignableFrom(type))
                                                       || (type.isArray())) {
                                                   return true;
                                               }

                                           }

                                           return false;
                                       }
                                   };

        private Gson                                 gson;
        private TypeToken<T>                                 mType;

        AllTypeAdapter(final Gson gson, final TypeToken<T> type) {
            this.gson = gson;
            mType = type;
        }

        /**
         * Envelopes are needed whenever the declared type cannot recreate the value. Declared
         * Number with an Integer value gives true because Number is abstract. Declared ArrayList
         * with ArrayList would never reach here because collections are skipped. A concrete class
         * holding its exact class gives false, unless it is an Exception.
         */
        private boolean needsWriteRuntimeClassName(final T value) {

            Class<? super T> type = mType.getRawType();

            // Always add runtime class name info if adapter is
            // allTypeAdaptor hook because actual类 is determined by runtime class name.
            if (type == Hook.class) {
                return true;
            }

            // type is 具象类?
            if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                // No. ==> (interface||abstract)
                return true;
            }
            if (type != value.getClass()) {
                // No. ==> runtime類 is 具象類
                return true;
            }
            // still "具象类" but 例外
            if (Exception.class.isAssignableFrom(type)) {
                return true;
            }
            return false;

        }

        @Override
        public T read(final JsonReader in) {

            // Reads the whole value into a tree first, so the envelope keys can be checked before
            // an adapter is chosen.
            JsonElement element = gson.fromJson(in,JsonElement.class);
            if (element.isJsonObject()) {
                JsonObject structuredValue = element.getAsJsonObject();

                // Only an object holding both @c and @d counts as an envelope; any other value
                // falls through to the declared type's adapter.
                if ((structuredValue.has(CLASS_NAME_KEY)) && (structuredValue.has(DATA_KEY))) {

                    String className = structuredValue.get(CLASS_NAME_KEY).getAsString();
                    Class runtimeClass = classForName(className);
                    // The runtime class must be one that the expected type may hold.
                    if ((mType.getRawType() != Hook.class) && !Primitives.wrap(mType.getRawType()).isAssignableFrom(runtimeClass)) {
                        throw new SAgentSerializationException("Unexpected class " + className);
                    }

                    // check version
                    if (runtimeClass.isAnnotationPresent(SerializedVersion.class)) {
                        // A missing @v counts as version 1. A class annotated with value 2 and
                        // read without @v therefore fails as 1 ≠ 2. Unannotated classes skip the
                        // check entirely.
                        int version = 1;
                        if (structuredValue.has(VERSION_KEY)) {
                            version = structuredValue.get(VERSION_KEY).getAsInt();
                        }
                        int expectedVersion = ((SerializedVersion) runtimeClass.getAnnotation(SerializedVersion.class)).value();
                        if (expectedVersion != version) {
                            throw new SAgentSerializationException("Inconvertible version");
                        }
                    }

                    // The delegate for the named runtime class parses only the @d subtree.
                    return (T) gson.getDelegateAdapter(FACTORY, TypeToken.get(runtimeClass)).fromJsonTree(structuredValue.get(DATA_KEY));

                }
            }
            return gson.getDelegateAdapter(FACTORY, mType).fromJsonTree(element);
        }

        @Override
        public void write(final JsonWriter out, final T value) throws IOException {

            if (needsWriteRuntimeClassName(value)) {

                // Keys are written in the order @c, then @v when present, then @d.
                out.beginObject();

                out.name(CLASS_NAME_KEY);
                Class runtimeClass = value.getClass();
                out.value(runtimeClass.getName());

                SerializedVersion version = (SerializedVersion) runtimeClass.getAnnotation(SerializedVersion.class);
                // @v is written only for annotated classes, which matches the reader's check on
                // that annotation.
                if (version != null) {
                    out.name(VERSION_KEY);
                    out.value(version.value());
                }

                out.name(DATA_KEY);

                Gson gson = this.gson;
                // Uses the runtime class rather than the declared type, so fields of subclasses
                // are written too.
                gson.getDelegateAdapter(FACTORY, TypeToken.get(runtimeClass)).write(out, value);

                out.endObject();

            } else {

                // The declared type is enough to read this value back, so it is written without an
                // envelope.
                gson.getDelegateAdapter(FACTORY, mType).write(out, value);
            }
        }

        /**
         * Fieldless marker type with a private constructor; requesting it makes AllTypeAdapter
         * accept any value and always write an envelope.
         */
        static class Hook {
            private Hook() {
                // Nop
            }
        }

    }

}
