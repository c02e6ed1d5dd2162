/*
 * Copies an object by writing it into an in-memory byte array with Java serialization and reading
 * it back, so the copy is built from new instances of everything that was serialized along with
 * it. Any failure is logged and reported as a null result instead of an exception, and every
 * stream that was opened is closed through closeStream.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectUtils {

    /**
     * Returns a deep clone of the passed (serializable) object
     */
    public static Object deepClone(Object object) {

        // Null also fails the instanceof test, so both null and non-serializable input return
        // null; the inner branch only picks which message is logged.
        if (!(object instanceof Serializable)) {
            if (object != null) {
                BaseLogger.e("deepClone(Object) called on un-serializable object. Make sure the object implements Serializable");
            } else {
                BaseLogger.e("deepClone(Object) called on null object. Make sure the object is set to a valid reference and implements Serializable.");
            }
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Serialization walks the whole object graph, so a referenced field whose type is not
            // Serializable throws here and ends in the catch below.
            objectOutputStream.writeObject(object);

            byteArrayInputStream = new ByteArrayInputStream(
                    byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The result is typed Object, so callers must cast it back to the original type.
            return objectInputStream.readObject();

        } catch (Exception exception) {
            BaseLogger.e(exception, "Could not create deep copy! if the object references object variables make sure that they implement serializable as well. object: " + object.toString());
            return null;
        } finally {

            // Each stream is closed separately and closeStream swallows IOException, so one failed
            // close neither stops the others nor changes the returned value.
            if (byteArrayOutputStream != null) {
                closeStream(byteArrayOutputStream);
            }

            if (objectOutputStream != null) {
                closeStream(objectOutputStream);
            }

            if (byteArrayInputStream != null) {
                closeStream(byteArrayInputStream);
            }

            if (objectInputStream != null) {
                closeStream(objectInputStream);
            }
        }

    }

    private static void closeStream(Closeable stream) {
        try {
            stream.close();
        } catch (IOException e) {
            BaseLogger.e(e, "Error closing IO stream.");
        }
    }
}
