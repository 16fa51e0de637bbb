package jp.or.belverix.nasb;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class Util {
	/**
	 * Returns null instead of throwing when the "user.dir" property cannot be read.
	 */
	public static String getUserDir() {
		String userDir;
		try {
			userDir = System.getProperty("user.dir");
		} catch (SecurityException e) {
			userDir = null;
		} catch (IllegalArgumentException e) {
			userDir = null;
		}
		return userDir;
	}

	/**
	 * Walks up the parent chain to the topmost ancestor. A component with no parent is returned as
	 * it is; component must not be null.
	 */
	public static Component getRootComponent(Component component) {
		while (true) {
			Component parent = component.getParent();
			if(parent == null)
				return component;
			component = parent;
		}
	}

	/**
	 * Setting the cursor on the root makes it show over the whole window, not just over c.
	 * cursorType must be one of the Cursor predefined constants.
	 */
	public static void setRootCursor(Component c, int cursorType) {
		Cursor cursor = Cursor.getPredefinedCursor(cursorType);
		Component root = getRootComponent(c);
		root.setCursor(cursor);
	}

	/**
	 * JOptionPane shows each element of an array message on its own row, so a multi-line message
	 * becomes one row per line. Single-line text is passed through unchanged.
	 */
	private static Object splitLines(String value) {
		String lines[] = value.split("\n");
		if (lines.length == 1)
			return value;
		else
			return (Object)lines;
	}

	public static void showError(String message, Component parent) {
		JOptionPane.showMessageDialog(parent, splitLines(message), "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	public static void setBusyCursor(Component c, boolean busy) {
		int ty = (busy) ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR;
		setRootCursor(c, ty);
	}

	/**
	 * Returns null when the resource is not found, cannot be read, or has no matching image
	 * reader, so callers must check for null.
	 */
	public static BufferedImage loadImage(Class parent, String name) {
		BufferedImage image;
		try {
			URL url = parent.getResource(name);
			image = ImageIO.read(url);
		} catch (Exception e) {
			image = null;
		}
		return image;
	}

	/**
	 * Returns the first candidate, in the caller's order, that matches an installed family
	 * ignoring case. The caller's spelling is returned, not the installed one. Returns
	 * Font.SANS_SERIF when nothing matches or the list is null.
	 */
	public static String findAvailableFont(String[] testFonts) {
		if (testFonts == null) {
			return Font.SANS_SERIF;
		}
		GraphicsEnvironment env;
		env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontList = env.getAvailableFontFamilyNames();
		for (int i = 0; i < testFonts.length; i++) {
			for (int j = 0; j < fontList.length; j++) {
				if (testFonts[i].compareToIgnoreCase(fontList[j]) == 0) {
					return testFonts[i];
				}
			}
		}
		return Font.SANS_SERIF;
	}

	 public static void main(String args[])
	 {
	 System.out.println(new Font("SanSerif",0,10));
	 System.out.println(new Font("SanSerif",Font.BOLD,10));
	 System.out.println(new Font("SanSerif",Font.ITALIC,10));
	 System.out.println(new Font("SanSerif",Font.BOLD | Font.ITALIC,10));
	 }
}
