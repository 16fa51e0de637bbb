/*
 * Decodes one fixed-layout binary unit record held in a shared byte buffer into display text:
 * name, code, character, movement type, weight, armor, equipment and weapon slots, plus an
 * ImageTile over part of the same record. Callers point the instance at a record with setBuffer,
 * then call getters that read bytes or ints at fixed offsets and translate them through the static
 * lookup tables. Where a stored index falls outside its table, lookups use entry 0 instead of
 * throwing; getName returns an empty string instead.
 */
package jp.or.belverix.nasb.chp;

public final class UnitData extends DataBlock {
	public static final String characterNames[] = { "ブロックヘッド", "ネグローニ",
			"ジェイラー", "エッグノッグ", "綾影", "ラスティネール", "ノーランダー", "トリンカー",
			"月影", "セメタリーキーパー", "パークドッグ", "グラスホッパー", "アラクネー", "冥界", "ハデス",
			"チキンハンター", "トライポッド", "ダークコフィン", "マリアエレナ", "アヌビアス", "バッドドリーム",
			"ローケン", "バジリスク", "ホイリーコーン", "アングリフ", "フライド", "ロータス", "プリースト",
			"モッキンバード", "チァーイカ", "ターゲットドローン", "フォルクス" };
	public static final int characterCount = characterNames.length;

	public static final String moveTypes[] = { "二脚", "多脚", "ホバー", "車両", "飛行" };
	/**
	 * Needs one entry per character name, because getMoveTypeIndex indexes it with any clamped
	 * character index; e.g. character 20 maps to 3 (車両) and character 31 maps to 2 (ホバー).
	 */
	public static final int moveTypeIndex[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-8
			1, 1, 1, 1, 1, 1, // 9,10,11,12,13,14
			2, 2, 2, 2, 2, // 15,16,17,18,19
			3, 3, 3, 3, 3, // 20,21,22,23,24
			4, 4, 4, 4, 4, // 25,26,27,28,29
			3, 2 // 30, 31
	};

	public static final String moveTypeShort[] = { "二", "多", "ホ", "車", "飛" };

	/**
	 * Indexed by the byte at 0x2B6; index 10 gives 120.
	 */
	public static final int weights[] = { 10, 20, 30, 40, 50, 60, 70, 80, 90,
			100, 120, 150 };
	public static final int weightCount = weights.length;

	public static final String armorNames[] = { "装備なし", "対徹甲装甲", "対爆発装甲",
			"対ビーム装甲", "対熱装甲", "対スタン装甲", "電撃装甲", "エネルギー生成装甲" };
	/**
	 * Parallel to armorNames, so the same clamped index selects the matching abbreviation.
	 */
	public static final String armorShort[] = { "　", "徹", "爆", "ビ", "熱", "ス", "電",
			"生" };
	public static final int armorCount = armorNames.length;

	public static final String modelCodes[] = { 
		"TP-16", 
		"SP-36L", "SP-36H", 
		"MP-100L", "MP-100H", 
		"LP-323L", "LP-323M", "LP-323H" };

	public static final String equipmentNames[] = { 
		"装備なし", 
		"誘導妨害装置", "機体修復装置", "機体冷却装置", "自爆装置", 
		"追加エネルギータンク", "加速装置", "レーダー強化装置", "連射装置",
		"シールド発生装置", "飛翔体偏向装置" };

	/**
	 * Parallel to equipmentNames and bounded by equipmentCount, so both arrays must stay the same
	 * length.
	 */
	public static final String equipmentShort[] = { 
		"　", 
		"妨", "修", "冷", "自", 
		"貯", "加", "レ", "連", "盾", "偏" };
	public static final int equipmentCount = equipmentNames.length;

	public static final String weaponNames[] = { 
		"武装なし", 
		"タングステン徹甲弾",
		"ウラニウム徹甲弾", "ノベリウム徹甲弾", 
		"アルゴンビームガン", "プラズマビームガン", "ガリウムビームガン",
		"フォーゲッター", "ブルースクリーン", 
		"Ｍ４ナパーム弾", "Ｍ６ナパーム弾",
		"パーティクル炸裂弾", "コーパスル炸裂弾", "モレキュール炸裂弾", 
		"Ｆ８ショットシェル", "Ｆ１０ショットシェル", "Ｆ１２ショットシェル", 
		"185mm砲弾", "215mm砲弾", 
		"60mmペレット弾", "80mmペレット弾",
		"ナパームレイン", "クラスターハンマー", "ライトニングスタナー", 
		"ルシファー", "ミョルニール", "ベルゼバブ", "ブラックパンサー", 
		"センティピード", "ケンタウロス",
		"ハルバード", "ブルーキャット", "ヘルハウンド", "アルバトロス", "イーフリート", "ラグナロク", "ホーネット", 
		"ヴァイパー", "ラプトル", "スペクター", "ワイバーン", "ムラマサ", 
		"ウィスカーアンクル", "タイフーン", "オーディーン", "ソニックブラスター", "ジャミングフォッグ", "アースクエイク",
		"ポーラーベア", "カラカラ",
		"デススフィア", "ベヒーモス", "ロージュ", 
		"ヴォルケーノ", "アヴァランチ", "クラーケン", 
		"ウィスプ", "フォレストファイア", "ヴァルキリー", "フライングデコイ" };
	/**
	 * Indexed by weapon category rather than by weapon, so its 19 entries line up with
	 * weaponCategories.
	 */
	public static final String weaponShort[] = { 
		"　", "ア", "ビ", "パ", "ナ", "炸", "シ", "カ", "レ", 
		"手", "爆", "ロ", "ミ", "音", "霧", "除", "地", "機",
		"囮" };
	public static final String weaponCategories[] = { "武器なし", 
		"アサルトガン", "ビームガン", "電磁パルスガン", "ナパームガン",
		"炸裂砲", 
		"ショットガン", "カノン砲", 
		"レールガン", "ハンドグレネード",
		"投下爆弾", 
		"ロケットランチャー", "ミサイルランチャー", "ソニックブラスター",
		"ジャミングフォッグ", "機雷・地雷除去ミサイル", "地雷",
		"機雷",
		"フライングデコイ" };
	/**
	 * Maps each of the 60 weaponNames entries to a category index into weaponShort and
	 * weaponCategories; e.g. weapon 45 (ソニックブラスター) maps to 13.
	 */
	public static final int weaponCategoryIndex[] = { 0, // 0
			1, 1, 1, // 1,2,3
			2, 2, 2, // 4,5,6
			3, 3, // 7,8
			4, 4, // 9,10
			5, 5, 5, // 11,12,13
			6, 6, 6, // 14,15,16
			7, 7, // 17,18
			8, 8, // 19,20
			9, 9, 9, // 21,22,23
			10, 10, 10, // 24,25,26
			11, 11, 11, 11, 11, 11, 11, 11, 11, // 27,28,29,30,31,32,33,34,35
			12, 12, 12, 12, 12, 12, 12, 12, 12, // 36,37,38,39,40,41,42,43,44
			13, // 45
			14, // 46
			15, 15, // 47,48
			16, 16, 16, 16, 16, // 49,50,51,52,53
			17, 17, 17, 17, 17, // 54,55,56,57,58
			18, // 59
	};

	public static final String weaponCategoryNames[] = { "武器なし", "アサルトガン",
			"ビームガン", "電磁パルスガン", "ナパームガン", "炸裂砲", "ショットガン", "カノン砲", "レールガン",
			"ハンドグレネード", "投下爆弾", "小型ロケットランチャー", "中型ロケットランチャー", "大型ロケットランチャー",
			"小型ミサイルランチャー", "中型ミサイルランチャー", "大型ミサイルランチャー", "地雷ディスペンサー",
			"機雷ディスペンサー", "特殊弾ランチャー", };
	public static final int weaponCount = weaponNames.length;
	public final static int weaponCategoryNameIndex[] = { 0, // 0
			1, 1, 1, // 1,2,3
			2, 2, 2, // 4,5,6
			3, 3, // 7,8
			4, 4, // 9,10
			5, 5, 5, // 11,12,13
			6, 6, 6, // 14,15,16
			7, 7, // 17,18
			8, 8, // 19,20
			9, 9, 9, // 21,22,23
			10, 10, 10, // 24,25,26
			11, 11, 11, // 27,28,29
			12, 12, 12, // 30,31,32
			13, 13, 13, // 33,34,35
			14, 14, 14, // 36,37,38
			15, 15, 15, // 39,40,41
			16, 16, 16, // 42,43,44
			19, 19, 19, 19, // 45,46,47,48
			17, 17, 17, 17, // 49,50,51,52
			18, 18, 18, 18, // 53,54,55,56
			19, // 57
	};
	private ImageTile image = new ImageTile();

	/**
	 * Names shorter than 8 characters are padded to exactly 8, and longer names are returned
	 * unchanged, so columns only align for short names.
	 */
	public final String getPaddedName() {
		String name = getName();
		if (name.length() < 8) {
			// Appending eight full-width spaces and cutting back to 8 covers any short length;
			// e.g. "月影" gains six spaces.
			name += "　　　　　　　　";
			name = name.substring(0, 8);
		}
		return name;
	}

	public final String getName() {
		// The stored name is up to 28 bytes starting 10 bytes into the record; if it is empty, the
		// character's default name is used instead.
		String n = readString(data, offset + 0 + 10, 28);
		if (n.equals("")) {
			int idx = getCharacterIndex();
			// An index outside the table yields "" here, unlike getCharacterName, which falls back
			// to entry 0.
			if (idx < 0 || idx >= characterCount) {
				return "";
			}
			n = characterNames[getCharacterIndex()];
		}
		return n;
	}

	public final String getPaddedCode() {
		String code = getCode();
		if (code.length() < 6) {
			// Pads the same way as getPaddedName, but with half-width spaces to 6; "TP-16" becomes
			// "TP-16 ".
			code += "      ";
			code = code.substring(0, 6);
		}
		return code;
	}

	public final String getCode() {
		return readString(data, offset + 0 + 42, 12);
	}

	/**
	 * image reads from 0x36 inside the same record, so this must be called before any getter, and
	 * it re-points both views at once.
	 */
	public final void setBuffer(byte[] b, int ofs) {
		data = b;
		offset = ofs;
		image.setBuffer(b, ofs + 0x36);
	}

	public final String getCharacterName() {
		int ci = getCharacterIndex();
		if (ci < 0 || ci >= characterCount) {
			ci = 0;
		}
		return characterNames[ci];
	}

	/**
	 * A Java byte is signed, so stored values 128 to 255 come back negative and fail the callers'
	 * range checks.
	 */
	private int getCharacterIndex() {
		return data[offset + 0x276];
	}

	private int getMoveTypeIndex() {
		int idx = getCharacterIndex();
		if (idx < 0 || idx >= characterCount) {
			idx = 0;
		}
		return moveTypeIndex[idx];
	}

	public final String getMoveTypeShort() {
		return moveTypeShort[getMoveTypeIndex()];
	}

	/**
	 * Slots 0 to 4 are 4-byte ints at 0x28E, 0x292, 0x296, 0x29A and 0x29E. A bad slot or index
	 * gives 0, which resolves to "武器なし" and a blank short mark.
	 */
	private int getWeaponSlotIndex(int slot) {
		if (slot < 0 || slot >= 5) {
			return 0;
		}
		int idx = readInt(0x28E + 4 * slot);
		if (idx < 0 || idx >= weaponCount) {
			return 0;
		}
		return idx;
	}

	public final String getWeaponShort(int slot) {
		int idx = getWeaponSlotIndex(slot);
		// Two lookups are needed: weapon 30 gives category 11, which gives "ロ".
		return weaponShort[weaponCategoryIndex[idx]];
	}

	public final String getWeaponCategory(int slot) {
		int idx = getWeaponSlotIndex(slot);
		return weaponCategories[weaponCategoryIndex[idx]];
	}

	private int getWeightIndex() {
		return data[offset + 0x2B6];
	}

	public final int getWeight() {
		int w = getWeightIndex();
		// An index outside the table, including a negative one, falls back to 10.
		if (w < 0 || w >= weightCount) {
			w = 0;
		}
		return weights[w];
	}

	/**
	 * Returned raw and unclamped, so it can be negative or too large; the two text getters below
	 * clamp it themselves.
	 */
	public final int getArmorIndex() {
		return data[offset + 0x2BA];
	}

	public final String getArmorShort() {
		int a = getArmorIndex();
		if (a < 0 || a >= armorCount) {
			a = 0;
		}
		return armorShort[a];
	}

	public final String getArmorName() {
		int a = getArmorIndex();
		if (a < 0 || a >= armorCount) {
			a = 0;
		}
		return armorNames[a];
	}

	/**
	 * Slots 0 to 3 are 4-byte ints at 0x2C2, 0x2C6, 0x2CA and 0x2CE. The value is not
	 * range-checked here, so each caller clamps it against equipmentCount.
	 */
	private int getEquipmentIndex(int slot) {
		if (slot < 0 || slot >= 4) {
			return 0;
		}
		return readInt(0x2c2 + 4 * slot);
	}

	public final String getEquipmentShort(int slot) {
		int e = getEquipmentIndex(slot);
		if (e < 0 || e >= equipmentCount) {
			e = 0;
		}
		return equipmentShort[e];
	}

	public final String getEquipmentName(int slot) {
		int e = getEquipmentIndex(slot);
		if (e < 0 || e >= equipmentCount) {
			e = 0;
		}
		return equipmentNames[e];
	}

	/**
	 * The same tile instance is returned each time, and setBuffer re-points it, so a held
	 * reference follows later setBuffer calls.
	 */
	public final ImageTile getImage() {
		return image;
	}
}
