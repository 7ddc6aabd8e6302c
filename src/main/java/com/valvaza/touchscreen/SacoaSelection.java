/*
 * Touchscreen-side Sacoa selection that can cancel itself against the Sacoa service. cancel wraps
 * the selection's description in a card input and calls SacoaClient.executeCardFunction with the
 * ref id, user, terminal and quantity. It then reads the XML reply: a success element shows its
 * message and optional HTML and marks the cancel as processed, while an error or warning element,
 * or any exception, only shows a dialog. Id setting, identity equality, release and
 * externalization follow the other selections and delegate to MainSelection.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.XmlUtils;
import com.valvaza.touchscreen.sacoa.SacoaClient;

import java.awt.Font;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SacoaSelection extends com.valvaza.SacoaSelection
implements Externalizable, SettableId
{
	public SacoaSelection(com.valvaza.CustomerOrder order)
	{
		super(order);
	}
	
	//
	// SettableId implementation...
	//
	@Override
	public void setId(long id)
	{
		// An id of -1 leaves the current id unchanged.
		if (id != -1)
			this.id = id;
	}
	
	protected void setOrder(CustomerOrder order) 
	{
		super.setOrder(order);
	}
	
	public boolean cancel(Store store, User user) 
	{
		SacoaClient sacoaClient = new SacoaClient(store);
		// cardInput ends up with one CardInput whose card list holds only this selection's
		// description.
		Vector 		cardInput = new Vector();
		Vector 		cards = new Vector();
		boolean     processed = false;
		
		// Fill the cardInput with the card descriptions...
		SacoaClient.CardInput ci = new SacoaClient.CardInput("", cards, false);
        cards.addElement(this.getDescription());
        cardInput.addElement(ci);

        try
        {
			//
			// Post with the current user and the selection quantity...
			//
        	Document    document = sacoaClient.executeCardFunction(
        		this.getRefId(), user, ValvaZa.getTerminal(), cardInput, -1, this.getQuantity(), true);
        	Element     root = document.getDocumentElement();
			
			//
			// Check the root element...
			//
			if (root.getNodeName().equals("sacoaResponse"))
			{
				ResourceBundle resource = ResourceBundle.getInstance(user.getLocale());
				
				//
				// Handle the sacoa response...
				//
				if (XmlUtils.getElement(root, "success") != null)
				{
					String message = XmlUtils.getValue(root, "success");
					String html = XmlUtils.getValue(root, "displayHtml");
					
					// An empty or missing message and empty or missing HTML are each skipped, but
					// the cancel still counts as processed once a success element is present.
					if (message != null && message.length() > 0)
					{
						OptionPane.showMessageDialog(
							ValvaZa.getInstance(), message,
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("SACOA"), 
							JOptionPane.INFORMATION_MESSAGE, 
							40, 3);
					}
					
					if (html != null && html.length() > 0)
					{
						// The viewer is sized to 95% of the usable width and 80% of the usable
						// height, and is disposed once setVisible returns.
						HtmlViewer dialog = new HtmlViewer(
							ValvaZa.getInstance(), true, 
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
							store, html, 
							0.95 * ValvaZa.getUsableSize().getWidth(), 0.80 * ValvaZa.getUsableSize().getHeight());
						
						dialog.setTitle(resource.getString("MESSAGES"));
						dialog.setLocationRelativeTo(null);
						dialog.setVisible(true);
						dialog.dispose();
					}
					
					//
					// All done and good...
					//
					processed = true;
				}
				else if (XmlUtils.getElement(root, "error") != null)
				{
					// Success is checked first, so an error element only matters when success is
					// absent, and processed stays false.
					OptionPane.showMessageDialog(
						ValvaZa.getInstance(), XmlUtils.getChildValue(root, "error"),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("SACOA"), 
						JOptionPane.ERROR_MESSAGE,
						40, 3);
				}
				else if (XmlUtils.getElement(root, "warning") != null)
				{
					OptionPane.showMessageDialog(
						ValvaZa.getInstance(), XmlUtils.getChildValue(root, "warning"), 
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("SACOA"), 
						JOptionPane.WARNING_MESSAGE,
						40, 3);
				}
			}
		}
        catch (Exception exc)
        {
            // Any failure, network or parsing alike, is printed and shown using the default-locale
            // bundle rather than the user's locale.
            exc.printStackTrace();
            OptionPane.showMessageDialog(
                ValvaZa.getInstance(), exc.getMessage(), 
				new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
				ResourceBundle.getInstance().getString("SACOA"), 
                JOptionPane.ERROR_MESSAGE, 
                40, 3);
        }

        // True only when the reply held a success element.
        return processed;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		return this == obj;
	}
	
	//
	// Release selection method...
	//
	@Override
	public void release() 
	{
		MainSelection.release(this);
	}
	
	//
	// Externalizable implementation...
	//
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
		MainSelection.readExternal(this, in);
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		MainSelection.writeExternal(this, out);
	}
}
