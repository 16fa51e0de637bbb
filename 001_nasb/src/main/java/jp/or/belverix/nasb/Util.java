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
     * Returns null instead of throwing when the security manager denies reading the property.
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
     * Walks up the parent chain to the topmost ancestor. Returns c itself when it has no parent. c
     * must not be null.
     */
    public static Component getRootComponent(Component c) {
        Component parent;
        while ((parent = c.getParent()) != null) {
            c = parent;
        }
        return c;
    }

    /**
     * The cursor is set on the root so it shows over the whole window, not only over c.
     */
    public static void setCursor2(Component c, int style) {
        Cursor cursor = Cursor.getPredefinedCursor(style);
        getRootComponent(c).setCursor(cursor);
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
     * JOptionPane shows an Object[] message one element per line. A single line is passed as the
     * plain string.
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
        setCursor2(parent, wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    }

    public static void setBusyCursor(Component c, boolean busy) {
        int ty = (busy) ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR;
        setRootCursor(c, ty);
    }

    /**
     * Returns null on any failure, including a resource that is not found.
     */
    public static BufferedImage loadImage(Class cls, String path) {
        try {
            return ImageIO.read(cls.getResource(path));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the first candidate, in array order, that is installed, compared ignoring case. The
     * candidate's own spelling is returned. Falls back to "SansSerif" when the array is null or
     * nothing matches.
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

    public static void main(String[] args) {
        System.out.println(new Font("SanSerif", Font.PLAIN, 10));
        System.out.println(new Font("SanSerif", Font.BOLD, 10));
        System.out.println(new Font("SanSerif", Font.ITALIC, 10));
        System.out.println(new Font("SanSerif", Font.BOLD | Font.ITALIC, 10));
    }
}
