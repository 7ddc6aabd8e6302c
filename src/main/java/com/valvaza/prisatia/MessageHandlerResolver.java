/*
 * Supplies a JAX-WS handler chain with one SOAP handler that writes the constructor's credentials
 * into a header element on outgoing messages, while incoming messages and faults pass through
 * unchanged.
 */
package com.valvaza.prisatia;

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
 * Adds the service's AuthenticationHeader, with its Username and Password, in the service's
 * namespace to every request.
 */
public class MessageHandlerResolver implements HandlerResolver {
  private final String username;
  private final String password;
  private final String namespace;

  public MessageHandlerResolver(String username, String password, String namespace) {
    this.username = username;
    this.password = password;
    this.namespace = namespace;
  }

  @SuppressWarnings("rawtypes")
  public List<Handler> getHandlerChain(PortInfo portInfo) {
    // A new list is built on each call, so each port gets its own handler instance, and all of
    // them read the same credential fields.
    List<Handler> chain = new ArrayList<>();
    chain.add(new SOAPHandler<SOAPMessageContext>() {
      public boolean handleMessage(SOAPMessageContext context) {
        // Inbound replies skip this block and are left as received.
        if ((Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
          try {
            SOAPEnvelope envelope = context.getMessage().getSOAPPart().getEnvelope();
            // Reuses the envelope's header, or adds one when there is none, so the credentials
            // always land inside a header.
            SOAPHeader header = envelope.getHeader() == null ? envelope.addHeader() : envelope.getHeader();
            SOAPElement authentication = header.addHeaderElement(new QName(namespace, "AuthenticationHeader"));
            authentication.addChildElement(new QName(namespace, "Username")).addTextNode(username);
            authentication.addChildElement(new QName(namespace, "Password")).addTextNode(password);
          } catch (SOAPException e) {
            // Rethrown unchecked because handleMessage cannot declare SOAPException.
            throw new WebServiceException(e);
          }
        }
        // Returning true lets processing continue along the chain.
        return true;
      }

      public boolean handleFault(SOAPMessageContext context) {
        return true;
      }

      public void close(MessageContext context) {
      }

      public Set<QName> getHeaders() {
        return null;
      }
    });
    return chain;
  }
}
