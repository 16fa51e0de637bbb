/*
 * Base for views that read and write a shared byte array from a given offset.
 */
package jp.or.belverix.nasb.chp;

public abstract class ChipBuffer {

	protected byte[] data = null;
	protected int offset = 0;

	public void attach(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public final byte[] getData() {
		return data;
	}

	public final int getOffset() {
		return offset;
	}
}
