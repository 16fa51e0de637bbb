/*
 * Browses VS data files in two modes chosen by main. With path arguments it finds save files under
 * those paths and writes one CSV row per active team to standard output; with no arguments it
 * opens a MainFrame window around a CarB instance. load reads a file into a fresh SaveData and
 * replaces the current one only on success, so a failed load keeps the earlier data and records a
 * message that getError returns. exportCsv and drawImage both read whatever SaveData is current.
 */
package jp.or.belverix.nasb.chp.carb;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import jp.or.belverix.nasb.chp.SaveData;
import jp.or.belverix.nasb.chp.Squad;
import jp.or.belverix.nasb.chp.UnitData;

/**
 * 対戦データブラウザ "CarB"
 */
public class CarB
{
    /** ロード済みセーブデータ*/
    private SaveData saveData;
    
    /**
     * Message from the most recent load; set to null when a load begins and left null on success.
     */
    private String error;
    
    /**
     * 使い方を標準エラー出力に表示して終了する。
     */
    private static void printUsage()
    {
        System.err.println("CarB : 対戦データブラウザ for Carnage Heart PORTABLE (ver.0.0.3)");
        System.err.println("[コマンドラインモード]");
        System.err.println("    引数: ファイル名 (複数指定可能)");
        System.err.println("    # 標準出力に、対戦ファイルの内容をCSV形式で出力します。");
        System.err.println("[GUIモード]");
        System.err.println("    # 引数を指定しないと、GUIが立ち上がります。");
        
        // Exits with status 0 after printing, so the caller never continues past this call.
        System.exit(0);
    }

    public final String getError()
    {
        return error;
    }

    /**
     * 画像をドローする。
     * @param img 出力先のイメージ
     */
    public final void drawImage(BufferedImage img)
    {
        // With nothing loaded, only the 32x32 top-left area is cleared to 0, which is the same
        // area ImageTile.drawTo would paint.
        if (saveData == null) {
            int w = img.getWidth();
            int h = img.getHeight();
            for (int y = 0; y < 32; ++y) {
                for (int x = 0; x < 32; ++x) {
                    if (x < w && y < h) {
                        img.setRGB(x, y, 0);
                    }
                }
            }
        } else {
            // Only the first squad's picture is drawn, whether or not that squad is active.
            saveData.getSquad(0).getImage().drawTo(img);
        }
    }
    
    /**
     * セーブデータの中身をCSV形式で出力する。
     * @param out 出力先
     * @param path パス名
     * @param isFirst まだ出力したことがなければ・・・true を、すでにしていれば・・・false
     */
    public final void exportCsv(PrintStream out, String path, boolean isFirst)
    {
        Squad sq;
        UnitData ud;
        
        if (saveData == null) return;
        
        // The header names 48 columns: the file, the team name, the comment column, and 15 columns
        // for each of the three parts.
        if (isFirst) {
            out.println("ファイル名,チーム名,オーナー,OKE名1,CODE1,カテゴリ1,機種1,武器1_1,武器1_2,武器1_3,武器1_4,武器1_5,装甲厚1,追加装甲1,OP1_1,OP1_2,OP1_3,OP1_4,OKE名2,CODE2,カテゴリ2,機種2,武器2_1,武器2_2,武器2_3,武器2_4,武器2_5,装甲厚2,追加装甲2,OP2_1,OP2_2,OP2_3,OP2_4,OKE名3,CODE3,カテゴリ3,機種3,武器3_1,武器3_2,武器3_3,武器3_4,武器3_5,装甲厚3,追加装甲3,OP3_1,OP3_2,OP3_3,OP3_4");
        }
        for (int i = 0; i < Squad.SQUAD_COUNT; ++i) {
            sq = saveData.getSquad(i);
            if (!sq.isActive()) continue;
            
            out.print(csvField(path));
            // TeamPanel を参照
            out.print(","
                      + csvField(sq.getTeamName())
                      );
            out.print(","
                      + csvField(sq.getComment())
                      );
            for (int j = 0; j < 3; ++j) {
                int part_index = sq.getPartIndex(j);
                // getPartIndex returns -1 for an invalid stored index, so that part prints as
                // empty columns instead of reading a unit.
                ud = (part_index == -1) ? null : saveData.getPart(part_index);
                
                if (ud != null) {
                    out.print(","
                              + csvField(ud.getName()));
                    out.print(","
                              + csvField(ud.getCode()));
                    out.print(","
                              + ud.getMoveTypeShort());
                    out.print(","
                              + ud.getCharacterName());
                    for (int k = 0; k < 5; ++k) {
                        out.print(","
                                  + ud.getWeaponShort(k));
                    }
                    out.print(","
                              + Integer.toString(ud.getWeight()) + "mm");
                    out.print(","
                              + ud.getArmorShort());
                    
                    for (int k = 0; k < 4; ++k) {
                        out.print(","
                                  + ud.getEquipmentShort(k));
                    }
                } else {
                    // Fifteen commas give the fifteen empty fields that a present part would fill,
                    // which keeps the later columns aligned.
                    out.print(",,,,,,,,,,,,,,,");
                }
            }
            out.println();
        }
    }
    
    /**
     * CSV の1項目を返す。カンマ、ダブルクォート、改行を含む値はダブルクォートで囲む。
     * @param value 値
     * @return CSV の項目
     */
    private static String csvField(String value)
    {
        // Values with no comma, quote, CR or LF pass unchanged. Otherwise quotes are doubled and
        // the whole value is wrapped, so a,"b" becomes "a,""b""".
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0
            && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
    
    /**
     * セーブデータをロードする。
     * @param p ロード元
     * @return 成功時・・・true を、失敗時・・・false を返す。
     */
    public final boolean load(File p)
    {
        this.error = null;
        
        // The name, type and size are checked before opening, so most files that are not save
        // files fail without being read.
        if (! SaveData.isSaveFile(p)) {
            this.error = "VSデータファイルではありません。";
            return false;
        }
        
        InputStream inp = null;
        byte[] buf = new byte[SaveData.COMBATDATASIZE];
        int r, readed;
        r = 0; readed = 0;
        
        try {
            inp = new FileInputStream(p);
            do {
                // read may return fewer bytes than requested, so this loops until the buffer is
                // full or the stream ends.
                if ((r = inp.read(buf, readed, buf.length - readed)) <= 0) {
                    break;
                }
                readed += r;
            } while (readed != buf.length);
            
            // Leftover bytes or a short read mean the content does not have the exact save size.
            if (inp.available() > 0 || readed != buf.length) {
                this.error = "VSデータファイルではありません。";
                return false;
            }
        } catch (IOException e) {
            this.error = "VSデータファイルの読み込みに失敗しました。";
            return false;
        } finally {
            if (inp != null) {
                try {
                    inp.close();
                } catch (IOException e) {}
                inp = null;
            }
        }
        
        // A new SaveData is filled first, so saveData is replaced only when its size and checksum
        // checks pass.
        SaveData sd = new SaveData();
        if (sd.load(buf) != 0) {
            this.error = "VSデータファイルが破損しています。";
            return false;
        }
        saveData = sd;
        
        return true;
    }
    
    /**
     * SaveData の参照を取得する。
     * @return ロード済みセーブデータ
     */
    public final SaveData getSaveData()
    {
        return saveData;
    }
    
    /**
     * 指定したディレクトリ以下にあるセーブファイルを再帰的に検索する。
     * @param list 結果
     * @param dir 検索開始ディレクトリ
     * @param depth 再帰の深さ
     */
    private static void scanFiles(Set list, File dir, int depth)
    {
        // Paths nested ten or more levels below the starting path are skipped, which bounds the
        // recursion.
        if (depth >= 10) return;
        
        if (dir.isDirectory()) {
            File[] dirs = dir.listFiles();
            // listFiles returns null when the directory cannot be listed; that directory is then
            // skipped.
            if (dirs == null) return;
            
            for (int i = 0; i < dirs.length; ++i) {
                scanFiles(list, dirs[i], depth + 1);
            }
        } else if (SaveData.isSaveFile(dir)) {
            list.add(dir);
        }
    }
    
    /**
     * 指定したパスを解析し、ディレクトリだった場合は再帰的に検索をかけてVSデータファイルを検索する。
     * @param list 検索結果を格納するリスト
     * @param path パス名
     */
    private static void collectSaveFiles(Set list, File path)
    {
        scanFiles(list, path, 0);
    }
    
    /**
     * コマンドラインモードで実行する。
     */
    private static void run(String[] args)
    {
        CarB car = new CarB();
        
        LinkedList files = new LinkedList();
        for (int i = 0; i < args.length; ++i) {
            // main sends any argument starting with '-' to printUsage before run is reached, so in
            // that flow this branch collects nothing.
            if (args[i].matches("^-.*")) {
                // options ...
            } else {
                files.add(args[i]);
            }
        }
        
        // get path names
        TreeSet targets = new TreeSet();
        Iterator ii = files.iterator();
        while (ii.hasNext()) {
            File file = new File((String)ii.next());
            // Paths that name neither a directory nor a file, such as missing ones, are skipped
            // without a message.
            if (! (file.isDirectory() || file.isFile())) {
                continue;
            }
            collectSaveFiles(targets, file);
        }
        
        // load files
        Iterator iii = targets.iterator();
        // The header goes with the first file that loads; files that fail before it do not use it
        // up.
        boolean first = true;
        boolean error = false;
        while (iii.hasNext()) {
            File path = (File)iii.next();
            boolean loadOk = car.load(path);
            if (!loadOk) {
                System.err.println(car.getError());
                // A failure is recorded, but the remaining files are still processed; the exit
                // status is set only at the end.
                error = true;
                continue;
            }
            car.exportCsv(System.out, path.getPath(), first);
            first = false;
        }
        
        if (error) {
            // Exits with status 1, after all output, if any file failed to load.
            System.exit(1);
        }
    }
    
    private static void launchGui()
    {
        CarB car = new CarB();
        MainFrame mf = new MainFrame(car, "かるび");
        mf.setVisible(true);
    }
    
    public static void main(String[] args)
    {
        boolean useUsage = false;
        int fcount = 0;
        
        if (args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                // Any argument beginning with '-' selects the usage text, even when paths are also
                // given.
                if (args[i].matches("^-.*")) {
                    // usage ...
                    useUsage = true;
                } else {
                    ++fcount;
                }
            }
        }
        
        if (useUsage) {
            printUsage();
        } else if (fcount > 0) {
            run(args);
        } else {
            launchGui();
        }
    }
}
