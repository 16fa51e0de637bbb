package jp.or.belverix.nasb.chp;

/**
 * チームのデータ。
 */
public final class Squad extends DataBlock
{
    public Squad()
    {
        image = new ImageTile();
    }
    
    /**
     * The image must be re-pointed every time the buffer moves, or it keeps reading the old bytes.
     */
    public final void setBuffer(byte[] buffer, int start)
    {
        data = buffer;
        offset = start;
    
        image.setBuffer(data, offset + 0x10);
    }
    
    /** イメージ */
    private ImageTile image;
    
    /** データサイズ (Bytes) */
    public static final int SQUADDATA_SIZE = 0x340;
    
    /** チーム数 */
    public static final int SQUAD_COUNT = 16;
    
    
    public final ImageTile getImage()
    {
        /* 0x10 - 0x24f     (0x240 bytes)   imag        画像データ */
        return image;
    }
    
    public final boolean isActive()
    {
        /* 0x0      (0x1 byte)      is_exist        チームの有無フラグ */
        if (data[offset + 0] != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * チームの名前を取得する。
     * @return チーム名
     */
    public final String getTeamName()
    {
        /* 0x250    (25 bytes)      name                チームの名前 : ヌルターミネートな文字列 */
        return readString(data, offset + 0x250, 25);
    }
    
    /**
     * チームのコメントを取得する。
     * @return コメント
     */
    public final String getComment()
    {
        /*          0x269   (39 bytes)      comment             メッセージ : ヌルターミネートな文字列 */
        return readString(data, offset + 0x250 + 25, 39);
    }
    
    /**
     * パーツを表すインデックス値を取得する。
     * @param i パーツ番号
     * @return パーツデータの中の、パーツインデックス : 値が範囲を示す以外の場合は無効なパーツを表す。
     */
    public final int getPartIndex(int i)
    {
        int p;
        switch (i) {
            /* 0x2b0        (short) idx_head            頭部パーツ */
            case 0: p = 0x2b0; break;
            /* 0x2e0        (short) idx_body            胴体パーツ */
            case 1: p = 0x2e0; break;
            /* 0x310        (short) idx_leg             脚部パーツ */
            case 2: p = 0x310; break;
            // An unknown slot returns -1, the same value as an empty or invalid part.
            default:
                return -1;
        }
        
        // One byte at p is read as a signed value. Anything outside 0–32, the size of the parts
        // array, returns -1.
        short par = data[offset + p];
        if (par < 0 || par >= 33) {
            return -1;
        }
        return par;
    }
    
    /**
     * パーツのランク値を取得する。
     * @param i パーツ番号
     * @return ランク値
     */
    public final int getPartRank(int i)
    {
        // The parameter i is reused to hold the field offset.
        switch (i) {
            /* 0x2b4        (short) rank_head           頭部のランク */
            case 0: i = 0x2b4; break;
            /* 0x2e4        (short) rank_body           胴体のランク */
            case 1: i = 0x2e4; break;
            /* 0x314        (short) rank_leg            脚部のランク */
            case 2: i = 0x314; break;
            default: return -1;
        }
        
        short par = data[offset + i];
        // Valid ranks are 0–8. Any other value returns -1.
        if (par < 0 || par >= 9) return -1;
        
        return par;
    }
}
