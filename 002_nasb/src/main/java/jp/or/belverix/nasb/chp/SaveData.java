/*
 * Holds one VS data file as a single 253082-byte array and exposes fixed-position views onto it:
 * 33 UnitData blocks, 8 Sprite blocks and 16 Squad blocks. The constructor creates all of these
 * views once and points each into that same array. load copies validated bytes into the array, so
 * every view sees the new file without being rebuilt. isValid requires the exact size and a
 * matching sum stored in the last four bytes.
 */
package jp.or.belverix.nasb.chp;

import java.io.File;

/**
 * VSデータファイル全体のデータ
 */
public final class SaveData
{
    /**
     * 構築子。
     */
    public SaveData()
    {
        super();
        raw = new byte[COMBATDATASIZE];
        
        // Unit blocks are 6672 bytes apart starting at offset 0, so the 33 of them cover bytes 0
        // to 220175.
        parts = new UnitData[33];
        for (int i = 0; i < 33; ++i) {
            parts[i] = new UnitData();
            parts[i].setBuffer(
                    raw,
                    (0 + i * 6672)
            );
        }
        
        // Squad blocks start at 239350 and are 0x340 (832) bytes apart, so the 16th ends at byte
        // 252661.
        squads = new Squad[Squad.SQUAD_COUNT];
        for (int i = 0; i < Squad.SQUAD_COUNT; ++i) {
            squads[i] = new Squad();
            squads[i].setBuffer(
                    raw,
                    (239350 + i * Squad.SQUADDATA_SIZE)
            );
        }

        weaponSet = new Sprite[8];
        for (int i = 0; i < 8; ++i) {
            weaponSet[i] = new Sprite();
            weaponSet[i].attach(
                    raw,
                    (224178 + i * 1836)
            );
        }
    }
    
    /** 全体のファイルデータ */
    private byte[] raw;
    /** パーツデータ */
    private UnitData[] parts;
    /** チームデータ */
    private Squad[] squads;
    /** 武装データ */
    private Sprite[] weaponSet;
    
    /** データサイズ (Bytes) */
    public static final int COMBATDATASIZE = 253082;
    
    /**
     * バイトデータをロードする。
     * @param p ロードするバイトデータ
     * @return 成功時・・・0を、失敗時・・・0以外を返す。
     */
    public final int load(byte[] p)
    {
        // Shorter input gives -1. Input of any other wrong length passes this test and is rejected
        // by isValid as -2, as is a checksum mismatch.
        if (p.length < raw.length) return -1;
        
        if (!isValid(p)) return -2;
        
        // Copy into the existing array rather than replacing it, because every UnitData, Squad and
        // Sprite was pointed at raw in the constructor.
        System.arraycopy(p, 0, raw, 0, raw.length);
        
        return 0;
    }
    
    /**
     * 末尾のチェックサム(4バイト)を除いたバイトデータでチェックサムを求める。
     * @param p チェックサムを求めるデータ
     * @return チェックサムの結果値
     */
    private static int checksum(byte[] p)
    {
        // Adds each byte as an unsigned value from 0 to 255. Over 253078 bytes the largest
        // possible sum is about 64.5 million, well within int range.
        int sum = 0;
        
        for (int i = 0; i < (SaveData.COMBATDATASIZE - 4); ++i) {
            sum += p[i] & 0xff;
        }
        
        return sum;
    }
    
    /**
     * 指定されたバイトデータが保存VSデータかどうか判断する。
     * @param p チェックするデータ
     * @return 有効なVSデータなら・・・true を、無効なデータなら・・・false を返す。
     */
    private boolean isValid(byte[] p)
    {
        int sum = 0;
        
        if (p == null) {
            return false;
        } else if (p.length != COMBATDATASIZE) {
            return false;
        }
        
        // サムチェックをする。
        int offcs = COMBATDATASIZE - 4;
        // The stored sum is read little-endian from bytes 253078 to 253081, the four bytes that
        // checksum leaves out.
        sum = (p[offcs + 3] & 0xff) << 24
                | (p[offcs + 2] & 0xff) << 16
                | (p[offcs + 1] & 0xff) << 8
                | (p[offcs + 0] & 0xff) << 0
        ;
        if (sum !=  checksum(p)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * 指定したインデックスのユニットデータを取得する。
     * @param index ユニットデータのインデックス
     * @return ユニットデータ
     */
    public final UnitData getPart(int index)
    {
        // An out-of-range index gives null rather than an exception, so callers must check the
        // result.
        if (index < 0 || index >= 33) {
            return null;
        }
        return parts[index];
    }
    
    /**
     * 指定したインデックスのチームデータを取得する。
     * @param index チームデータのインデックス
     * @return チームデータ
     */
    public final Squad getSquad(int index)
    {
        if (index < 0 || index >= Squad.SQUAD_COUNT) return null;
        
        return squads[index];
    }
    
    /**
     * 現在使用されているチーム数を取得する。
     * @return チーム数
     */
    public final int countActiveSquads()
    {
        int count = 0;
        
        for (int i = 0; i < Squad.SQUAD_COUNT; ++i) {
            if (squads[i].isActive()) {
                ++count;
            }
        }
        return count;
    }
    
    public static boolean isSaveFile(File f)
    {
        // Tests only the name, type and size; the contents are checked later by load.
        if (! f.getName().toUpperCase().endsWith(".CHP")) {
            return false;
        }
        if (! f.isFile()) {
            return false;
        }
        if (f.length() != COMBATDATASIZE) {
            return false;
        }
        return true;
    }
}
