/*
 * Holds one emblem as a single fixed-size byte array and exposes fixed regions of it as pages,
 * palettes and sprites, each attached to that same array at its own offset. load replaces the
 * bytes after checking the length and a stored checksum. toBytes copies page 0's palette into
 * palette 0, rewrites the checksum and returns a copy. Because every view shares the array, edits
 * made through getPage are what toBytes later returns.
 */
package jp.or.belverix.nasb.chp;

/**
 * エンブレムデータ クラスです。<br/>
 * エンブレムデータは エンブレム 1 つ分のデータです。
 */
public final class EmblemData {

    /**
     * Total byte length; the last four bytes, starting at OFS_CHECKSUM, hold the checksum.
     */
    private static final int DATASIZE = 253082;   // エンブレムデータのサイズ

    private byte[]       data;         // エンブレムデータ
    private ChipData[]   pages;        // 面 [0]=既定面
    private Palette[]    palettes;     // パレット [0]=既定パレット
    private Sprite[]     sprites;      // スプライト


    /**
     * エンブレムデータ オブジェクトを生成します。
     */
    public EmblemData() {
        data = new byte[DATASIZE];
        pages = new ChipData[33];
        palettes = new Palette[16];
        sprites = new Sprite[8];

        // バッファの割り当て
        for (int i = 0; i < 33; i++) {
            pages[i] = new ChipData();
            // Each page is 6672 bytes long and the pages start at offset 0, so page 1 starts at
            // 6672 and page 32 at 213504.
            pages[i].attach(data, OFS_PAGES + i * 6672);
        }
        for (int i = 0; i < 16; i++) {
            palettes[i] = new Palette();
            palettes[i].attach(data, OFS_PALETTES + i * 832);
        }
        for (int i = 0; i < 8; i++) {
            sprites[i] = new Sprite();
            sprites[i].attach(data, OFS_SPRITES + i * 1836);
        }
    }


    /**
     * エンブレム データを読み込みます。
     * 
     * @param src エンブレム データ
     * @return 正常に終了した場合は 0、それ以外のエラーコード
     */
    public final int load(byte[] src) {
        // A longer array passes this check but is rejected by isValid, which needs the exact
        // length, so it yields -2 rather than -1.
        if (src.length < data.length) {
            // サイズが不足している場合
            return -1;
        } else if (!isValid(src)) {
            // エンブレムデータが異常な場合
            return -2;
        }
        // エンブレムデータ バッファへのデータ読込
        System.arraycopy(src, 0, data, 0, DATASIZE);
        return 0;
    }



    /**
     * エンブレム データをバイト配列に変換します。
     * 
     * @return エンブレム データ
     */
    public final byte[] toBytes() {
        // 既定面のパレットを既定パレットへコピー
        palettes[0].getColors().copyFrom(pages[0].getPalette());
        // チェックサムの計算
        updateChecksum();

        // データの受け渡し
        byte[] ret = new byte[DATASIZE];
        // A fresh copy is returned, so a caller changing it does not alter this emblem's buffer.
        System.arraycopy(data, 0, ret, 0, DATASIZE);

        return ret;
    }



    private static final int OFS_PAGES    = 0;
    private static final int OFS_PALETTES = 239350;
    private static final int OFS_SPRITES  = 224178;
    private static final int OFS_CHECKSUM = 253078;

    // チェックサムの値を計算します。
    private static int checksum(byte[] src) {
        // Unsigned sum of every byte before the checksum field; 253078 bytes of at most 255 stay
        // far below 2^31, so the int cannot overflow.
        int ret = 0;
        for (int i = 0; i < OFS_CHECKSUM; i++)
            ret += (src[i] & 0xff);
        return ret;
    }


    // エンブレム データが妥当かどうか判定します。
    private boolean isValid(byte[] src) {
        if (src == null) {
            return false;
        } else if (src.length != DATASIZE) {
            return false;
        }
        // チェックサムの評価
        int dwChecksum = ((src[DATASIZE - 1] & 0xff) << 24)
                       | ((src[DATASIZE - 2] & 0xff) << 16)
                       | ((src[DATASIZE - 3] & 0xff) <<  8)
                       | ((src[DATASIZE - 4] & 0xff) <<  0);
        // The four trailing bytes are read low byte first, the order updateChecksum writes; for
        // example, bytes 0x10, 0x27, 0, 0 give 10000.
        if (dwChecksum == checksum(src)) {
            return true;
        }
        return false;
    }


    // チェックサムを再計算します。
    private void updateChecksum() {
        // Must run after every edit to the buffer, since load rejects data whose stored sum
        // differs; toBytes calls it last for that reason.
        int sum = checksum(data);
        data[OFS_CHECKSUM + 0] = (byte)((sum >>  0) & 0xff);
        data[OFS_CHECKSUM + 1] = (byte)((sum >>  8) & 0xff);
        data[OFS_CHECKSUM + 2] = (byte)((sum >> 16) & 0xff);
        data[OFS_CHECKSUM + 3] = (byte)((sum >> 24) & 0xff);
    }



    /**
     * 指定した面を返します。
     * 
     * @param page 面の番号
     * @return 面 (範囲外の場合は null)
     */
    public final ChipData getPage(int page) {
        // Valid numbers are 0 to 32; anything else yields null rather than an exception.
        if (0 <= page && page < pages.length) {
            return pages[page];
        }
        return null;
    }

}
