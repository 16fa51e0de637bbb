/*
 * Holds fixed lookup tables of names and values for chips, movement types, costs, armor, models,
 * options and weapons, and acts as a view over one chip record in a shared byte array. Attaching
 * the record also attaches an embedded ChipPalette 0x36 bytes further in, so pixel and color
 * access goes through getPalette once attach has been called; before that the palette has no data.
 */
package jp.or.belverix.nasb.chp;

public final class ChipData extends ChipBuffer {
    
    /**
     * Thirty-two chip names; positions line up one to one with chipMovementIndex below.
     */
    public static final String[] chipNames = new String[] {
        "ブロックヘッド",
        "ネグローニ",
        "ジェイラー",
        "エッグノッグ",
        "綾影",
        "ラスティネール",
        "ノーランダー",
        "トリンカー",
        "月影",
        "セメタリーキーパー",
        "パークドッグ",
        "グラスホッパー",
        "アラクネー",
        "冥界",
        "ハデス",
        "チキンハンター",
        "トライポッド",
        "ダークコフィン",
        "マリアエレナ",
        "アヌビアス",
        "バッドドリーム",
        "ローケン",
        "バジリスク",
        "ホイリーコーン",
        "アングリフ",
        "フライド",
        "ロータス",
        "プリースト",
        "モッキンバード",
        "チャーイカ",
        "ターゲットドローン",
        "フォルクス"
    };

    /**
     * Five movement types, selected by chipMovementIndex values 0 to 4 and abbreviated in the same
     * order by movementAbbreviations.
     */
    public static final String[] movementTypes = new String[] {
        "二脚",
        "多脚",
        "ホバー",
        "車両",
        "飛行"
    };

    public static final int[] costValues = new int[] {
        10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 120, 150
    };
    
    /**
     * Eight armor entries with position 0 meaning none; armorAbbreviations follows the same order
     * and uses a full-width space for position 0.
     */
    public static final String[] armorNames = new String[] {
        "装備なし",
        "対徹甲装甲",
        "対爆発装甲",
        "対ビーム装甲",
        "対熱装甲",
        "対スタン装甲",
        "電撃装甲",
        "エネルギー生成装甲"
    };

    public static final String[] modelNames = new String[] {
        "TP-16",
        "SP-36L",
        "SP-36H",
        "MP-100L",
        "MP-100H",
        "LP-323L",
        "LP-323M",
        "LP-323H"
    };

    /**
     * Eleven option entries with position 0 meaning none; optionAbbreviations follows the same
     * order.
     */
    public static final String[] optionNames = new String[] {
        "装備なし",
        "誘導妨害装置",
        "機体修復装置",
        "機体冷却装置",
        "自爆装置",
        "追加エネルギータンク",
        "加速装置",
        "レーダー強化装置",
        "連射装置",
        "シールド発生装置",
        "飛翔体偏向装置"
    };

    /**
     * Sixty weapon entries with position 0 meaning unarmed, grouped so that consecutive runs of
     * related weapons share an abbreviation and a category.
     */
    public static final String[] weaponNames = new String[] {
        "武装なし",
        "タングステン徹甲弾",
        "ウラニウム徹甲弾",
        "ノベリウム徹甲弾",
        "アルゴンビームガン",
        "プラズマビームガン",
        "ガリウムビームガン",
        "フォーゲッター",
        "ブルースクリーン",
        "Ｍ４ナパーム弾",
        "Ｍ６ナパーム弾",
        "パーティクル炸裂弾",
        "コーパスル炸裂弾",
        "モレキュール炸裂弾",
        "Ｆ８ショットシェル",
        "Ｆ１０ショットシェル",
        "Ｆ１２ショットシェル",
        "185mm砲弾",
        "215mm砲弾",
        "60mmペレット弾",
        "80mmペレット弾",
        "ナパームレイン",
        "クラスターハンマー",
        "ライトニングスタナー",
        "ルシファー",
        "ミョルニール",
        "ベルゼバブ",
        "ブラックパンサー",
        "センティピード",
        "ケンタウロス",
        "ハルバード",
        "ブルーキャット",
        "ヘルハウンド",
        "アルバトロス",
        "イーフリート",
        "ラグナロク",
        "ホーネット",
        "ヴァイパー",
        "ラプトル",
        "スペクター",
        "ワイバーン",
        "ムラマサ",
        "ウィスカーアンクル",
        "タイフーン",
        "オーディーン",
        "ソニックブラスター",
        "ジャミングフォッグ",
        "アースクエイク",
        "ポーラーベア",
        "カラカラ",
        "デススフィア",
        "ベヒーモス",
        "ロージュー",
        "ヴォルケーノ",
        "アヴァランチ",
        "クラーケン",
        "ウィスプ",
        "フォレストファイア",
        "ヴァルキリー",
        "フライングデコイ"
    };

    static {
        String[] movementAbbreviations = new String[] {
            "二",
            "多",
            "ホ",
            "車",
            "飛"
        };

        // One movement index per chipNames entry, 32 in all: the first nine chips map to 0, the
        // next six to 1, then runs of five to 2, 3 and 4, and the last two to 3 and 2. For example
        // chip position 30 yields 3, the fourth movement type.
        int[] chipMovementIndex = new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            2, 2, 2, 2, 2,
            3, 3, 3, 3, 3,
            4, 4, 4, 4, 4,
            3,
            2
        };

        String[] armorAbbreviations = new String[] {
            "　",
            "徹",
            "爆",
            "ビ",
            "熱",
            "ス",
            "電",
            "エ"
        };

        String[] optionAbbreviations = new String[] {
            "　",
            "妨",
            "修",
            "冷",
            "自",
            "貯",
            "加",
            "レ",
            "連",
            "盾",
            "偏"
        };

        // One-character weapon abbreviations, repeated across each run of related weapons;
        // position 0 is a full-width space like the other abbreviation tables.
        String[] weaponAbbreviations = new String[] {
            "　",
            "徹",
            "徹",
            "徹",
            "ビ",
            "ビ",
            "ビ",
            "パ",
            "パ",
            "ナ",
            "ナ",
            "炸",
            "炸",
            "炸",
            "シ",
            "シ",
            "シ",
            "カ",
            "カ",
            "レ",
            "レ",
            "投",
            "投",
            "投",
            "爆",
            "爆",
            "爆",
            "ロ",
            "ロ",
            "ロ",
            "ロ",
            "ロ",
            "ロ",
            "ロ",
            "ロ",
            "ロ",
            "ミ",
            "ミ",
            "ミ",
            "ミ",
            "ミ",
            "ミ",
            "ミ",
            "ミ",
            "ミ",
            "音",
            "妨",
            "除",
            "除",
            "地",
            "地",
            "地",
            "地",
            "機",
            "機",
            "機",
            "機",
            "囮"
        };

        // Twenty weapon categories with position 0 meaning none; weaponCategoryIndex values 0 to
        // 19 select from here.
        String[] weaponCategories = new String[] {
            "武器なし",
            "アサルトガン",
            "ビームガン",
            "電磁パルスガン",
            "ナパームガン",
            "炸裂砲",
            "ショットガン",
            "カノン砲",
            "レールガン",
            "ハンドグレネード",
            "投下爆弾",
            "小型ロケットランチャー",
            "中型ロケットランチャー",
            "大型ロケットランチャー",
            "小型ミサイルランチャー",
            "中型ミサイルランチャー",
            "大型ミサイルランチャー",
            "地雷ディスペンサー",
            "機雷ディスペンサー",
            "特殊弾ランチャー"
        };

        // Maps a weapon position to a category in weaponCategories, mostly in runs of three. The
        // values are not strictly ascending: a run of 19 sits between 16 and 17, and 19 also
        // closes the table. For example position 4, the first beam weapon, maps to category 2.
        int[] weaponCategoryIndex = new int[] {
            0,
            1, 1, 1,
            2, 2, 2,
            3, 3,
            4, 4,
            5, 5, 5,
            6, 6, 6,
            7, 7,
            8, 8,
            9, 9, 9,
            10, 10, 10,
            11, 11, 11,
            12, 12, 12,
            13, 13, 13,
            14, 14, 14,
            15, 15, 15,
            16, 16, 16,
            19, 19, 19, 19,
            17, 17, 17, 17,
            18, 18, 18, 18,
            19
        };
    }

    /**
     * Created once with the object and rebound on every attach, so a reference from getPalette
     * stays valid across attaches.
     */
    private ChipPalette palette = new ChipPalette();

    /**
     * Rebinds the record and its palette together; the palette's 576 bytes are 512 bytes of 4-bit
     * pixels (32 by 32 halved) plus a 16-entry, 4-byte color table, spanning offset+0x36 to
     * offset+0x276.
     */
    public final void attach(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
        palette.attach(data, offset + 0x36); // palette (576 bytes)
    }

    public final ChipPalette getPalette() {
        return palette;
    }
}
