/**
 * Places this package's JAXB types, such as intArray, in this namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://jaxb.dev.java.net/array")
package net.java.dev.jaxb.array;
