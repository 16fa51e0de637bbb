package jp.or.belverix.nasb.chp;

/**
 * スプライト クラスです。
 */
public final class Sprite extends ChipBuffer {

}
