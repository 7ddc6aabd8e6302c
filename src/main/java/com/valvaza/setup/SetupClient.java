/*
 * Sends an email request to a remote XML-RPC server by calling its Store.sendMail method. The
 * constructor keeps optional basic-authentication credentials. sendMail packs the message fields
 * into an ordered parameter list, then asks getXmlRpcClient for a client whose connections carry
 * the given connect and read timeouts.
 */
package com.valvaza.setup;

import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class SetupClient {
    private String username = null;
    private String password = null;
    
    public SetupClient(String username, String password)
    {
        this.username = username;
        this.password = password;
    }
    
    public void sendMail(String url, String from, String to, String cc, String bcc, String subject, String body, Vector files, int connectTimeout, int socketReadTimeout) throws java.net.MalformedURLException, java.io.IOException, XmlRpcException
    {
        // The server reads these by position: to, cc, bcc, subject, body, from, then the files
        // vector, with each null string sent as an empty string.
        Vector params = new Vector();
        
        // When all three recipient fields are null or empty, a message is printed and no request
        // is made.
        if ((to == null || to.length() == 0) && 
            (cc == null || cc.length() == 0) &&
            (bcc == null || bcc.length() == 0))
        {
            System.out.println("No recipient specified");
        } else
        {
            params.addElement((to == null ? "" : to));
            params.addElement((cc == null ? "" : cc));
            params.addElement((bcc == null ? "" : bcc));
            params.addElement((subject == null ? "" : subject));
            params.addElement((body == null ? "" : body));
            params.addElement((from == null ? "" : from));
            params.addElement(files);
            XmlRpcClient xmlrpc = getXmlRpcClient(url, connectTimeout, socketReadTimeout);
            xmlrpc.execute("Store.sendMail", params);
        }
    }
    
    protected XmlRpcClient getXmlRpcClient(String url, int connectTimeout, int readTimeout) throws java.net.MalformedURLException
    {
        XmlRpcClient xmlrpc = new XmlRpcClient(new java.net.URL(null, url, new java.net.URLStreamHandler() {
            // the client opens its connection through this handler, which applies the timeouts
            protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
                // Parsing the external form into a new URL gives it the default handler, so
                // opening the connection does not call back into this handler again.
                java.net.URLConnection connection = new java.net.URL(u.toExternalForm()).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                return connection;
            }
        }));
        // Credentials are applied only when both were supplied.
        if (username != null && password != null)
            xmlrpc.setBasicAuthentication(username, password);
        return xmlrpc;
    }
}
