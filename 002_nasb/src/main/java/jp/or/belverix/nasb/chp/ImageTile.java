/*
 * Renders one 32x32 picture stored at the offset given to setBuffer: 512 bytes of 4-bit palette
 * indices followed by a 16-entry colour table. drawTo visits each pixel, pixelColor picks that
 * pixel's nibble, and readColor turns the nibble into an ARGB value from the table.
 */
package jp.or.belverix.nasb.chp;

import java.awt.image.BufferedImage;

/**
 * チームの画像タイル 32x32ドット
 */
public final class ImageTile extends DataBlock
{
    public ImageTile()
    {
        super();
    }
    
    /**
     * 内部のデータから色を取得する。
     * @param p パレット番号
     * @return RGBカラー
     */
    private int readColor(int p)
    {
        int rPos = (offset + 0x200 + p * 4);
        // Each table entry is 4 bytes at 0x200 + p*4. The first three bytes become red, green and
        // blue, and the fourth becomes alpha.
        return (
                ((data[rPos] & 0xff) << 16)
                | ((data[rPos + 1] & 0xff) << 8)
                | ((data[rPos + 2] & 0xff) << 0)
                | ((data[rPos + 3] & 0xff) << 24)
                );
    }
    
    /**
     * 座標を指定し、該当する位置のドットの色を取得する。
     * @param x X座標
     * @param y Y座標
     * @return RGBカラー
     */
    private int pixelColor(int x, int y)
    {
        // 画像範囲外に対しては黒で返さなければ駄目
        if (x < 0 || x >= 32)
            return 0;
        if (y < 0 || y >= 32)
            return 0;
        
        // 1ドットは半バイトで、左から右へ順に配置される
        int rPos = (offset + x / 2 + y * 32 / 2);
        
        // Two pixels share the byte at y*16 + x/2, and odd x takes the high nibble. For x=5, y=2
        // that is byte 34, high nibble.
        return readColor((x % 2) == 1
                            ? (data[rPos] & 0x000000f0) >> 4
                            : (data[rPos] & 0x0000000f) >> 0
                        );
    }
    
    /**
     * この画像を指定したイメージに描画する。
     * 32x32より小さいイメージに対しては、左上の一部が描画され、32x32よりも大きいイメージに対しては
     * 左上に描画する。
     * @param img 出力先のイメージ
     */
    public final void drawTo(BufferedImage img)
    {
        int w = img.getWidth();
        int h = img.getHeight();
        
        for (int y = 0; y < 32; ++y) {
            for (int x = 0; x < 32; ++x) {
                if (x < w && y < h) {
                    img.setRGB(x, y, pixelColor(x, y));
                }
            }
        }
    }
}
