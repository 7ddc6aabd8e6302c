/*
 * Handles one client socket by reading everything the client sends until it closes its side. It
 * then forwards the bytes unchanged to the printer configured for this terminal and closes the
 * socket.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.ClientSocketHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class PrinterHandler extends ClientSocketHandler {

   public static final int RESPONSE_CODE_SUCCESS = 0;
   public static final int RESPONSE_CODE_ERROR = 1;
   public static final int RESPONSE_CODE_WARNING = 2;
   
   public PrinterHandler(Socket socket) {
      super(socket);
   }

   public void run() {
      try {
         Store store = ValvaZa.getStore();
         // Debug output is on only when the store parameter reads "true" in any letter case; a
         // missing parameter leaves it off.
         boolean debug = new Boolean(store.getParam("PRINTER_HANDLER_DEBUG")).booleanValue();
         if (debug) {
            System.out.println("Start PrinterHandler");
         }
         // A client silent past the read timeout ends the read with an exception, which is
         // rethrown as a RuntimeException, and nothing is printed.
         socket.setSoTimeout(Configuration.getSocketReadTimeout());
         int length = 0;
         byte [] buffer = new byte [2024];
         InputStream in = socket.getInputStream();
         ByteArrayOutputStream data = new ByteArrayOutputStream();

         // Reads to end of stream, so printing starts only after the client has finished sending.
         while ((length = in.read(buffer)) > 0) {
            data.write(buffer, 0, length);
         }
         data.flush();
         PrinterConnection conn = new PrinterConnection();
         try {
            conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
            OutputStream out = conn.getOutputStream();
            out.write(data.toByteArray());
         } finally {
            try {
               // Runs even when connecting or writing fails, so the printer lock taken by connect
               // is released.
               conn.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         if (debug) {
            System.out.println("End PrinterHandler");
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      } finally {
         try {
            socket.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
