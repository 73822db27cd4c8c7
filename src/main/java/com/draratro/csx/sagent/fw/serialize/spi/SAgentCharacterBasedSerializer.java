package com.draratro.csx.sagent.fw.serialize.spi;

import com.draratro.csx.sagent.fw.serialize.SAgentSerializationException;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSpec;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Base class of the serializers that write characters (for example JSON).
 */
public abstract class SAgentCharacterBasedSerializer {

    /**
     * The type that stands for "no type given": the serializer decides how to write the value.
     */
    protected static final Type TYPE_NOT_SPECIFIED_MARK = new Type() {
        @Override
        public String toString() {
            return "TYPE_NOT_SPECIFIED_MARK";
        }
    };

    private final SAgentSerializationSpec mSpec;

    private final Charset mCharset;

    /**
     * Constructor.
     *
     * @param spec the format this serializer implements
     * @param charset the charset of the serialized form when stored as bytes
     */
    protected SAgentCharacterBasedSerializer(SAgentSerializationSpec spec, Charset charset) {
        mSpec = spec;
        mCharset = charset;
    }

    /**
     * @return the format this serializer implements
     */
    public SAgentSerializationSpec getSpec() {
        return mSpec;
    }

    /**
     * @return the charset of the serialized form when stored as bytes
     */
    public Charset getCharset() {
        return mCharset;
    }

    /**
     * Reads a value.
     *
     * @param reader the source
     * @param type the type to read
     * @return the value
     * @throws IOException if reading fails
     */
    public abstract Object deserialize(Reader reader, Type type) throws IOException;

    /**
     * Writes a value.
     *
     * @param value the value
     * @param writer the destination
     * @param type the declared type of the value
     * @throws IOException if writing fails
     */
    public abstract void serialize(Object value, Writer writer, Type type) throws IOException;

    /**
     * @return the type used by {@link #serializeToString(Object)}, where no type is given
     */
    protected abstract Type resolveNotSpecifiedMark();

    /**
     * Writes a value to a string.
     *
     * @param value the value
     * @return the serialized form
     * @throws SAgentSerializationException if the value cannot be written
     */
    public String serializeToString(Object value) {
        StringWriter writer = new StringWriter();
        try {
            serialize(value, writer, resolveNotSpecifiedMark());
        } catch (IOException e) {
            throw new SAgentSerializationException(e);
        }
        return writer.toString();
    }

    /**
     * Reads a value from a string.
     *
     * @param serialized the serialized form
     * @param type the type to read
     * @return the value
     * @throws SAgentSerializationException if the value cannot be read
     */
    @SuppressWarnings("unchecked")
    public <T> T deserialize(String serialized, Type type) {
        try {
            return (T) deserialize(new StringReader(serialized), type);
        } catch (IOException e) {
            throw new SAgentSerializationException(e);
        }
    }

    /**
     * Reads a value from a string.
     *
     * @param serialized the serialized form
     * @param clazz the class to read
     * @return the value
     * @throws SAgentSerializationException if the value cannot be read
     * @throws ClassCastException if the value read is not of clazz
     */
    public <T> T deserialize(String serialized, Class<T> clazz) {
        return clazz.cast(deserialize(serialized, (Type) clazz));
    }
}
