/*
 * Holds a fixed-size binary image whose emblem is a 32x32 grid of 4-bit palette indices. setData
 * accepts input only when its length and stored byte-sum checksum match, then copies it in.
 * setPixel turns an RGBA colour into a palette slot through _colorMap and _colorTable and writes
 * the nibble, and getPixel reads a nibble back through the same table. getData writes the palette
 * bytes, copies emblem block 0 over block 32, recomputes the checksum and returns a copy.
 */
package jp.or.belverix.nasb.chp.carpe;

import java.util.Map;
import java.util.TreeMap;

public class VsDataImage {
  public static final int OK = 0;
  public static final int ERROR_BAD_SIZE = -1;
  public static final int ERROR_BAD_CHECKSUM = -2;
  
  public static final int SIZE = 253082;
  public static final int NPALLETES = 16;
  public static final int NOKES = 32;
  public static final int NTEAMS = 16;
  
  public static final int EMBLEM_WIDTH = 32;
  public static final int EMBLEM_HEIGHT = 32;
  
  /**
   * The checksum occupies the last four bytes, since 253078 + 4 = SIZE, and is stored
   * little-endian.
   */
  private static final int CHECKSUM_OFFSET = 253078;
  private static final int FIRST_EMBLEM_OFFSET = 54;
  private static final int FIRST_TEAM_EMBLEM_OFFSET = 239366;
  private static final int OKE_SIZE = 6672;
  private static final int TEAM_SIZE = 832;
  private static final int EMBLEM_IMAGE_SIZE = 512;
  /**
   * The palette follows the first emblem image directly, since 54 + 512 = 566.
   */
  private static final int PALLETE_OFFSET = 566;
  private byte[] _data = new byte[SIZE];
  /**
   * Keys are packed ARGB ints and values are palette slots, so an identical colour always reuses
   * its slot.
   */
  private Map _colorMap = new TreeMap();
  private int[] _colorTable = new int[NPALLETES];
  private int _ncolors;
  
  public VsDataImage() {
    // Slot 0 is kept for transparent pixels, so new colours are numbered from 1.
    _ncolors = 1;
    for (int i = 0; i < _colorTable.length; i++) {
      _colorTable[i] = 0x1C1C1C;
    }
  }
  
  public int setData(byte[] data) {
    // A shorter array fails here, and a longer one fails the exact-length test in checkChecksum
    // with ERROR_BAD_CHECKSUM.
    if (data.length < _data.length) {
      return ERROR_BAD_SIZE;
    }
    if (! checkChecksum(data)) {
      return ERROR_BAD_CHECKSUM;
    }
    System.arraycopy(data, 0, _data, 0, SIZE);
    return OK;
  }
  
  /**
   * Each 4-byte entry is written as R, G, B, A, while _colorTable keeps alpha in the top byte.
   * Unused slots get 28,28,28 with alpha 0.
   */
  private void setPalletes() {
    int offset = PALLETE_OFFSET;
    for (int i = 0; i < NPALLETES; i++) {
      if (i < _ncolors) {
        _data[offset + 0] = (byte)((_colorTable[i] >> 16) & 0xFF);
        _data[offset + 1] = (byte)((_colorTable[i] >> 8) & 0xFF);
        _data[offset + 2] = (byte)((_colorTable[i] >> 0) & 0xFF);
        _data[offset + 3] = (byte)((_colorTable[i] >> 24) & 0xFF);
      } else {
        _data[offset + 0] = 28;
        _data[offset + 1] = 28;
        _data[offset + 2] = 28;
        _data[offset + 3] = 0;
      }
      offset += 4;
    }
  }
  
  public byte[] getData() {
    setPalletes();
    copyEmblem(0, 32);
    setChecksum();
    byte[] data = new byte[SIZE];
    System.arraycopy(_data, 0, data, 0, SIZE);
    return data;
  }
  
  private int calcChecksum(byte[] data) {
    int sum = 0;
    // The sum covers only the bytes before the checksum field, so it never includes itself. At
    // most 253078 * 255 is added, which fits in an int.
    for (int i = 0; i < CHECKSUM_OFFSET; i++) {
      sum += data[i] & 0xFF;
    }
    return sum;
  }
  
  private boolean checkChecksum(byte[] data) {
    if (data == null) {
      return false;
    }
    if (data.length != SIZE) {
      return false;
    }
    int checksum = ((data[CHECKSUM_OFFSET + 3] & 0xFF) << 24) |
                   ((data[CHECKSUM_OFFSET + 2] & 0xFF) << 16) |
                   ((data[CHECKSUM_OFFSET + 1] & 0xFF) << 8) |
                   (data[CHECKSUM_OFFSET + 0] & 0xFF);
    int sum = calcChecksum(data);
    if (checksum == sum) {
      return true;
    }
    return false;
  }
  
  private void setChecksum() {
    int checksum = calcChecksum(_data);
    _data[CHECKSUM_OFFSET + 0] = (byte)((checksum >> 0) & 0xFF);
    _data[CHECKSUM_OFFSET + 1] = (byte)((checksum >> 8) & 0xFF);
    _data[CHECKSUM_OFFSET + 2] = (byte)((checksum >> 16) & 0xFF);
    _data[CHECKSUM_OFFSET + 3] = (byte)((checksum >> 24) & 0xFF);
  }
  
  public int getPixel(int x, int y) {
    if (x < 0 || x >= EMBLEM_WIDTH) {
      return 0;
    }
    if (y < 0 || y >= EMBLEM_HEIGHT) {
      return 0;
    }
    // two 4-bit palette indices per byte; odd x uses the high nibble
    int offset = FIRST_EMBLEM_OFFSET + (x / 2) + (y * EMBLEM_WIDTH / 2);
    int colorIndex;
    if ((x % 2) == 1) {
      colorIndex = (_data[offset] & 0xF0) >> 4;
    } else {
      colorIndex = (_data[offset] & 0x0F);
    }
    return _colorTable[colorIndex];
  }
  
  /**
   * Scales 0..255 to 0..100 and then to 28..228 in steps of 2. For example, 128 gives floor(50.5)
   * = 50, which becomes 128, and 255 gives 100, which becomes 228.
   */
  private static int cook(int raw) {
    int x = (int)Math.floor(raw * 101.0 / 256.0);
    if (x < 0) x = 0;
    if (x > 100) x = 100;
    return x * 2 + 28;
  }
  /**
   * 128 gives 50, which becomes floor(127.5 + 0.5) = 128. Any input below 3 becomes alpha 0.
   */
  private static int cooka(int rawAlpha) {
    int x = (int)Math.floor(rawAlpha * 101.0 / 256.0);
    if (x < 0) x = 0;
    if (x > 100) x = 100;
    return (int)Math.floor(x / 100.0 * 255.0 + 0.5);
  }
  private void copyEmblem(int fromIndex, int toIndex) {
    if (fromIndex < 0 || fromIndex >= NOKES + NTEAMS) return;
    if (toIndex < 0 || toIndex >= NOKES + NTEAMS) return;
    int fromOffset;
    // Indices 0..31 address blocks of 6672 bytes starting at 54. Indices 32..47 address blocks of
    // 832 bytes starting at 239366.
    if (fromIndex < NOKES) {
      fromOffset = FIRST_EMBLEM_OFFSET + (OKE_SIZE * fromIndex);
    } else {
      fromOffset = FIRST_TEAM_EMBLEM_OFFSET + (TEAM_SIZE * (fromIndex - NOKES));
    }
    int toOffset;
    if (toIndex < NOKES) {
      toOffset = FIRST_EMBLEM_OFFSET + (OKE_SIZE * toIndex);
    } else {
      toOffset = FIRST_TEAM_EMBLEM_OFFSET + (TEAM_SIZE * (toIndex - NOKES));
    }
    
    // image data followed by its palette
    System.arraycopy(_data, fromOffset, _data, toOffset, 
                     576);    
  }
  
  public boolean setPixel(int x, int y, int r, int g, int b, int a) {
    boolean result = true;
    if (x < 0 || x >= EMBLEM_WIDTH) {
      return false;
    }
    if (y < 0 || y >= EMBLEM_HEIGHT) {
      return false;
    }
    r = cook(r);
    g = cook(g);
    b = cook(b);
    a = cooka(a);
    
    int c = ((r&0xFF) << 16) | ((g&0xFF) << 8) | ((b&0xFF) << 0) | ((a&0xFF) << 24);
    int index;
    // An alpha of 0 always maps to slot 0, whatever the colour.
    if (a != 0) {
      Integer key = new Integer(c);
      if (_colorMap.containsKey(key)) {
        index = ((Integer)_colorMap.get(key)).intValue();
      } else if (_ncolors < NPALLETES) {
        _colorMap.put(key, new Integer(_ncolors));
        index = _ncolors;
        _colorTable[index] = c;
        _ncolors++;
      } else {
        result = false;
        index = 0;
      }
    } else {
      index = 0;
    }
    int offset = FIRST_EMBLEM_OFFSET + (x / 2) + (y * EMBLEM_WIDTH / 2);
    if ((x % 2) == 1) {
      _data[offset] = (byte)((_data[offset] & 0x0F) | (index << 4));
    } else {
      _data[offset] = (byte)((_data[offset] & 0xF0) | index);
    }
    return result;
  }  
}
