/*
 * Binds the AuthenticationHeader XML type through field access: username and password map to the
 * Username and Password elements in that order, and the getters and setters store values as given,
 * null included.
 */
package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthenticationHeader complex type: the SOAP header that carries the
 * service's user name and password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticationHeader", propOrder = {
    "username",
    "password"
})
public class AuthenticationHeader {

    @XmlElement(name = "Username")
    protected String username;
    // When null, JAXB leaves this element out on marshalling, since it is not nillable.
    @XmlElement(name = "Password")
    protected String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

}
