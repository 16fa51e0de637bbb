/*
 * Runs CarPE through main, both in this JVM and in a child JVM via Images.runCarPE, and through
 * loadImage and importImage. Written CHP files are read back with EmblemData so page 0's pixels
 * can be checked. The tests cover the transparency options, the warnings on size and colour count,
 * errors on unreadable input, the default output name and the usage text.
 */
package jp.or.belverix.nasb.chp.carpe;

import static jp.or.belverix.nasb.chp.carpe.Images.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import jp.or.belverix.nasb.chp.ChipPalette;
import jp.or.belverix.nasb.chp.EmblemData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CarPETest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole file; load returns 0 for data it accepts, and page 0's palette gives the
     * converted pixels.
     */
    private static ChipPalette page0(File chp) throws Exception {
        byte[] bytes = Files.readAllBytes(chp.toPath());
        EmblemData emblem = new EmblemData();
        assertEquals(0, emblem.load(bytes));
        return emblem.getPage(0).getPalette();
    }

    @Test
    public void writesTheImageAsTheEmblemOfAVsDataFile() throws Exception {
        File image = write(twoColours(32, 32), tmp.newFile("in.png"));
        File out = new File(tmp.getRoot(), "OUT.CHP");

        // Runs main in this JVM, with the input and output names as arguments.
        CarPE.main(new String[] { image.getPath(), out.getPath() });

        // 253082 bytes is the full size of a VS data file.
        assertEquals(253082, out.length());
        ChipPalette page = page0(out);
        assertEquals(RED_CHP, page.getPixel(0, 0));
        assertEquals(BLUE_CHP, page.getPixel(31, 31));
        // page 0's pixels and colours (576 bytes at 0x36) are copied to palette 0 (239350 + 16)
        byte[] bytes = Files.readAllBytes(out.toPath());
        for (int i = 0; i < 576; i++) {
            assertEquals(bytes[0x36 + i], bytes[239366 + i]);
        }
    }

    @Test
    public void optionsPickTheTransparentColour() throws Exception {
        BufferedImage source = twoColours(32, 32);
        // The purple pixel at (16, 0) sits in the blue half.
        source.setRGB(16, 0, PURPLE);
        File image = write(source, tmp.newFile("in.png"));
        File topLeft = new File(tmp.getRoot(), "TL.CHP"), purple = new File(tmp.getRoot(), "P.CHP");

        // -tl comes before the names and -p after them, so an option is accepted in either
        // position.
        CarPE.main(new String[] { "-tl", image.getPath(), topLeft.getPath() });
        CarPE.main(new String[] { image.getPath(), purple.getPath(), "-p" });

        ChipPalette page = page0(topLeft);
        // Top-left picks red, so the red pixel (0, 31) becomes 0 while blue (31, 31) is kept.
        assertEquals(0, page.getPixel(0, 31));
        assertEquals(BLUE_CHP, page.getPixel(31, 31));
        page = page0(purple);
        // -p picks purple: only that pixel becomes 0, and its red and blue neighbours keep their
        // colours.
        assertEquals(0, page.getPixel(16, 0));
        assertEquals(RED_CHP, page.getPixel(0, 0));
        assertEquals(BLUE_CHP, page.getPixel(17, 0));
    }

    @Test
    public void warnsOfTheSizeAndOfMoreThan15Colours() throws Exception {
        CarPE carPE = new CarPE();
        // At 40 by 20, the image is too wide and too short, giving two warning lines; loadImage
        // still returns the image.
        BufferedImage small = carPE.loadImage(write(twoColours(40, 20), tmp.newFile("s.png")));
        assertNotNull(small);
        String[] lines = carPE.getWarning().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("32を超えて"));
        assertTrue(lines[1].contains("32未満"));

        // the rows below the image's 20 become transparent, the columns past 32 are left out
        assertTrue(carPE.importImage(small));
        // An import without any problem clears the earlier warning.
        assertNull(carPE.getWarning());
        assertEquals(RED_CHP, carPE.getPixel(0, 19));
        // Row 19 is the image's last row, so row 20 is the first transparent one.
        assertEquals(0, carPE.getPixel(0, 20));
        // The image splits at x = 40 / 2 = 20, so column 31 of the kept 32 columns is blue.
        assertEquals(BLUE_CHP, carPE.getPixel(31, 0));

        BufferedImage many = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // The shift binds tighter than |, so red is x * 8, giving 32 distinct reds from 0
                // to 248.
                many.setRGB(x, y, 0xff000000 | (x * 8) << 16);
            }
        }
        assertNotNull(carPE.loadImage(write(many, tmp.newFile("m.png"))));
        // loadImage does not count colours; the warning about more than 15 comes from importImage.
        assertNull(carPE.getWarning());
        assertTrue(carPE.importImage(many));
        assertTrue(carPE.getWarning().contains("15"));
        // Column 31, the brightest red, comes back as 0, while column 0 keeps a colour.
        assertEquals(0, carPE.getPixel(31, 0));
        assertFalse(carPE.getPixel(0, 0) == 0);
    }

    @Test
    public void aFileThatIsNotAReadableImageIsAnError() throws Exception {
        CarPE carPE = new CarPE();
        // A missing file gives null, and the error names the file.
        assertNull(carPE.loadImage(new File(tmp.getRoot(), "missing.png")));
        assertTrue(carPE.getError().contains("missing.png"));

        File text = tmp.newFile("text.png");
        Files.write(text.toPath(), "not an image".getBytes("US-ASCII"));
        assertNull(carPE.loadImage(text));
        assertTrue(carPE.getError().contains("対応していない"));

        String[] out = new String[1];
        // runCarPE decodes the output as ISO-8859-1, so only ASCII text such as the prefix can be
        // matched; the exit status is 1 and no default output file is written.
        assertEquals(1, runCarPE(tmp.getRoot(), out, text.getPath()));
        assertTrue(out[0], out[0].startsWith("ERROR: "));
        assertFalse(new File(tmp.getRoot(), "EMBLEM.CHP").exists());
    }

    @Test
    public void withoutAnOutputNameTheFirstFreeEmblemNameIsUsed() throws Exception {
        File image = write(twoColours(32, 32), tmp.newFile("in.png"));
        // This empty file takes the default name.
        File taken = tmp.newFile("EMBLEM.CHP");

        String[] out = new String[1];
        // Only the input is given; the child runs in the temporary directory, so its output goes
        // there.
        assertEquals(0, runCarPE(tmp.getRoot(), out, image.getPath()));

        // The taken file is still empty, so it was not overwritten.
        assertEquals(0, taken.length());
        assertEquals(RED_CHP, page0(new File(tmp.getRoot(), "EMBLEM1.CHP")).getPixel(0, 0));
    }

    @Test
    public void helpAnUnknownOptionOrAThirdNamePrintUsage() throws Exception {
        // Help, an unknown option after a name, and a third name each print the usage and exit
        // with 0.
        String[][] calls = { { "-h" }, { "in.png", "-x" }, { "a.png", "b.chp", "c" } };
        for (int i = 0; i < calls.length; i++) {
            String[] out = new String[1];
            assertEquals(0, runCarPE(tmp.getRoot(), out, calls[i]));
            assertTrue(out[0], out[0].contains("-tl") && out[0].contains("-h "));
        }
        // The third-name call writes no output file.
        assertFalse(new File(tmp.getRoot(), "b.chp").exists());
    }
}
