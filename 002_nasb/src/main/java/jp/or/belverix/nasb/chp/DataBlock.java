package jp.or.belverix.nasb.chp;

import java.io.UnsupportedEncodingException;

/**
 * Squad などの低レベルなデータブロックの抽象クラス。
 */
public abstract class DataBlock
{
    /** 参照するデータ */
    protected byte[] data = null;
    /** データの開始位置 */
    protected int offset = 0;
    
    /**
     * 参照するデータを設定する。
     * 
     * @param buffer
     *            参照するデータ
     * @param start
     *            データの開始位置
     */
    public void setBuffer(byte[] buffer, int start)
    {
        // The array is kept by reference, not copied, so every block pointed into the same buffer
        // sees later changes to it.
        data = buffer;
        offset = start;
    }
    
    /**
     * ヌル終端の文字列を読み取り(Shift_JIS)、文字列を取得する。
     * 
     * @param buf
     *            参照するデータ
     * @param pos
     *            文字列の先頭の位置
     * @param x
     *            文字列の長さ制限
     * @return Shift_JIS の文字列
     */
    public static String readString(byte[] buf, int pos, int x)
    {
        int len = 0;
        // The scan stops at the first zero byte or after x bytes. A field that fills all x bytes
        // has no terminator, so len is x. Example: bytes 41 42 00 with x=25 give len 2.
        for (int i = pos; i < pos + x; ++i) {
            if (buf[i] == 0) {
                break;
            } else {
                ++len;
            }
        }
        try {
            return new String(buf, pos, len, "MS932");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    
    /**
     * 32ビットのリトルエンディアンな整数値を読み取る。
     * 
     * @param pos
     *            読み取り位置 (先頭からX バイト目)
     * @return 32ビットの整数値
     */
    protected final int readInt(int pos)
    {
        // pos is relative to this block's offset. The & 0xff masks keep each byte unsigned.
        // Example: bytes 01 02 00 00 give 0x0201 = 513.
        int rPos = (offset + pos);
        return (
                ((data[rPos] & 0xff) << 0)
                | ((data[rPos + 1] & 0xff) << 8)
                | ((data[rPos + 2] & 0xff) << 16)
                | ((data[rPos + 3] & 0xff) << 24)
                );
    }
}
