/*
 * Drops a team file onto CarB's window through its transfer handler, then checks the text,
 * tooltips and emblem icon of the labels in visible team panels. labels gathers every JLabel under
 * a container, and shownTeamLabels keeps only those inside a TeamPanel that is visible.
 */
package jp.or.belverix.nasb.chp.carb;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window, under a display (Xvfb in CI). Only a good file is loaded, so no dialog opens.
 */
public class MainFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches depth first in component order; a JLabel is itself a Container, so its children are
     * searched too.
     */
    private static void labels(Container container, List<JLabel> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                found.add((JLabel) c);
            }
            if (c instanceof Container) {
                labels((Container) c, found);
            }
        }
    }

    /** The labels that a visible team panel holds, in layout order. */
    private static List<JLabel> shownTeamLabels(MainFrame frame) {
        List<JLabel> all = new ArrayList<JLabel>(), shown = new ArrayList<JLabel>();
        labels(frame.getContentPane(), all);
        for (JLabel label : all) {
            // Labels outside any TeamPanel give null and are skipped; only the nearest TeamPanel's
            // own visibility is checked.
            Component team = SwingUtilities.getAncestorOfClass(TeamPanel.class, label);
            if (team != null && team.isVisible()) {
                shown.add(label);
            }
        }
        return shown;
    }

    @Test
    public void aDroppedFileShowsItsTeams() throws Exception {
        // Slot 2 is teamA's slot: pixel 0 uses palette entry 1 and pixel 1 uses entry 2.
        final File file = CarBTest.teamA().emblemPixel(2, 0, 1, 0xff112233)
                .emblemPixel(2, 1, 2, 0xff445566).write(tmp.newFile("team.CHP"));
        MainFrame frame = new MainFrame(new CarB(), "CarB");
        try {
            // Before anything is loaded, no team panel is visible.
            assertTrue(shownTeamLabels(frame).isEmpty());
            // The centre component is a scroll pane, and its view is the panel that takes drops.
            JScrollPane scroller = (JScrollPane) ((BorderLayout) frame.getContentPane().getLayout())
                    .getLayoutComponent(BorderLayout.CENTER);
            JComponent dropPanel = (JComponent) scroller.getViewport().getView();
            Transferable files = new Transferable() {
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
            TransferHandler handler = dropPanel.getTransferHandler();
            assertTrue(handler.importData(new TransferHandler.TransferSupport(dropPanel, files)));

            List<JLabel> shown = shownTeamLabels(frame);
            List<String> texts = new ArrayList<String>();
            for (JLabel label : shown) {
                // A label with no tooltip records the text null.
                texts.add(label.getText() + "|" + label.getToolTipText());
            }
            // The unit name is padded with full-width spaces to eight characters: five letters and
            // three spaces.
            String[] expected = { "チームＡ|null", "よろしく|null", "ブロックヘッド|null",
                "ケルベロス　　　|null", "ビ|ビームガン", "100徹|100mm 対徹甲装甲", "偏|飛翔体偏向装置" };
            for (String text : expected) {
                // contains is used, so the order of the labels is not checked.
                assertTrue(texts.toString(), texts.contains(text));
            }

            // The first shown label carries the emblem as an ImageIcon over a BufferedImage.
            BufferedImage emblem = (BufferedImage) ((ImageIcon) shown.get(0).getIcon()).getImage();
            // Emblem colours come back exactly as written, unlike CarPE's stored levels.
            assertEquals(0xff112233, emblem.getRGB(0, 0));
            assertEquals(0xff445566, emblem.getRGB(1, 0));
        } finally {
            // Disposed in finally, so a failed assertion does not leave the window open.
            frame.dispose();
        }
    }
}
