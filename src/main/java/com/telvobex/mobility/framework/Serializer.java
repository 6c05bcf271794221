/*
 * Turns an object into Java serialization bytes held in memory, and reads one object back from
 * such bytes, using the standard object streams with no extra framing.
 */
package com.telvobex.mobility.framework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {
    public static byte[] serialize(Object obj) throws IOException{
        ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(bytesOutputStream);
        objectOutputStream.writeObject(obj);

        return bytesOutputStream.toByteArray();
    }

    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bytesInputStream = new ByteArrayInputStream(bytes);
        // The constructor reads the serialization header at once, so bytes that lack it fail here
        // with StreamCorruptedException before readObject runs.
        ObjectInputStream objectInputStream = new ObjectInputStream(bytesInputStream);

        return objectInputStream.readObject();
    }
}
