/*
 * Registers the current terminal client for the store and terminal on a background thread while a
 * loading image shows. For a client of the verifone kind, initComponents first makes a four-digit
 * code, shows it for entry and enlarges the dialog. For any other client the code stays null and
 * the label stays empty. register runs tc.register in a SwingWorker and keeps the message of any
 * exception. On the event thread it then shows that message in a message dialog before disposing.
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

public class RegisterDialog extends JDialog implements ActionListener
{
   // COMPONENTS
   protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
   protected JLabel imgLoadingLbl = new JLabel(imgLoading);
   protected JLabel codeLbl = new JLabel();

   public RegisterDialog(Frame parent, boolean modal, Store store, Terminal terminal, Font font)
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

      // Passed to register whatever its type; only the verifone kind gets a code.
      TerminalClient tc = Manager.getTerminalClient(false);
      String code = null;

      // CHECK TERMINAL CLIENT
      if (tc instanceof com.valvaza.terminal.verifone.TerminalClient)
      {
         // GENERATE CODE
         Random generator = new Random();

         // nextInt(9999) yields 0 to 9998, and the loop draws again until the value has four
         // digits, so the code lands between 1000 and 9998. For example, a draw of 42 is rejected.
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
         // Written in doInBackground and read in done, which runs only after doInBackground has
         // finished.
         String message = null;

         @Override
         public String doInBackground()
         {
            try
            {
               tc.register(store, terminal, code);
            }
            catch(Exception exception)
            {
               // Every exception from register is caught, so the worker still reaches done and its
               // message can be shown.
               exception.printStackTrace();
               message = exception.getMessage();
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
               OptionPane.showMessageDialog(RegisterDialog.this, message, new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), RegisterDialog.this.getTitle(), 0, 40, 3);
            }

            dispose();
         }
      };
      worker.execute();

      // Always true; the outcome reaches the user only through the message dialog.
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
   }
}
