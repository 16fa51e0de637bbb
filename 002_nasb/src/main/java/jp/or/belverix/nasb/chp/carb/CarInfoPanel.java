/*
 * Shows one unit entry in a fixed 250x48 panel: a 32x32 preview on the left, and two rows on the
 * right with the character, name and code above, and five weapon boxes, an armour box and four
 * equipment boxes below. setSaveData supplies the source. showEntry picks an entry from it by
 * index and calls refreshLabels, which fills every label and tooltip from that entry, or clears
 * them all when there is none. The preview BufferedImage is allocated once, and each refresh
 * redraws its pixels in place.
 */
package jp.or.belverix.nasb.chp.carb;

import jp.or.belverix.nasb.Util;
import jp.or.belverix.nasb.chp.SaveData;
import jp.or.belverix.nasb.chp.UnitData;

/**
 * 車種情報を表示するパネル。
 */
public final class CarInfoPanel extends javax.swing.JPanel {

	/**
	 * Source for showEntry; while it is null, every showEntry call blanks the panel.
	 */
	private SaveData saveData;

	// プレビュー表示
	private java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);

	// 各種説明
	private javax.swing.JLabel characterLabel = new javax.swing.JLabel(), nameLabel = new javax.swing.JLabel(), codeLabel = new javax.swing.JLabel();
	/**
	 * Its length fixes how many weapon boxes are built and how many indexes, 0 to 4, are passed to
	 * entry.getWeaponShort and getWeaponCategory.
	 */
	private javax.swing.JLabel[] weaponLabels = new javax.swing.JLabel[5];
	private javax.swing.JLabel armorLabel = new javax.swing.JLabel();
	/**
	 * Its length fixes the four equipment boxes, read by index 0 to 3 from the entry.
	 */
	private javax.swing.JLabel[] equipmentLabels = new javax.swing.JLabel[4];

	/**
	 * Entry currently shown; null means refreshLabels clears everything.
	 */
	private UnitData entry;

	private javax.swing.ImageIcon icon;
	private javax.swing.JLabel iconLabel;

	public CarInfoPanel() {
		super(new java.awt.BorderLayout());

		buildLayout();
	}

	// コンポーネントを構築してレイアウトする
	private void buildLayout() {

		// Each font comes from a list of candidate families resolved by Util.findFontFamily; the
		// code label uses 10 points, the others 11.
		java.awt.Font labelFont = new java.awt.Font(Util.findFontFamily(new String[]{"MS UI Gothic", "sansserif"}), java.awt.Font.PLAIN, 11);
		java.awt.Font codeFont = new java.awt.Font(Util.findFontFamily(new String[]{"ＭＳ ゴシック", "mono"}), java.awt.Font.PLAIN, 10);
		// Same face and size as labelFont, 11 points.
		java.awt.Font boxFont = labelFont.deriveFont(11.0f);

		// 大きさを規定しなおし
		setPreferredSize(new java.awt.Dimension(250, 48));
		// Preferred, maximum and minimum are all the same, so a BoxLayout parent can neither
		// stretch nor shrink the panel.
		setMaximumSize(new java.awt.Dimension(250, 48));
		setMinimumSize(new java.awt.Dimension(250, 48));

		// The icon must exist before refreshLabels runs at the end of this method, because
		// refreshLabels ends with icon.setImage.
		icon = new javax.swing.ImageIcon();
		icon.setImage(image);
		iconLabel = new javax.swing.JLabel(icon);

		// 画像
		add(iconLabel, java.awt.BorderLayout.WEST);
		// Bottom row widths: 5 weapons x 18 + armour 48 + 4 equipment x 18 = 210, which fits in 250
		// minus the 32-pixel icon = 218.
		javax.swing.JPanel rows = new javax.swing.JPanel(new java.awt.GridLayout(2, 1));
		// GridLayout(2, 1) gives each row half of the 48-pixel height, so 24 pixels each.
		add(rows, java.awt.BorderLayout.CENTER);
		// 上段と下段
		javax.swing.Box upperRow = new javax.swing.Box(javax.swing.BoxLayout.X_AXIS);
		javax.swing.Box lowerRow = new javax.swing.Box(javax.swing.BoxLayout.X_AXIS);

		rows.add(upperRow);
		rows.add(lowerRow);

		// 各種パラメータ
		characterLabel.setPreferredSize(new java.awt.Dimension(90, 24));
		// A fixed 90-pixel character column makes the name start at the same x whatever the
		// character text is.
		characterLabel.setMaximumSize(new java.awt.Dimension(90, 24));
		characterLabel.setMinimumSize(new java.awt.Dimension(90, 24));
		nameLabel.setBorder(new javax.swing.border.EtchedBorder());
		upperRow.add(javax.swing.Box.createHorizontalStrut(3));
		upperRow.add(characterLabel);
		upperRow.add(nameLabel);
		// The glue takes the spare width, so the code label sits at the right end of the row.
		upperRow.add(javax.swing.Box.createHorizontalGlue());
		upperRow.add(codeLabel);

		// 武器
		for (int i = 0; i < weaponLabels.length; ++i) {
			weaponLabels[i] = new javax.swing.JLabel();
			weaponLabels[i].setBorder(new javax.swing.border.EtchedBorder());
			weaponLabels[i].setFont(boxFont);
			weaponLabels[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			weaponLabels[i].setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			weaponLabels[i].setPreferredSize(new java.awt.Dimension(18, 18));
			weaponLabels[i].setMinimumSize(new java.awt.Dimension(18, 18));
			weaponLabels[i].setMaximumSize(new java.awt.Dimension(18, 18));
			lowerRow.add(weaponLabels[i]);
		}
		armorLabel.setBorder(new javax.swing.border.EtchedBorder());
		armorLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		armorLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		armorLabel.setPreferredSize(new java.awt.Dimension(48, 18));
		armorLabel.setMaximumSize(new java.awt.Dimension(48, 18));
		armorLabel.setMinimumSize(new java.awt.Dimension(48, 18));
		lowerRow.add(armorLabel);
		// 追加装備
		for (int i = 0; i < equipmentLabels.length; ++i) {
			equipmentLabels[i] = new javax.swing.JLabel();
			equipmentLabels[i].setBorder(new javax.swing.border.EtchedBorder());
			equipmentLabels[i].setFont(boxFont);
			equipmentLabels[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			equipmentLabels[i].setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			equipmentLabels[i].setPreferredSize(new java.awt.Dimension(18, 18));
			equipmentLabels[i].setMaximumSize(new java.awt.Dimension(18, 18));
			equipmentLabels[i].setMinimumSize(new java.awt.Dimension(18, 18));
			lowerRow.add(equipmentLabels[i]);
		}

		characterLabel.setFont(labelFont);
		nameLabel.setFont(labelFont);
		codeLabel.setFont(codeFont);
		armorLabel.setFont(boxFont);

		// Runs with entry still null, so a new panel starts blank.
		refreshLabels();
	}

	/**
	 * セーブデータを指定します。
	 * @param data セーブデータ
	 */
	public void setSaveData(SaveData data) {
		this.saveData = data;
	}

	/**
	 * 指定の項目が選択された時に呼び出されます。
	 * @param index 選択されたインデックス
	 */
	public void showEntry(int index) {
		// Any index outside 0 to 32 clears the panel, for example -1 or 33, as does a missing
		// SaveData; otherwise the entry comes from saveData.getPart(index).
		entry = (index < 0 || index >= 33 || saveData == null) ? null : saveData.getPart(index);
		refreshLabels();
	}

	// 情報表示を更新
	public void refreshLabels() {
		if (entry == null) {
			// 画像をクリア
			for (int y = 0; y < 32; ++y) {
				for (int x = 0; x < 32; ++x) {
					// Zero in a TYPE_INT_ARGB image has alpha 0, so the preview becomes fully
					// transparent.
					image.setRGB(x, y, 0);
				}
			}
			// 文字をクリア
			characterLabel.setText("");
			nameLabel.setText("");
			codeLabel.setText("");
			for (int i = 0; i < weaponLabels.length; ++i) {
				weaponLabels[i].setText("");
				weaponLabels[i].setToolTipText("");
			}
			armorLabel.setText("");
			armorLabel.setToolTipText("");
			for (int i = 0; i < equipmentLabels.length; ++i) {
				equipmentLabels[i].setText("");
				equipmentLabels[i].setToolTipText("");
			}
		} else {
			// 画像を描画
			// Draws into the same image the icon already holds.
			entry.getImage().drawTo(image);
			// 文字セット
			characterLabel.setText(entry.getCharacterName());
			nameLabel.setText(entry.getPaddedName());
			codeLabel.setText(entry.getPaddedCode());
			for (int i = 0; i < weaponLabels.length; ++i) {
				weaponLabels[i].setText(entry.getWeaponShort(i));
				weaponLabels[i].setToolTipText(entry.getWeaponCategory(i));
			}
			armorLabel.setText(new StringBuffer().append(entry.getWeight()).append(entry.getArmorShort()).toString());
			// The tooltip is the weight, then "mm ", then the armour name, which is left out when
			// the armour index is 0; weight 30 with index 0 gives "30mm ".
			armorLabel.setToolTipText(new StringBuffer().append(entry.getWeight()).append("mm ").append(entry.getArmorIndex() == 0 ? "" : entry.getArmorName()).toString());
			for (int i = 0; i < equipmentLabels.length; ++i) {
				equipmentLabels[i].setText(entry.getEquipmentShort(i));
				equipmentLabels[i].setToolTipText(entry.getEquipmentName(i));
			}
		}
		icon.setImage(image);
	}
}
