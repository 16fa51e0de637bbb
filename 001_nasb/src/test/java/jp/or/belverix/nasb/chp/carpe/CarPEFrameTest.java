/*
 * Drives the CarPE window through its menus, its drop handler and loadFile, then checks the pixels
 * held by the shared CarPE and whether file menu item 1 (saving) is enabled. Each test gets a
 * fresh frame from the field initialisers. dispose stops the closer, restores the static
 * CarPE.loaderClass, deletes any broken template and disposes the frame. A test that calls
 * breakTemplate makes the next conversion fail, and starts the closer first so that message
 * dialogs are shut.
 */
package jp.or.belverix.nasb.chp.carpe;

import static jp.or.belverix.nasb.chp.carpe.Images.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.Timer;
import javax.swing.TransferHandler;

import jp.or.belverix.nasb.Util;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window, under a display (Xvfb in CI). A dialog that opens is closed by {@link #closer}.
 */
public class CarPEFrameTest {

    /**
     * Gives each test its own directory for the PNG files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The frame converts into this CarPE, so tests read the converted pixels back from it
     * directly.
     */
    private CarPE carPE = new CarPE();
    private CarPEFrame frame = new CarPEFrame(carPE, "CarPE");
    /**
     * Menu 0 is the file menu and menu 1 the option menu; items are found by index, so reordering
     * the menus breaks these tests.
     */
    private JMenu fileMenu = frame.getJMenuBar().getMenu(0);
    private JMenu optionMenu = frame.getJMenuBar().getMenu(1);

    /** Closes each message dialog as it opens. */
    private Timer closer = new Timer(50, new ActionListener() {
        // Fires every 50 ms once started and disposes any showing JDialog, so a dialog opened
        // during loadFile or a menu click does not hold the test waiting.
        public void actionPerformed(ActionEvent e) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                }
            }
        }
    });

    /**
     * A full-size template whose checksum is wrong, written into the test classes in Util's
     * package, so CarPE reads it only while its loaderClass is Util.
     */
    private File brokenTemplate;

    @After
    public void dispose() throws Exception {
        // Stopped first so it cannot fire into the next test's frame.
        closer.stop();
        // loaderClass is static, so without this reset the broken template would stay in use for
        // later tests in the same JVM.
        CarPE.loaderClass = CarPE.class;
        // Stays null unless breakTemplate ran.
        if (brokenTemplate != null) {
            Files.delete(brokenTemplate.toPath());
        }
        frame.dispose();
    }

    private void breakTemplate() throws Exception {
        // Finds the test-classes directory from where Images was loaded, so the written file lands
        // on the classpath.
        File classes = new File(Images.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI());
        // Matches the 253082-byte VS data size; setting one byte makes the contents disagree with
        // the checksum, as the field comment requires.
        byte[] chp = new byte[253082];
        chp[0] = 1;
        // The path sits in Util's package, so only a lookup made relative to Util finds this file.
        brokenTemplate = new File(classes, "jp/or/belverix/nasb/TEMPLATE.CHP");
        Files.write(brokenTemplate.toPath(), chp);
        CarPE.loaderClass = Util.class;
    }

    /**
     * Offers only the file-list flavour, as a drop from a file manager would; getTransferData
     * ignores the flavour it is asked for.
     */
    private static Transferable fileList(final File file) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(file);
            }
        };
    }

    @Test
    public void aDroppedImageIsPreviewedWithTheChosenTransparency() throws Exception {
        File image = write(twoColours(32, 32), tmp.newFile("in.png"));
        // addNotify and validate lay the frame out, so the panel has a real size to paint into
        // below.
        frame.addNotify();
        frame.validate();
        JComponent panel = (JComponent) ((BorderLayout) frame.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.CENTER);
        assertFalse(fileMenu.getItem(1).isEnabled());

        TransferHandler handler = panel.getTransferHandler();
        // Calls the handler directly rather than going through a real drag and drop.
        assertTrue(handler.importData(new TransferHandler.TransferSupport(panel, fileList(image))));
        assertTrue(fileMenu.getItem(1).isEnabled());
        assertEquals(RED_CHP, carPE.getPixel(0, 0));

        // Top-left transparency makes the top-left colour (red) transparent and converts again:
        // red pixels become 0 and blue pixels are kept.
        optionMenu.getItem(1).doClick(); // 左上
        assertEquals(0, carPE.getPixel(0, 0));
        assertEquals(BLUE_CHP, carPE.getPixel(31, 0));

        // the 32x32 emblem is drawn centred below the top 55 pixels
        BufferedImage shot = new BufferedImage(panel.getWidth(), panel.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        panel.paint(shot.getGraphics());
        // For a panel 200 by 287, x = (200 - 32) / 2 = 84 and y = (287 - 55 - 32) / 2 + 55 = 155.
        int x = (panel.getWidth() - 32) / 2, y = (panel.getHeight() - 55 - 32) / 2 + 55;
        assertEquals(BLUE_CHP, shot.getRGB(x + 31, y));
        assertEquals(BLUE_CHP, shot.getRGB(x + 16, y + 31));
        // Column 15 lies in the red half, which is now transparent, so it must not read as blue.
        assertFalse(shot.getRGB(x + 15, y) == BLUE_CHP);
    }

    @Test
    public void anImageWithATransparentPixelTurnsTheTransparencyMenuOff() throws Exception {
        BufferedImage holed = twoColours(32, 32);
        // An ARGB value of 0 is a fully transparent pixel.
        holed.setRGB(5, 5, 0);
        // Top-left is chosen before loading, to show that loading the holed image resets the
        // choice.
        optionMenu.getItem(1).doClick();

        frame.loadFile(write(holed, tmp.newFile("holed.png")));

        // Items 0 to 6 are the transparency choices, and all of them are turned off.
        for (int i = 0; i < 7; i++) {
            assertFalse(optionMenu.getItem(i).isEnabled());
        }
        assertTrue(optionMenu.getItem(0).isSelected());
        assertEquals(RED_CHP, carPE.getPixel(0, 0));
        // The image's own transparent pixel stays 0, while red is kept because no colour was
        // picked.
        assertEquals(0, carPE.getPixel(5, 5));
    }

    @Test
    public void aFailedConversionTurnsSavingOff() throws Exception {
        File wide = write(twoColours(40, 32), tmp.newFile("wide.png"));
        File image = write(twoColours(32, 32), tmp.newFile("in.png"));
        closer.start();
        breakTemplate();

        // The 40-pixel width is over 32, so a warning is shown; the broken template then makes the
        // conversion fail.
        frame.loadFile(wide); // a warning on the width, then the conversion fails
        assertFalse(fileMenu.getItem(1).isEnabled());

        // With the default loader the load succeeds, which turns saving on again.
        CarPE.loaderClass = CarPE.class;
        frame.loadFile(image);
        assertTrue(fileMenu.getItem(1).isEnabled());
        CarPE.loaderClass = Util.class;
        // The option click converts the loaded image again, this time through the broken template.
        optionMenu.getItem(1).doClick(); // converts again, and fails
        assertFalse(fileMenu.getItem(1).isEnabled());
    }

    @Test
    public void theOverwriteQuestionIsRemembered() {
        // Item 8 is the overwrite-confirmation check box.
        JMenuItem overwrite = optionMenu.getItem(8);
        boolean before = overwrite.isSelected();

        overwrite.doClick();

        Preferences preferences = Preferences.userNodeForPackage(CarPE.class);
        // Passing before as the default means a missing key would fail the assertion.
        assertEquals(!before, preferences.getBoolean("overwriteConfirm", before));
        // A new frame reads the stored preference when it is built.
        CarPEFrame second = new CarPEFrame(new CarPE(), "CarPE");
        assertEquals(!before, second.getJMenuBar().getMenu(1).getItem(8).isSelected());
        second.dispose();
    }
}
