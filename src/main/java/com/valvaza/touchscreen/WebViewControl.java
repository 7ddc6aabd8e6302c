package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JPanel;

/**
 * A JavaFX WebView in a Swing panel, under an address field with a Go button. There is one
 * instance, shared by the dialogs that show web pages. The web view and its engine belong to the
 * JavaFX thread: getWebEngine must be called there, and the load methods hand their work to it.
 */
public class WebViewControl extends JPanel implements ActionListener {

	protected static WebViewControl instance = null;

	protected JFXPanel fxPanel = new JFXPanel();
	protected TextField urlField = new TextField("");
	protected Button goBtn = new Button(this, "GO");
	protected WebView webView = null;

	public static synchronized WebViewControl getInstance(Font font) {
		if (instance == null) {
			instance = new WebViewControl();
		}
		instance.urlField.setFont(font);
		instance.goBtn.setFont(font);
		return instance;
	}

	protected WebViewControl() {
		super(new BorderLayout());

		// The JavaFX runtime, started by the JFXPanel above, must outlive the dialogs that close.
		Platform.setImplicitExit(false);

		JPanel bar = new JPanel(new BorderLayout());
		bar.add(urlField, BorderLayout.CENTER);
		bar.add(goBtn, BorderLayout.EAST);
		goBtn.addActionListener(this);

		add(bar, BorderLayout.NORTH);
		add(fxPanel, BorderLayout.CENTER);

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				webView = new WebView();
				fxPanel.setScene(new Scene(webView));
			}
		});
	}

	public WebEngine getWebEngine() {
		return webView.getEngine();
	}

	public void loadURL(final String url) {
		urlField.setText(url);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				webView.getEngine().load(url);
			}
		});
	}

	public void loadContent(final String content) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				webView.getEngine().loadContent(content);
			}
		});
	}

	public void loadContent(final String content, final String contentType) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				webView.getEngine().loadContent(content, contentType);
			}
		});
	}

	/**
	 * A disabled view shows the page but takes no input.
	 */
	public void setDisableView(final boolean disable) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				webView.setDisable(disable);
			}
		});
	}

	public void disableGoButton(boolean disable) {
		goBtn.setEnabled(!disable);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == goBtn) {
			loadURL(urlField.getText());
		}
	}

	/**
	 * Reads the page at the URL as UTF-8 text.
	 */
	public static StringBuilder getContent(String url) throws IOException {
		StringBuilder content = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				content.append(line).append('\n');
			}
		}
		return content;
	}
}
