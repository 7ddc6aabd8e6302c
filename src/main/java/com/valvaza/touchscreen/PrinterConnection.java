/*
 * Opens an output stream, and for TCP/IP also an input stream, to a printer described by a
 * connection type and a parameter string. It covers serial ports, parallel ports, raw TCP/IP
 * sockets, LPR queues and, on macOS, any named port. connect takes a write lock from
 * connectionSafe for the connect string and close releases it, so every connect must be paired
 * with a close. When caching is on, serial, parallel and macOS port connections are kept in a
 * static table keyed by the connect string and reused, and close leaves them open.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.lpr.LPR;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.ParallelPort;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PrinterConnection {
   private static ObjectSafe connectionSafe = new ObjectSafe();
   private static Hashtable cache = new Hashtable();
   /**
    * Off by default; while off, every close shuts the streams and ports it opened.
    */
   private static boolean cacheConnections = false;

   Object identifier = null;
   Object serialPort = null;
   Object parallelPort = null;
   Object commPort = null;
   Socket socket = null;
   InputStream in = null;
   OutputStream out = null;

   String connectString = null;

   public static void setCacheConnections(boolean _cache) {
      // Only a change from on to off empties the cache. Each cached connection is then closed, and
      // its errors are printed so the rest still get closed.
      boolean clearCache = cacheConnections && !_cache;
      cacheConnections = _cache;
      
      if (clearCache) {
         Iterator iter = cache.values().iterator();
         while (iter.hasNext()) {
            PrinterConnection printerConnection = (PrinterConnection)iter.next();
            try {
               printerConnection.close();
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
         cache.clear();
      }
   }
   
   public static boolean isCacheConnections() {
      return cacheConnections;
   }
   
   public void connect(String connType, String params) throws Exception {
      // Also the cache key and the lock key: type "COM" with params "2:19200" gives "COM/2:19200".
      // close uses this field to release the same lock.
      connectString = connType+"/"+params;
      PrinterConnection printerConnection = null;

      ReentrantReadWriteLock.WriteLock writeLock = connectionSafe.writeLock(connectString);
      // The lock stays held after connect returns, and also if opening the port throws, so close
      // must run even when connect fails.
      writeLock.lock();
      if (cacheConnections) {
         printerConnection = (PrinterConnection)cache.get(connectString);
         // A cache hit copies the cached instance's port objects and streams, so both share one
         // open port; no socket is copied because socket connections are never cached.
         if (printerConnection != null) {
            identifier = printerConnection.identifier;
            serialPort = printerConnection.serialPort;
            parallelPort = printerConnection.parallelPort;
            commPort = printerConnection.commPort;
            in = printerConnection.in;
            out = printerConnection.out;
         }
      }

      if (printerConnection == null) {
         if (connType.startsWith("COM")) {
            int baudPos = params.indexOf(":");
            String comNumber = "1";
            int baudRate = 0;

            // Without a colon the params are ignored and COM1 at 9600 baud is used; "2:19200"
            // opens COM2 at 19200 baud.
            if (baudPos == -1) {
               baudRate = 9600;
            } else {
               comNumber = params.substring(0, baudPos);
               baudRate = Integer.parseInt(params.substring(baudPos+1));
            }

            // macOS goes through the gnu.io classes and other systems through javax.comm; close
            // picks the same branch when releasing the port.
            if (OS.isMacOS()) {
               identifier = CommPortIdentifier.getPortIdentifier(connType+comNumber);
               serialPort = ((CommPortIdentifier)identifier).open(((CommPortIdentifier)identifier).getName()+" Ordyx TouchScreen", 2000);
               ((SerialPort)serialPort).setSerialPortParams(baudRate, 8, 1, 0);
               ((SerialPort)serialPort).setFlowControlMode(12);
               out = ((SerialPort)serialPort).getOutputStream();
            } else {
               identifier = javax.comm.CommPortIdentifier.getPortIdentifier(connType+comNumber);
               serialPort = ((javax.comm.CommPortIdentifier)identifier).open(((javax.comm.CommPortIdentifier)identifier).getName()+" Ordyx TouchScreen", 2000);
               ((javax.comm.SerialPort)serialPort).setSerialPortParams(baudRate, 8, 1, 0);
               ((javax.comm.SerialPort)serialPort).setFlowControlMode(12);
               out = ((javax.comm.SerialPort)serialPort).getOutputStream();
            }

            if (cacheConnections) {
               // Cached only after the port opened, because a failure above throws before this
               // line.
               cache.put(connType+"/"+params, this);
            }
         } else if (connType.equals("TCP/IP")) {
            int portPos = params.indexOf(":");
            String host = null;
            int port = 0;
            int connTimeout = Configuration.getPrinterSocketConnectTimeout();
            int readTimeout = Configuration.getPrinterSocketReadTimeout();

            // Without a colon the whole string is the host and port 9100 is used; "printer:9101"
            // gives host "printer" and port 9101.
            if (portPos == -1) {
               host = params.substring(0);
               port = 9100;
            } else {
               host = params.substring(0, portPos);
               port = Integer.parseInt(params.substring(portPos+1));
            }

            // NO_PROXY makes the socket connect directly even if the JVM has a SOCKS proxy
            // configured.
            socket = new Socket(Proxy.NO_PROXY);
            socket.connect(new InetSocketAddress(host, port), connTimeout);
            socket.setSoTimeout(readTimeout);
            out = socket.getOutputStream();
            in = socket.getInputStream();
         } else if (connType.equals("LDP")) {
            int hostPos = params.indexOf("@");
            int portPos = params.indexOf(":");
            String queue = null;
            String host = null;
            int port = 0;
            int connTimeout = Configuration.getPrinterSocketConnectTimeout();
            int readTimeout = Configuration.getPrinterSocketReadTimeout();

            // Params take the form queue@host:port. "kitchen@printhost:516" gives queue "kitchen",
            // host "printhost" and port 516, while "printhost" alone gives queue "lpt1" and port
            // 515.
            if (hostPos == -1) {
               queue = "lpt1";
            } else {
               queue = params.substring(0, hostPos);
            }
            
            if (portPos == -1) {
               host = params.substring(hostPos+1);
               port = 515;
            } else {
               host = params.substring(hostPos+1, portPos);
               port = Integer.parseInt(params.substring(portPos+1));
            }

            // A short-lived socket checks that the host accepts connections within the connect
            // timeout, so an unreachable printer fails here rather than when the job is sent.
            Socket socket = new Socket(Proxy.NO_PROXY);
            socket.connect(new InetSocketAddress(host, port), connTimeout);
            socket.close();

            LPR lpr = new LPR(host, port, "root");
            
            lpr.setConnTimeout(connTimeout);
            lpr.setTimeout(readTimeout);
            lpr.setRetries(10);
            
            // Nothing reaches the printer until this stream is closed.
            out = new LPROutputStream(lpr, queue);
         } else if (connType.startsWith("LPT")) {
            // Params hold only the port number, so "1" with type "LPT" opens LPT1; a non-numeric
            // value throws NumberFormatException.
            int lptNumber = Integer.parseInt(params);

            if (OS.isMacOS()) {
               identifier = CommPortIdentifier.getPortIdentifier(connType+lptNumber);
               parallelPort = ((CommPortIdentifier)identifier).open(((CommPortIdentifier)identifier).getName()+" Ordyx TouchScreen", 2000);
               out = ((ParallelPort)parallelPort).getOutputStream();
            } else {
               identifier = javax.comm.CommPortIdentifier.getPortIdentifier(connType+lptNumber);
               parallelPort = ((javax.comm.CommPortIdentifier)identifier).open(((javax.comm.CommPortIdentifier)identifier).getName()+" Ordyx TouchScreen", 2000);
               out = ((javax.comm.ParallelPort)parallelPort).getOutputStream();
            }

            if (cacheConnections) {
               cache.put(connType+"/"+params, this);
            }
         } else if (OS.isMacOS()) {
            int baudPos = params.indexOf(":");

            if (baudPos != -1) {
               String port = params.substring(0, baudPos);
               int baudRate = Integer.parseInt(params.substring(baudPos+1));

               identifier = CommPortIdentifier.getPortIdentifier(port);
               serialPort = ((CommPortIdentifier)identifier).open(((CommPortIdentifier)identifier).getName()+" Ordyx TouchScreen", 2000);
               ((SerialPort)serialPort).setSerialPortParams(baudRate, 8, 1, 0);
               ((SerialPort)serialPort).setFlowControlMode(12);
               out = ((SerialPort)serialPort).getOutputStream();
            } else {
               identifier = CommPortIdentifier.getPortIdentifier(params);
               commPort = ((CommPortIdentifier)identifier).open(((CommPortIdentifier)identifier).getName()+" Ordyx TouchScreen", 2000);
               out = ((CommPort)commPort).getOutputStream();
            }

            if (cacheConnections) {
               cache.put(connType+"/"+params, this);
            }
         }
      }
   } 
   
   public void close() throws IOException {
      try {
         // With caching on, streams stay open for the next user, except on socket connections,
         // which are never cached.
         if (!cacheConnections || (socket != null)) {
            if (out != null) {
               out.flush();
               out.close();
               out = null;
            }

            if (in != null) {
               in.close();
               in = null;
            }
         }
         // Ports are closed only when caching is off; while it is on they stay open in the cache
         // until setCacheConnections(false).
         if (!cacheConnections && (serialPort != null)) {
            if (OS.isMacOS()) {
               ((SerialPort)serialPort).close();
            } else {
               ((javax.comm.SerialPort)serialPort).close();
            }
            serialPort = null;
            identifier = null;
         }
         if (!cacheConnections && (parallelPort != null)) {
            if (OS.isMacOS()) {
               ((ParallelPort)parallelPort).close();
            } else {
               ((javax.comm.ParallelPort)parallelPort).close();
            }
            parallelPort = null;
            identifier = null;
         }
         if (!cacheConnections && (commPort != null)) {
            if (OS.isMacOS()) {
               ((CommPort)commPort).close();
            } else {
               ((javax.comm.CommPort)commPort).close();
            }
            commPort = null;
            identifier = null;
         }
         if (socket != null) {
            socket.close();
            socket = null;
         }
      } finally {
         // Runs even if closing fails, releasing the lock taken in connect for the same connect
         // string.
         if (connectString != null) {
            ReentrantReadWriteLock.WriteLock writeLock = connectionSafe.writeLock(connectString);
            writeLock.unlock();
         }
      }
   }
   
   public OutputStream getOutputStream() throws IOException {
      return out;
   }
   
   public InputStream getInputStream() throws IOException {
      return in;
   }
   
   /**
    * Collects everything written and sends it as a single LPR print job when closed. flush is
    * empty, so the flush that PrinterConnection.close runs first sends nothing by itself.
    */
   private class LPROutputStream extends OutputStream {
      private LPR lpr = null;
      private ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      private String queue = null;
      private String document = "Touchscreen";
      
      public LPROutputStream(LPR lpr, String queue) {
         this.lpr = lpr;
         this.queue = queue;
      }
      
      public void write(int b) throws IOException {
         baOut.write(b);
      }
      
      public void flush() throws IOException {
      }
      
      private void flushBuffer() throws IOException {
         byte[] ba = baOut.toByteArray();
         baOut.reset();
         // An empty buffer sends no job, so a second close does nothing.
         if (ba.length > 0) {
            lpr.print(queue, ba, document, false);
            lpr.runPrintJobs();  // Perform next print job (if any)
         }
      }
      
      public void close() throws IOException {
         if (baOut != null) {
            IOException printError = null;
            try {
               // Print errors are passed on to the caller once the buffer is closed.
               flushBuffer();
            } catch (IOException e) {
               // The error is held so the buffer is still closed before it is rethrown.
               printError = e;
            }
            
            try {
               baOut.close();
            } catch (Exception e) {
            }

            if (printError != null) {
               throw printError;
            }
         }
      }
   }
}
