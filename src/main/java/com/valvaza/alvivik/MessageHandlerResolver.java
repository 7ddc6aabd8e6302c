/*
 * Supplies a JAX-WS handler chain of one SOAP handler that adds a WS-Security header to each
 * outbound message. The credentials given to the constructor stay fixed and are written into every
 * chain the resolver builds, so each port gets its own handler with the same user name and
 * password. Inbound messages and faults pass through untouched.
 */
package com.valvaza.alvivik;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Signs every request to the AlviVik services in: a WS-Security header with a UsernameToken that
 * carries the user name and the password in plain text.
 */
public class MessageHandlerResolver implements HandlerResolver {

    /**
     * Namespace of the Security header and of its children, all bound to the wsse prefix below.
     */
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Value of the Password element's Type attribute, naming the text form of the password in the
     * token profile.
     */
    private static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

    private final String username;
    private final String password;

    public MessageHandlerResolver(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @SuppressWarnings("rawtypes")
    public List<Handler> getHandlerChain(PortInfo portInfo) {
        List<Handler> chain = new ArrayList<Handler>();
        chain.add(new SOAPHandler<SOAPMessageContext>() {
            public boolean handleMessage(SOAPMessageContext context) {
                // The outbound property is true for requests this client sends, so responses
                // coming back get no header.
                if ((Boolean)context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
                    try {
                        SOAPEnvelope envelope = context.getMessage().getSOAPPart().getEnvelope();
                        // An existing header is reused and one is added only when the envelope has
                        // none, so other header entries stay.
                        SOAPHeader header = envelope.getHeader() == null ? envelope.addHeader() : envelope.getHeader();
                        // A new Security element is added on each call, with the UsernameToken as
                        // its only child.
                        SOAPElement token = header.addHeaderElement(new QName(WSSE, "Security", "wsse")).addChildElement("UsernameToken", "wsse");
                        token.addChildElement("Username", "wsse").addTextNode(username);
                        token.addChildElement("Password", "wsse").addTextNode(password).setAttribute("Type", PASSWORD_TEXT);
                    }
                    catch (SOAPException x) {
                        // handleMessage cannot throw SOAPException, so the failure is wrapped in
                        // the unchecked WebServiceException.
                        throw new WebServiceException(x);
                    }
                }
                // Returning true lets the message go on down the chain.
                return true;
            }

            public boolean handleFault(SOAPMessageContext context) {
                return true;
            }

            public void close(MessageContext context) {
            }

            public Set<QName> getHeaders() {
                // Declares no header names that this handler processes.
                return null;
            }
        });
        // A fresh list on each call, holding the one handler.
        return chain;
    }
}
