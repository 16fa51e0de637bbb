/*
 * Draws a team formation on a 32x32 panel: a 3x3 grid of 10-pixel cells, with up to three members
 * each placed in one cell. The background image is drawn first. Each member i with a position from
 * 0 to 8 then gets a 10x10 marker copied from the same image, at x 32 and row i, into its cell.
 * setPosition stores a position and repaints, with -1 meaning unplaced.
 */
package jp.or.belverix.nasb.chp.carb;

import jp.or.belverix.nasb.Util;

/**
 * チームの構成を表すパネル
 */
public final class TeamPosPanel extends javax.swing.JPanel {

	/**
	 * Three cells of 10 pixels give 30, which fits the 32-pixel panel.
	 */
	private static final int BOX_SIZE = 10;

	/**
	 * One position per member, -1 when unplaced.
	 */
	private int[] positions = new int[3];
	private java.awt.image.BufferedImage image;

	/**
	 * チームの構成を表すパネルを構築します。
	 */
	public TeamPosPanel() {
		super();

		image = Util.loadImage(CarB.class, "team_pos.png");
		java.awt.Dimension dim = new java.awt.Dimension(32, 32);
		setPreferredSize(dim);
		setMaximumSize(dim);
		setMinimumSize(dim);
		setToolTipText("チームのフォーメーション");

		clearPositions();
	}

	private void clearPositions() {
		for (int i = 0; i < positions.length; ++i) {
			positions[i] = -1;
		}
		repaint();
	}

	/**
	 * 現在状態を指定します。
	 * @param index 対象のインデックス
	 * @param pos 現在配置（0...8の範囲外または-1は未設定とみなす）
	 */
	public void setPosition(int index, int pos) {
		if (index < 0 || index >= positions.length) return;
		// Out-of-range values such as 9 or -5 become -1, so that member is not drawn.
		if (pos < 0 || pos >= 9) {
			pos = -1;
		}
		positions[index] = pos;

		repaint();
	}

	protected void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, null);
		for (int i = 0; i < positions.length; ++i) {
			if (positions[i] < 0 || positions[i] >= 9) continue;

			// Position 5 gives column 2 and row 1, so x = 20 and y = 10.
			int x = BOX_SIZE * (positions[i] % 3);
			int y = BOX_SIZE * (positions[i] / 3);
			// The source rectangle is x 32 to 42 and y 10i to 10(i+1); member 1 uses y 10 to 20.
			g.drawImage(image, x, y, x + BOX_SIZE, y + BOX_SIZE, 32, BOX_SIZE * i, 32 + BOX_SIZE, BOX_SIZE * (i + 1), null);
		}
	}
}
