/*
 * Reads and writes a 32 by 32 image stored as 4-bit table indices followed by a 16-color table,
 * inside a byte array bound with attach. setPixel quantizes the incoming color, reuses a slot
 * already holding that color or claims the next free one, and writes the slot number into the
 * pixel's nibble; getPixel looks the nibble up in the table. Slot 0 stands for transparent pixels
 * and for colors that no longer fit.
 */
package jp.or.belverix.nasb.chp;

import java.util.Map;
import java.util.TreeMap;

public final class ChipPalette extends ChipBuffer {

    /**
     * Packed ARGB value to slot for colors written by setPixel on this object; nextIndex starts at
     * 1 because slot 0 is reserved, and neither is reset by attach or copyFrom.
     */
    private Map indexByColor = new TreeMap();
    private int nextIndex = 1;

    private void writePaletteColor(int index, int value) {
        // The table starts past the 512 pixel bytes, four bytes per slot, stored red, green, blue,
        // alpha.
        int offset = this.offset + 0x200 + (index * 4);

        data[offset + 0] = (byte)((value >> 0x10) & 0xff); // red
        data[offset + 1] = (byte)((value >> 0x08) & 0xff); // green
        data[offset + 2] = (byte)((value >> 0x00) & 0xff); // blue
        data[offset + 3] = (byte)((value >> 0x18) & 0xff); // alpha
    }

    private int readPaletteColor(int index) {

        int offset = this.offset + 0x200 + (index * 4);
        int color = 0;

        color |= ((data[offset + 0] & 0xff) << 0x10); // red
        color |= ((data[offset + 1] & 0xff) << 0x08); // green
        color |= ((data[offset + 2] & 0xff) << 0x00); // blue
        color |= ((data[offset + 3] & 0xff) << 0x18); // alpha

        return color;
    }

    public final int getPixel(int x, int y) {

        // Out-of-range coordinates return 0 directly rather than the color held in slot 0.
        if (x < 0 || x >= 32 || y < 0 || y >= 32) {
            return 0;
        }

        // Two pixels per byte and 16 bytes per row: x=5, y=2 gives byte 2+32=34, and odd x uses
        // the high nibble.
        int offset = this.offset + ((x / 2) + (y * 32 / 2));
        int index;

        if (x % 2 == 1) {
            index = ((0xf0 & this.data[offset]) >> 0x04);
        } else {
            index = (0xf & this.data[offset]);
        }

        return readPaletteColor(index);
    }

    private static int scaleToLevel(int value) {
        // Maps 0 to 255 onto a level 0 to 100 and then onto 28 to 228: 255 gives
        // floor(25755/256)=100 and so 228, while 128 gives 50 and so 128.
        int level = (int)Math.floor((value * (100.0 + 1.0)) / 256.0);
        if (level < 0) level = 0;
        if (level > 100) level = 100;

        return (level * 2) + 28;
    }

    private static int scaleToByte(int value) {
        int level = (int)Math.floor((value * (100.0 + 1.0)) / 256.0);
        if (level < 0) level = 0;
        if (level > 100) level = 100;

        // Rounds the level back to 0 to 255, so 255 stays 255 and 128 gives floor(127.5+0.5)=128.
        return (int)Math.floor((level / 100.0 * 255.0 + 0.5));
    }

    public final void copyFrom(ChipPalette source) {

        byte[] sdata = source.getData();
        int soffset = source.getOffset() + 0;

        final int length = 576;
        // Copies pixels and color table in one block; this object's color map and next slot are
        // left unchanged.
        System.arraycopy(sdata, soffset, data, offset + 0, length);
    }

    public final boolean setPixel(int x, int y, int r, int g, int b, int a) {

        boolean success = true;

        if (x < 0 || x >= 32 || y < 0 || y >= 32) {
            return false;
        }

        r = scaleToLevel(r);
        g = scaleToLevel(g);
        b = scaleToLevel(b);
        a = scaleToByte(a);

        int index = 0;
        int colorValue = 0;
        colorValue |= ((r & 0xff) << 0x10);
        colorValue |= ((g & 0xff) << 0x08);
        colorValue |= ((b & 0xff) << 0x00);
        colorValue |= ((a & 0xff) << 0x18);

        // A fully transparent result takes slot 0 without using a table entry.
        if (a == 0) {
            index = 0;
        } else {
            Integer key = new Integer(colorValue);
            if (indexByColor.containsKey(key)) {
                index = ((Integer)indexByColor.get(key)).intValue();
            } else {
                if (nextIndex < 16) {
                    index = nextIndex;
                    indexByColor.put(key, new Integer(index));
                    nextIndex++;

                    writePaletteColor(index, colorValue);
                } else {
                    // With all 15 slots taken the pixel falls back to slot 0 and the call returns
                    // false, but the nibble is still written below.
                    index = 0;
                    success = false;
                }
            }
        }

        int offset = this.offset + ((x / 2) + (y * 32 / 2));

        if (x % 2 == 1) {
            data[offset] = (byte)(index << 0x04 | (0xf & this.data[offset]));
        } else {
            data[offset] = (byte)(index | (0xf0 & this.data[offset]));
        }

        return success;
    }
}
