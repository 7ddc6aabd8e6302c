/*
 * Unregisters the current terminal client from the store and terminal on a background thread while
 * a loading image shows. When the client supports it, a failure falls back to unregistering all.
 * Setup matches RegisterDialog: a verifone client gets a four-digit code shown for entry, and
 * other clients get a null code. The method named register runs the work in a SwingWorker and
 * records any failure message. On the event thread it then shows that message in a message dialog
 * before disposing.
 */
package com.valvaza.touchscreen.terminal;

import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.OptionPane;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

public class UnregisterDialog extends JDialog implements ActionListener
{
   // COMPONENTS
   protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
   protected JLabel imgLoadingLbl = new JLabel(imgLoading);
   protected JLabel codeLbl = new JLabel();

   public UnregisterDialog(Frame parent, boolean modal, Store store, Terminal terminal, Font font)
   {
      super(parent, modal);
      initComponents(store, terminal, font);
   }

   private void initComponents(Store store, Terminal terminal, Font font)
   {
      // INIT COMPONENTS
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(codeLbl, BorderLayout.CENTER);
      this.getContentPane().add(imgLoadingLbl, BorderLayout.EAST);

      TerminalClient tc = Manager.getTerminalClient(false);
      String code = null;

      // CHECK TERMINAL CLIENT
      if (tc instanceof com.valvaza.terminal.verifone.TerminalClient)
      {
         // GENERATE CODE
         Random generator = new Random();

         // nextInt(9999) yields 0 to 9998, and the loop draws again until the value has four
         // digits, so the code lands between 1000 and 9998.
         while((code == null) || (code.length() != 4))
         {
            code = String.valueOf(generator.nextInt(9999));
         }

         // INIT COMPONENTS
         codeLbl.setFont(font);
         codeLbl.setText("Enter Code: " + code);
         // Twice the label's width and four times its height, e.g. a 150 by 20 label gives a 300
         // by 80 dialog when packed.
         this.setPreferredSize(new Dimension(codeLbl.getPreferredSize().width * 2, codeLbl.getPreferredSize().height * 4));
      }

      // REGISTER
      register(store, terminal, tc, code);

      // DIALOG PROPERTIES
      this.setResizable(false);
      this.pack();
   }

   public boolean register(final Store store, final Terminal terminal, final TerminalClient tc, final String code)
   {
      SwingWorker worker = new SwingWorker<String, Void>()
      {
         String message = null;

         @Override
         public String doInBackground()
         {
            try
            {
               boolean unregistered;

               // A false result and a thrown exception take different routes below, but both end
               // in unregisterAll when the client supports it.
               unregistered = tc.unregister(store, terminal, code);

               // UNREGISTER FAILED
               if (!unregistered && tc.supportsUnregisterAll())
               {
                  // UNREGISTER ALL
                  tc.unregisterAll(store, terminal);
               }
               else if (!unregistered)
               {
                  // Set only when unregister returned false and the client cannot unregister all.
                  // A successful unregisterAll leaves the message null, so done just closes the
                  // dialog.
                  message = "Unregister failed.";
               }
            }
            catch(Exception exception)
            {
               // The fallback has its own try because supportsUnregisterAll or unregisterAll may
               // throw as well. In that case the second exception's message is shown and the first
               // is never printed.
               try
               {
                  // UNREGISTER FAILED
                  if (tc.supportsUnregisterAll())
                  {
                     // UNREGISTER ALL
                     tc.unregisterAll(store, terminal);
                  }
                  else
                  {
                     exception.printStackTrace();
                     // Reached only when the client cannot unregister all, so the original
                     // exception's message is shown.
                     message = exception.getMessage();
                  }
               }
               catch(Exception exception2)
               {
                  exception2.printStackTrace();
                  message = exception2.getMessage();
               }
            }

            // done never reads the returned text.
            return "Done";
         }

         @Override
         protected void done()
         {
            if(message != null)
            {
               // Shown on the event thread before dispose, owned by this dialog and titled with
               // its title.
               OptionPane.showMessageDialog(UnregisterDialog.this, message, new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), UnregisterDialog.this.getTitle(), 0, 40, 3);
            }

            dispose();
         }
      };
      worker.execute();

      // Always true; the outcome reaches the user only through the message dialog.
      return true;
   }

   /**
    * Has no body, so events sent to this listener do nothing.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
   }
}
