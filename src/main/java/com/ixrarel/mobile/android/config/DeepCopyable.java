/*
 * Deep-copies an object by round-tripping it through Java serialization in memory, so a subclass
 * gets a fresh copy of its whole object graph. Every object reachable from a subclass's fields
 * must be serializable. On any stream or class-loading failure, clone prints the stack trace and
 * returns null.
 */
package com.ixrarel.mobile.android.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopyable implements Serializable, Cloneable {

    @Override
    public Object clone() {
        Object o = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            o = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return o;
    }
}
