package net.java.dev.jaxb.array;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the types of the http://jaxb.dev.java.net/array namespace.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public IntArray createIntArray() {
        return new IntArray();
    }

}
