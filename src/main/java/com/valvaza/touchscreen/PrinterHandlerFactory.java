/*
 * Supplies a new PrinterHandler for each accepted client socket, so every connection is forwarded
 * to the printer.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.ClientSocketHandler;
import com.d2asystems.net.ClientSocketHandlerFactory;

import java.net.Socket;

public class PrinterHandlerFactory implements ClientSocketHandlerFactory {
   public ClientSocketHandler newHandler(Socket socket) {
      return new PrinterHandler(socket);
   }
}
