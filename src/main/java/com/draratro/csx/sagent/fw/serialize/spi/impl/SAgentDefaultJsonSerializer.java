package com.draratro.csx.sagent.fw.serialize.spi.impl;

import com.a.a.g.j;
import com.a.b.G;
import com.a.b.K;
import com.a.b.M;
import com.a.b.d.a_2;
import com.a.b.d.e;
import com.a.b.k;
import com.a.b.q;
import com.a.b.v;
import com.a.b.w;
import com.a.b.y;
import com.a.b.z;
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

    private final static SAgentSerializationSpec  SPEC                          = DefaultSpec.JSON_1;

    private final static Logger                   LOGGER                        = LoggerFactory.getLogger(SAgentDefaultJsonSerializer.class);

    private final static Charset                  CHARSET                       = Charset.forName("utf-8");

    private final static String                   VERSION_KEY                   = "@v";
    private final static String                   CLASS_NAME_KEY                = "@c";
    private final static String                   DATA_KEY                      = "@d";
    
    private final static com.a.b.j SAGENT_SERIALIZED_NAME_REPLACEMENT = new com.a.b.j() {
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


    private static final Map<String, Class<?>>    PRIMITIVE_CLASSES_MAP;

    static {
        
        final Map<String, Class<?>>    map = new HashMap<String, Class<?>>();
        
        for (final Class<?> type : j.s()) {
            map.put(type.getName(), type); 
        }
        
        PRIMITIVE_CLASSES_MAP = Collections.unmodifiableMap(map);
    }
    
    //non-final
    private q                              mGsonBuilder;

    public SAgentDefaultJsonSerializer() {
        super(SPEC, CHARSET);
        mGsonBuilder = createGsonBuilder();
    }

    private static <T> Class<T> classForName(String className) {
        
        if (PRIMITIVE_CLASSES_MAP.containsKey(className)) {
            
            return (Class<T>)PRIMITIVE_CLASSES_MAP.get(className);
            
        } else {
            
            ClassLoader classLoader = SAgentDefaultJsonSerializer.class.getClassLoader();
            
            if (classLoader == null) {
                
                throw new SAgentSerializationException("classLoader is null");

            } else {
                
                try {
                    
                    return (Class<T>)Class.forName(className, true, classLoader);
                    
                } catch (ClassNotFoundException e) {
                    
                    throw new SAgentSerializationException(e);
                    
                }
                
            }
            
        }
    }

    private q createGsonBuilder() {

        return new q().a(ClassAdapter.FACTORY).a(SAgentDefaultJsonSerializer.ExternalizableTypeAdaptor.FACTORY).a(AllTypeAdapter.FACTORY)
                .a("yyyy-MM-dd'T'hh:mm:ss.SSSZ").a(G.DEFAULT).a(SAGENT_SERIALIZED_NAME_REPLACEMENT);

    }

    private Type resolveApiTypeToGsonType(final Type apiType) {

        if ((apiType == TYPE_NOT_SPECIFIED_MARK) || (apiType == Object.class)) {
            return AllTypeAdapter.Hook.class;
        } else {
            return apiType;
        }

    }

    @Override
    public Object deserialize(final Reader reader, final Type apiType) throws IOException {

        try {

            k gson = mGsonBuilder.a();
            Type gType = resolveApiTypeToGsonType(apiType);
            Object result = gson.a(reader, gType);
            return result;

        } catch (final z e) {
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

            k gson = mGsonBuilder.a();
            Type gType = resolveApiTypeToGsonType(apiType);
            gson.a(value, gType, writer);

        } catch (final w e) {
            throw GsonExceptionConverter.convertException(e);
        }
    }

    static final class ClassAdapter extends K<Class<?>> {

        static final K<Class<?>> INSTANCE = new ClassAdapter().nullSafe();

        static final M FACTORY         = new M() {
                                                   @Override
                                                   @SuppressWarnings("unchecked")
                                                   public <ANY> K<ANY> create(final k gson, final com.a.b.c.a_2<ANY> type) {

                                                       if (Class.class.isAssignableFrom(type.e())) {
                                                           return (K<ANY>) INSTANCE;
                                                       } else {
                                                           return null;
                                                       }

                                                   }
                                               };

        private ClassAdapter() {
            // NOP
        }

        @Override
        public Class<?> read(final a_2 in) throws IOException {

            String className = in.nextString();
            return SAgentDefaultJsonSerializer.classForName(className);
        }

        @Override
        public void write(final e out, final Class<?> value) throws IOException {
            out.b_4(value.getName());
        }

    }

    static final class ExternalizableTypeAdaptor<T> extends K<T> {

        static final M FACTORY = new M() {

                                       @Override
                                       public <ANY> K<ANY> create(final k gson, final com.a.b.c.a_2<ANY> type) {
                                           if (SAgentExternalizable.class.isAssignableFrom(type.e())) {
                                               return new SAgentDefaultJsonSerializer.ExternalizableTypeAdaptor<ANY>(gson, type).nullSafe();
                                           } else {
                                               return null;
                                           }
                                       }
                                   };

        final k                                gson;
        private final com.a.b.c.a_2<T>               mType;

        ExternalizableTypeAdaptor(final k gson, final com.a.b.c.a_2<T> type) {
            com.draratro.csx.sagent.fw.b.a_2.B(SAgentExternalizable.class.isAssignableFrom(type.e()));
            this.gson = gson;
            mType = type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T read(final a_2 in) throws IOException {
            if (SAgentExternalizable.class.isAssignableFrom(mType.e())) {
                T instance = (T) gson.a(FACTORY, mType).fromJson("{}");
                in.beginArray();

                try {
                    SAgentExternalizable externalizable = (SAgentExternalizable) instance;
                    externalizable.readFrom(new SAgentExternalizable.SAgentObjectInput() {

                        @Override
                        public <REQUESTED> REQUESTED read(final Type type) throws ClassNotFoundException {
                            return gson.a(in, type);
                        }

                    });
                } catch (ClassNotFoundException e) {
                    throw new SAgentSerializationException(e);
                }

                in.endArray();
                return instance;
            } else {
                return gson.a(FACTORY, mType).read(in);
            }
        }

        @Override
        public void write(final e out, final T value) throws IOException {
            com.draratro.csx.sagent.fw.b.a_2.a(value, "value");
            if(mType.e().isInstance(value) == false) {
                throw new SAgentSerializationException("Given value " + value + " is not instanceof " + mType.e());
            }

            out.a();

            SAgentExternalizable externalizable = (SAgentExternalizable) value;
            externalizable.writeTo(new SAgentExternalizable.SAgentObjectOutput() {

                @Override
                public void write(final Object item, final Type type) {
                    
                    // Null items are written as JSON null.
                    try {
                        if (item == null) {
                            out.e();
                            return;
                        }
                    } catch (IOException e) {
                        throw new SAgentSerializationException(e);
                    }
                    
                    gson.a(item, type, out);
                }

            });

            out.b();
        }

    }

    static final class AllTypeAdapter<T> extends K<T> {

        static final M FACTORY = new M() {

                                       @Override
                                       public <T> K<T> create(final k gson, final com.a.b.c.a_2<T> type) {

                                           {
                                               if (isSkipType(type.e())) {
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

        private k                                    gson;
        private com.a.b.c.a_2<T>                             mType;

        AllTypeAdapter(final k gson, final com.a.b.c.a_2<T> type) {
            this.gson = gson;
            mType = type;
        }

        private boolean needsWriteRuntimeClassName(final T value) {

            Class<? super T> type = mType.e();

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
        public T read(final a_2 in) {

            v element = gson.a(in,v.class);
            if (element.an()) {
                y structuredValue = element.a_9();

                if ((structuredValue.has(CLASS_NAME_KEY)) && (structuredValue.has(DATA_KEY))) {

                    String className = structuredValue.b(CLASS_NAME_KEY).g();
                    Class runtimeClass = classForName(className);

                    // check version
                    if (runtimeClass.isAnnotationPresent(SerializedVersion.class)) {
                        int version = 1;
                        if (structuredValue.has(VERSION_KEY)) {
                            version = structuredValue.b(VERSION_KEY).P();
                        }
                        int expectedVersion = ((SerializedVersion) runtimeClass.getAnnotation(SerializedVersion.class)).value();
                        if (expectedVersion != version) {
                            throw new SAgentSerializationException("Inconvertible version");
                        }
                    }

                    return (T) gson.a(FACTORY, com.a.b.c.a_2.a(runtimeClass)).fromJsonTree(structuredValue.b(DATA_KEY));

                }
            }
            return gson.a(FACTORY, mType).fromJsonTree(element);
        }

        @Override
        public void write(final e out, final T value) throws IOException {

            if (needsWriteRuntimeClassName(value)) {

                out.c();

                out.a(CLASS_NAME_KEY);
                Class runtimeClass = value.getClass();
                out.b_4(runtimeClass.getName());

                SerializedVersion version = (SerializedVersion) runtimeClass.getAnnotation(SerializedVersion.class);
                if (version != null) {
                    out.a(VERSION_KEY);
                    out.a(version.value());
                }

                out.a(DATA_KEY);

                k gson = this.gson;
                gson.a(FACTORY, com.a.b.c.a_2.a(runtimeClass)).write(out, value);

                out.d();

            } else {

                gson.a(FACTORY, mType).write(out, value);
            }
        }

        static class Hook {
            private Hook() {
                // Nop
            }
        }

    }

}
