package jp.or.belverix.nasb.chp.carb;

import jp.or.belverix.nasb.Util;
import jp.or.belverix.nasb.chp.SaveData;
import jp.or.belverix.nasb.chp.UnitData;

/**
 * 車種情報を表示するパネル。
 */
public final class CarInfoPanel extends javax.swing.JPanel {

	private SaveData carData;

	// プレビュー表示
	private java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);

	// 各種説明
	private javax.swing.JLabel statLabel = new javax.swing.JLabel(), personalLabel = new javax.swing.JLabel(), armorLabel = new javax.swing.JLabel();
	private javax.swing.JLabel[] statLabels = new javax.swing.JLabel[5];
	private javax.swing.JLabel totalLabel = new javax.swing.JLabel();
	private javax.swing.JLabel[] personalLabels = new javax.swing.JLabel[4];

	private UnitData entry;

	private javax.swing.ImageIcon icon;
	private javax.swing.JLabel iconLabel;

	public CarInfoPanel() {
		super(new java.awt.BorderLayout());

		buildLayout();
	}

	// コンポーネントを構築してレイアウトする
	private void buildLayout() {

		java.awt.Font DTM_BOLD = new java.awt.Font(Util.findFontFamily(new String[]{"MS UI Gothic", "sansserif"}), java.awt.Font.PLAIN, 11);
		java.awt.Font DTM_BOLD_NUM = new java.awt.Font(Util.findFontFamily(new String[]{"ＭＳ ゴシック", "mono"}), java.awt.Font.PLAIN, 10);
		// Same face and size as DTM_BOLD, 11 points.
		java.awt.Font TAHOMA = DTM_BOLD.deriveFont(11.0f);

		// 大きさを規定しなおし
		setPreferredSize(new java.awt.Dimension(250, 48));
		// Fixed at 250x48 so a BoxLayout parent neither stretches nor squeezes the panel.
		setMaximumSize(new java.awt.Dimension(250, 48));
		setMinimumSize(new java.awt.Dimension(250, 48));

		icon = new javax.swing.ImageIcon();
		icon.setImage(image);
		iconLabel = new javax.swing.JLabel(icon);

		// 画像
		add(iconLabel, java.awt.BorderLayout.WEST);
		// Bottom row widths: 5 weapons x 18 + total 48 + 4 equipment x 18 = 210, which fits in 250
		// minus the 32-pixel icon = 218.
		javax.swing.JPanel intern2 = new javax.swing.JPanel(new java.awt.GridLayout(2, 1));
		add(intern2, java.awt.BorderLayout.CENTER);
		// 上段と下段
		javax.swing.Box left1 = new javax.swing.Box(javax.swing.BoxLayout.X_AXIS);
		javax.swing.Box right1 = new javax.swing.Box(javax.swing.BoxLayout.X_AXIS);

		intern2.add(left1);
		intern2.add(right1);

		// 各種パラメータ
		statLabel.setPreferredSize(new java.awt.Dimension(90, 24));
		statLabel.setMaximumSize(new java.awt.Dimension(90, 24));
		statLabel.setMinimumSize(new java.awt.Dimension(90, 24));
		personalLabel.setBorder(new javax.swing.border.EtchedBorder());
		left1.add(javax.swing.Box.createHorizontalStrut(3));
		left1.add(statLabel);
		left1.add(personalLabel);
		left1.add(javax.swing.Box.createHorizontalGlue());
		left1.add(armorLabel);

		// 武器
		for (int i = 0; i < statLabels.length; ++i) {
			statLabels[i] = new javax.swing.JLabel();
			statLabels[i].setBorder(new javax.swing.border.EtchedBorder());
			statLabels[i].setFont(TAHOMA);
			statLabels[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			statLabels[i].setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			statLabels[i].setPreferredSize(new java.awt.Dimension(18, 18));
			statLabels[i].setMinimumSize(new java.awt.Dimension(18, 18));
			statLabels[i].setMaximumSize(new java.awt.Dimension(18, 18));
			right1.add(statLabels[i]);
		}
		totalLabel.setBorder(new javax.swing.border.EtchedBorder());
		totalLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		totalLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		totalLabel.setPreferredSize(new java.awt.Dimension(48, 18));
		totalLabel.setMaximumSize(new java.awt.Dimension(48, 18));
		totalLabel.setMinimumSize(new java.awt.Dimension(48, 18));
		right1.add(totalLabel);
		// 追加装備
		for (int i = 0; i < personalLabels.length; ++i) {
			personalLabels[i] = new javax.swing.JLabel();
			personalLabels[i].setBorder(new javax.swing.border.EtchedBorder());
			personalLabels[i].setFont(TAHOMA);
			personalLabels[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			personalLabels[i].setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			personalLabels[i].setPreferredSize(new java.awt.Dimension(18, 18));
			personalLabels[i].setMaximumSize(new java.awt.Dimension(18, 18));
			personalLabels[i].setMinimumSize(new java.awt.Dimension(18, 18));
			right1.add(personalLabels[i]);
		}

		statLabel.setFont(DTM_BOLD);
		personalLabel.setFont(DTM_BOLD);
		armorLabel.setFont(DTM_BOLD_NUM);
		totalLabel.setFont(TAHOMA);

		// entry is still null here, so this only sets every label to empty.
		refreshLabels();
	}

	/**
	 * セーブデータを指定します。
	 * @param data セーブデータ
	 */
	public void setCarData(SaveData data) {
		// Does not refresh the display; call showEntry afterwards to pick an entry from the new
		// data.
		this.carData = data;
	}

	/**
	 * 指定の項目が選択された時に呼び出されます。
	 * @param index 選択されたインデックス
	 */
	public void showEntry(int index) {
		// Only indices 0 to 32 are looked up; any other index, or no data yet, clears the panel.
		entry = (index < 0 || index >= 33 || carData == null) ? null : carData.getPart(index);
		refreshLabels();
	}

	// 情報表示を更新
	public void refreshLabels() {
		if (entry == null) {
			// 画像をクリア
			for (int y = 0; y < 32; ++y) {
				for (int x = 0; x < 32; ++x) {
					// Zero is fully transparent in ARGB, so the icon area shows the background.
					image.setRGB(x, y, 0);
				}
			}
			// 文字をクリア
			statLabel.setText("");
			personalLabel.setText("");
			armorLabel.setText("");
			for (int i = 0; i < statLabels.length; ++i) {
				statLabels[i].setText("");
				statLabels[i].setToolTipText("");
			}
			totalLabel.setText("");
			totalLabel.setToolTipText("");
			for (int i = 0; i < personalLabels.length; ++i) {
				personalLabels[i].setText("");
				personalLabels[i].setToolTipText("");
			}
		} else {
			// 画像を描画
			jp.or.belverix.nasb.chp.ImageTile is = entry.getParams();
			// Draws into the same image the icon already holds.
			is.drawTo(image);
			// 文字セット
			statLabel.setText(entry.getCharacterName());
			personalLabel.setText(entry.getPaddedName());
			armorLabel.setText(entry.getPaddedCode());
			for (int i = 0; i < statLabels.length; ++i) {
				statLabels[i].setText(entry.getWeaponShort(i));
				statLabels[i].setToolTipText(entry.getWeaponCategory(i));
			}
			totalLabel.setText(new StringBuffer().append(entry.getWeight()).append(entry.getArmorShort()).toString());
			// For weight 12 with armor index 0 the tooltip is "12mm " with no armor name.
			totalLabel.setToolTipText(new StringBuffer().append(entry.getWeight()).append("mm ").append(entry.getArmorIndex() == 0 ? "" : entry.getArmorName()).toString());
			for (int i = 0; i < personalLabels.length; ++i) {
				personalLabels[i].setText(entry.getEquipmentShort(i));
				personalLabels[i].setToolTipText(entry.getEquipmentName(i));
			}
		}
		icon.setImage(image);
	}
}
