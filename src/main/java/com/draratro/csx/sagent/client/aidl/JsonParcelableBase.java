package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationException;
import com.draratro.csx.sagent.fw.serialize.spi.SAgentCharacterBasedSerializer;

/**
 * JsonParcelable is a convenient class which is yet another bridge between C/S devices using json string.
 */
public abstract class JsonParcelableBase implements Parcelable {

    private static final String TAG = "JsonParcelableBase";

    private static final String NULL_OBJECT_MARKER = "NULL_OBJECT";

    /** the class name of the serialized object. */
    private String mClassName = "";

    /** the JSON data. */
    private String serializedObject = "";

    /**
     * Instantiates a new JsonParcelableBase.
     */
    public JsonParcelableBase() {
    }

    /**
     * Instantiates a new JsonParcelableBase with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    protected JsonParcelableBase(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Instantiates a new JsonParcelableBase from the object.
     *
     * @param object the object
     */
    public JsonParcelableBase(Object object) {
        if (object != null) {
            SAgentCharacterBasedSerializer serializer = (SAgentCharacterBasedSerializer) SAgentSerialization.createSerializer(DefaultSpec.SIMPLEJSON_1);
            mClassName = object.getClass().getName();
            serializedObject = serializer.serializeToString(object);
        } else {
            mClassName = NULL_OBJECT_MARKER;
            serializedObject = NULL_OBJECT_MARKER;
        }
    }

    /**
     * Instantiates a new JsonParcelableBase from the class name and the JSON data.
     *
     * @param className the class name
     * @param serializedObject the JSON data
     */
    public JsonParcelableBase(String className, String serializedObject) {
        mClassName = className;
        this.serializedObject = serializedObject;
    }

    /**
     * Instantiates the object from data.
     *
     * @param in the Parcelable
     */
    private void readFromParcel(Parcel in) {
        mClassName = in.readString();
        serializedObject = in.readString();
    }

    /**
     * Checks if is null object.
     *
     * @return true, if is null object
     */
    public boolean isNullObject() {
        return NULL_OBJECT_MARKER.equals(mClassName);
    }

    /**
     * Gets the object of the class.
     *
     * @param clazz the class
     * @return the object of the class
     */
    public <T> T getObjectOfType(Class<? extends T> clazz) {
        T object = null;
        if (valid() && !isNullObject()) {
            SAgentCharacterBasedSerializer serializer = (SAgentCharacterBasedSerializer) SAgentSerialization.createSerializer(DefaultSpec.SIMPLEJSON_1);
            try {
                object = serializer.deserialize(serializedObject, clazz);
            } catch (ClassCastException e) {
                Log.w(TAG, "failed to deserialize object of type " + clazz, e);
            } catch (SAgentSerializationException e) {
                Log.w(TAG, "failed to deserialize object of type " + clazz, e);
            }
        }

        return object;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the class name.
     *
     * @return the class name
     */
    public String getClassName() {
        return mClassName;
    }

    /**
     * Gets the object.
     *
     * @return the object
     */
    public <T> T getObject() {
        T object = null;
        if (valid() && !isNullObject()) {
            SAgentCharacterBasedSerializer serializer = (SAgentCharacterBasedSerializer) SAgentSerialization.createSerializer(DefaultSpec.SIMPLEJSON_1);
            ClassLoader loader = JsonParcelableBase.class.getClassLoader();
            if (loader == null) {
                throw new RuntimeException();
            }
            @SuppressWarnings("rawtypes")
            Class clazz;
            try {
                clazz = Class.forName(mClassName, true, loader);
                @SuppressWarnings("unchecked")
                final T o = (T) serializer.deserialize(serializedObject, clazz);
                object = o;
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "class not found: " + mClassName, e);
            } catch (ClassCastException e) {
                Log.w(TAG, "failed to deserialize object of class " + mClassName, e);
            } catch (SAgentSerializationException e) {
                Log.w(TAG, "failed to deserialize object of class " + mClassName, e);
            }
        }

        return object;
    }

    /**
     * Gets the serialized object, which is the JSON data.
     *
     * @return the serialized object
     */
    public String getSerializedObject() {
        return serializedObject;
    }

    /**
     * Checks if the instance is valid.
     *
     * @return true, if valid
     */
    public boolean valid() {
        return StringUtil.isNotEmpty(mClassName) && StringUtil.isNotEmpty(serializedObject);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mClassName);
        out.writeString(serializedObject);
    }
}
