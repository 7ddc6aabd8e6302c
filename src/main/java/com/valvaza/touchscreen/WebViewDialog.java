package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog showing a web page or HTML content in the shared WebViewControl, with a close button.
 * The width is not used: the callers size the dialog themselves.
 */
public class WebViewDialog extends JDialog implements ActionListener {

	protected WebViewControl webViewControl;
	protected Button closeBtn = new Button(this, "CLOSE");

	public WebViewDialog(Frame parent, boolean modal, Font font, double width) {
		super(parent, modal);

		JPanel buttons = new JPanel(new FlowLayout());

		webViewControl = WebViewControl.getInstance(font);
		// The control is shared, so a view disabled by another dialog is enabled again.
		webViewControl.setDisableView(false);

		closeBtn.setFont(font);
		closeBtn.addActionListener(this);
		buttons.add(closeBtn);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(webViewControl, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		pack();
	}

	public void loadContent(String content) {
		webViewControl.loadContent(content);
	}

	public void loadUrl(String url) {
		webViewControl.loadURL(url);
	}

	public void disableGoButton(boolean disable) {
		webViewControl.disableGoButton(disable);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == closeBtn) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Blanks the shared view, so the page does not show in the next dialog that uses it.
	 */
	@Override
	public void dispose() {
		webViewControl.loadContent("<html></html>");
		super.dispose();
	}
}
