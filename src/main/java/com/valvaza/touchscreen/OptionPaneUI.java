package com.valvaza.touchscreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Option pane look with touch-sized buttons: each button gets the given font, no focus painting
 * and at least the configured minimum button height.
 */
public class OptionPaneUI extends BasicOptionPaneUI {

	protected Font buttonFont;

	public OptionPaneUI(Font buttonFont) {
		this.buttonFont = buttonFont;
	}

	@Override
	protected Container createButtonArea() {
		Container buttonArea = super.createButtonArea();
		int minButtonHeight = Configuration.getMinButtonHeight();
		for (Component component : buttonArea.getComponents()) {
			if (component instanceof JButton) {
				JButton button = (JButton) component;
				button.setFont(buttonFont);
				button.setFocusPainted(false);
				Dimension size = button.getPreferredSize();
				if (size.height < minButtonHeight) {
					button.setPreferredSize(new Dimension(size.width, minButtonHeight));
				}
			}
		}
		return buttonArea;
	}
}
