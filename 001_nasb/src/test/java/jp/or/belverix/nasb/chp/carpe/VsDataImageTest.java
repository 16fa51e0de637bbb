/*
 * Sets one pixel in a VsDataImage, then checks where getData puts its nibble, its colour and the
 * team-emblem copy; setData accepts that data and rejects it after a changed byte or at the wrong
 * size.
 */
package jp.or.belverix.nasb.chp.carpe;

import static org.junit.Assert.*;

import org.junit.Test;

public class VsDataImageTest {

    @Test
    public void pixelsComeBackInDataWithAChecksumThatSetDataAccepts() {
        VsDataImage image = new VsDataImage();
        assertTrue(image.setPixel(1, 0, 255, 0, 0, 255));
        // A channel of 255 is stored as 0xe4 (228).
        assertEquals(0xffe41c1c, image.getPixel(1, 0));

        byte[] data = image.getData();
        assertEquals(VsDataImage.SIZE, data.length);
        assertEquals(1, (data[54] >> 4) & 0xf);            // x 1 is the high nibble
        assertEquals((byte) 0xe4, data[566 + 4]);          // colour 1, red first
        assertEquals(data[54], data[239366]);              // page 0 copied to the team emblem
        assertEquals(VsDataImage.OK, new VsDataImage().setData(data));

        // Changing any single byte breaks the checksum.
        data[1000]++;
        assertEquals(VsDataImage.ERROR_BAD_CHECKSUM, new VsDataImage().setData(data));
        assertEquals(VsDataImage.ERROR_BAD_SIZE, new VsDataImage().setData(new byte[10]));
    }
}
