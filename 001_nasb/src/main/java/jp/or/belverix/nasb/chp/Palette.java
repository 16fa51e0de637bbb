package jp.or.belverix.nasb.chp;

/**
 * パレット クラスです。<br/>
 * 先頭 16 バイトの後ろに色情報を持ちます。<br/>
 */
public final class Palette extends ChipBuffer {

    private ChipPalette colors;


    /**
     * パレット オブジェクトを生成します。
     */
    public Palette() {
        super();
        colors = new ChipPalette();
    }


    /**
     * バッファにアタッチ (紐付け) します。
     *
     * @param image バッファ (配列)
     * @param pos   オフセット
     */
    public final void attach(byte[] image, int pos) {
        this.data = image;
        this.offset = pos;
        // Color data begins after the 16-byte header in the same array, so writes through colors
        // change this buffer.
        colors.attach(image, pos + 16);
    }


    /**
     * このパレットが持つ色情報を返します。
     * 
     * @return パレットが持つ色バッファへの参照
     */
    public final ChipPalette getColors() {
        return colors;
    }

}
