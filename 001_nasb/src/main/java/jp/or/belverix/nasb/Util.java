/*
 * Static helpers for a Swing front end: reading the working directory, setting a cursor on a
 * component's top-level ancestor, showing information, warning and error dialogs, loading a
 * classpath image and choosing an installed font family. The cursor helpers share
 * getRootComponent, and the three dialog helpers share splitLines so multi-line messages show as
 * separate lines.
 */
package jp.or.belverix.nasb;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class Util {

    /**
     * Returns null instead of throwing when a security manager denies reading the property.
     */
    public static String getUserDir() {

        String userDir;

        try {
            userDir = System.getProperty("user.dir");
        } catch (SecurityException ex) {
            userDir = null;
        } catch (IllegalArgumentException ex) {
            userDir = null;
        }

        return userDir;
    }

    /**
     * Walks getParent up to the topmost container; a component with no parent is returned as is.
     */
    public static Component getRootComponent(Component c) {
        Component parent;
        while ((parent = c.getParent()) != null) {
            c = parent;
        }
        return c;
    }

    public static void setRootCursor(Component c, int style) {
        Cursor cursor = Cursor.getPredefinedCursor(style);
        getRootComponent(c).setCursor(cursor);
    }

    /**
     * JOptionPane shows each element of an array message on its own line, so "a\nb" becomes
     * {"a","b"}; text with no inner newline, including "a\n" because split drops trailing empty
     * strings, is passed on as the original string.
     */
    private static Object splitLines(String text) {
        String[] lines = text.split("\n");
        return lines.length == 1 ? (Object)text : (Object)lines;
    }

    public static void showInfo(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, splitLines(message), "Information",
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showWarning(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, splitLines(message), "Warning",
                                      JOptionPane.WARNING_MESSAGE);
    }

    public static void showError(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, splitLines(message), "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

    public static void setWaitCursor(Component parent, boolean wait) {
        setRootCursor(parent, wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    }

    /**
     * Returns null when the resource is missing or cannot be read, since every exception is
     * swallowed, and also when ImageIO finds no reader for it.
     */
    public static BufferedImage loadImage(Class cls, String path) {
        try {
            return ImageIO.read(cls.getResource(path));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Candidates are tried in their own order, and the first one matching an installed family
     * without regard to case is returned in the candidate's spelling; null input or no match
     * yields SansSerif.
     */
    public static String findFontFamily(String[] candidateNames) {

        if (candidateNames == null) {
            return "SansSerif";
        }

        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = gEnv.getAvailableFontFamilyNames();

        for (int i = 0; i < candidateNames.length; i++) {
            for (int j = 0; j < fontNames.length; j++) {
                if (candidateNames[i].compareToIgnoreCase(fontNames[j]) == 0) {
                    return candidateNames[i];
                }
            }
        }

        return "SansSerif";
    }

    public static void main(String[] args) {
        System.out.println(new Font("SanSerif", Font.PLAIN, 10));
        System.out.println(new Font("SanSerif", Font.BOLD, 10));
        System.out.println(new Font("SanSerif", Font.ITALIC, 10));
        System.out.println(new Font("SanSerif", Font.BOLD | Font.ITALIC, 10));
    }
}
