/*
 * Turns an image into emblem save data: the command line or a GUI frame uses an instance of this
 * class to load an image, import it and write the file. importImage loads a fresh template emblem
 * from a class resource and writes up to 32x32 pixels into page 0's palette, turning a chosen
 * transparent color into 0. writeFile gets the bytes from the emblem, which recomputes its
 * checksum. Most public steps clear the shared error field, and loadImage and importImage also
 * clear warning, so callers read getError or getWarning right after the call they care about.
 * getBytes and writeFile rely on emblem, which is set only by a successful importImage.
 */
package jp.or.belverix.nasb.chp.carpe;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import jp.or.belverix.nasb.chp.EmblemData;

/**
 * エンブレム作成ツールです。<br/>
 */
public class CarPE {

    private String   error;            // エラーメッセージ
    private String   warning;          // 警告メッセージ

    private EmblemData emblem;         // エンブレムデータ
    /**
     * Ranges from 0 to 6: 0 chooses no color, 1 to 4 sample a corner, 5 means black and 6 means
     * purple, as applied in importImage.
     */
    private int        transparentMode = 0;

    /**
     * The class whose resources hold TEMPLATE.CHP.
     */
    static Class loaderClass = CarPE.class;
    

    // コマンドラインオプションの使用法を表示します。
    private static void printUsage() {
        // Ends the process with status 0 after printing, including when it is called for a bad
        // argument.
        System.err.println("CarPE : エンブレム作成ツール for Carnage Heart PORTABLE (ver.0.2.1)");
        System.err.println("[コマンドラインモード]");
        System.err.println("  引数1: 画像ファイル名");
        System.err.println("  引数2: 出力ファイル名 (省略可能)");
        System.err.println("    # 出力ファイル名を省略すると、EMBLEM.CHPというファイルに出力します。");
        System.err.println("  <オプション>");
        System.err.println("      -tl 入力画像の左上のドットを透明色として扱います。");
        System.err.println("      -tr 入力画像の右上のドットを透明色として扱います。");
        System.err.println("      -bl 入力画像の左下のドットを透明色として扱います。");
        System.err.println("      -br 入力画像の右下のドットを透明色として扱います。");
        System.err.println("      -b  入力画像の黒を透明色として扱います。");
        System.err.println("      -p  入力画像の紫を透明色として扱います。");
        System.err.println("      -h  ヘルプを表示");
        System.err.println("[GUIモード]");
        System.err.println("    # 引数を指定しないと、GUIが立ち上がります。");
        System.exit(0);
    }


    /**
     * 透明色の扱い方式を設定します。
     * 
     * @param mode 透明色の扱い方式 (0～6)
     */
    public final void setTransparentMode(int mode) {
        // Values outside 0 to 6 are ignored, and the previous mode stays.
        if (0 <= mode && mode < 7) {
            transparentMode = mode;
        }
    }


    // 'EMBLEM.CHP', 'EMBLEM1.CHP', 'EMBLEM2.CHP' などの文字列を取得します。
    private static String emblemFileName(int number) {
        // Zero or a negative number gives the bare name; 3 gives EMBLEM3.CHP.
        if (number <= 0) {
            return "EMBLEM.CHP";
        }
        return new StringBuffer("EMBLEM").append(number).append('.').append("CHP").toString();
    }


    // 出力ファイルを作成します。
    private static File openOutputFile(String userfile) {
        File outputFile = null;
        try {
            // 出力ファイル名が指定されていない場合は、未使用の名前で新規作成する
            if (userfile == null) {
                // createNewFile succeeds only for a name not yet on disk, so the first free name
                // from EMBLEM.CHP through EMBLEM99.CHP is taken; if all 100 exist, null is
                // returned.
                for (int i = 0; i < 100; i++) {
                    String fileName = emblemFileName(i);
                    File f = new File(fileName);
                    if (f.createNewFile()) {
                        outputFile = f;
                        break;
                    }
                }
            } else {
                File f = new File(userfile);
                // An existing writable file is reused and will be overwritten; otherwise the file
                // must be creatable.
                if (f.canWrite() || f.createNewFile()) {
                    outputFile = f;
                }
            }
        } catch (IOException e) {
            // 無視
        }
        // A null result here, from no free name, no permission or an IOException, makes writeFile
        // report an error.
        return outputFile;
    }



    // テンプレートを読み込みます。
    private boolean loadTemplate() {
        error = null;

        // The buffer matches EmblemData's fixed size.
        byte[] chp = new byte[253082];
        InputStream template = null;
        try {
            template = loaderClass.getResource("TEMPLATE.CHP").openStream();
            // read may return fewer bytes than asked for, so p accumulates the total until the
            // buffer is full.
            for (int p = 0, n; (n = template.read(chp, p, 253082 - p)) != 0; ) {
                if ((p += n) == 253082) {
                    break;
                }
            }
            // Bytes still available after 253082 have been read mean the template is longer than
            // an emblem.
            if (template.available() > 0) {
                // テンプレートのサイズが異常
                error = "テンプレートファイルのサイズが異常です。";
            }
        } catch (IOException ioerr) {
            error = "テンプレートファイルの読み込みに失敗しました。";
            return false;
        } finally {
            if (template != null) {
                try {
                    template.close();
                } catch (IOException e) {
                    // 無視
                }
            }
        }

        EmblemData em = new EmblemData();
        // load checks the stored checksum, so an altered template is rejected here, and emblem
        // keeps its old value on failure.
        if (em.load(chp) != 0) {
            error = "テンプレートファイルが破損しています。";
            return false;
        }
        emblem = em;

        return true;
    }



    /**
     * 画像ファイルをイメージとして読み込みます。
     * 
     * @param path 画像ファイルの位置
     * @return イメージ
     */
    public final BufferedImage loadImage(File path) {
        error = null;
        warning = null;

        // ファイルチェック
        if (!path.canRead()) {
            // Unreadable or missing files stop here, before ImageIO is tried.
            error = new StringBuffer("ファイル(").append(path.getName()).append(")が読めません。").toString();
            return null;
        }

        // 画像ファイルの読み込み
        BufferedImage ret = null;
        try {
            ret = ImageIO.read(path);
            // ImageIO.read returns null when no installed reader accepts the format.
            if (ret == null) {
                error = new StringBuffer("ファイル(").append(path.getName()).append(")は対応していない画像形式です。").toString();
                return null;
            }
        } catch (Exception err) {
            // Any exception, not only IOException, is turned into a message with its detail on a
            // second line.
            error = new StringBuffer("ファイル(").append(path.getName()).append(")の読み込みに失敗しました。").append("\n").append(err.getMessage()).toString();
            return null;
        }

        // サイズチェック
        int width = ret.getWidth();
        int height = ret.getHeight();
        // Size mismatches are only warnings, and the image is still returned; importImage later
        // ignores pixels past 32 and fills the missing ones with 0.
        if (width > 32) {
            warning = "画像ファイルの幅が32を超えています。超えている分は無視されます。";
        } else if (width < 32) {
            warning = "画像ファイルの幅が32未満です。不足分は透明になります。";
        }
        if (height > 32) {
            // The height warning is appended on a new line, so a 40x20 image yields both messages.
            warning = new StringBuffer((warning != null)? warning + '\n' : "")
                .append("画像ファイルの高さが32を超えています。超えている分は無視されます。").toString();
        } else if (height < 32) {
            warning = new StringBuffer((warning != null)? warning + '\n' : "")
                .append("画像ファイルの高さがが32未満です。不足分は透明になります。").toString();
        }

        return ret;
    }


    /**
     * エラーの場合はエラーメッセージを、それ以外の場合は null を返します。
     * 
     * @return エラーメッセージ
     */
    public final String getError() {
        return error;
    }


    /**
     * 警告の場合警告メッセージを、それ以外の場合は null を返します。
     * 
     * @return 警告メッセージ
     */
    public final String getWarning() {
        return warning;
    }


    /**
     * イメージからエンブレムデータを作成します。
     * 
     * @param source 入力イメージ
     * @return 正しくインポートできた場合は true、それ以外の場合は false
     */
    public final boolean importImage(BufferedImage source) {
        error = null;
        warning = null;

        // 空データを読み込み
        if (!loadTemplate()) {
            return false;
        }

        // 透明色の設定
        int width = source.getWidth();
        int height = source.getHeight();
        // With mode 0 the value stays 0, which matches only pixels whose ARGB is exactly 0.
        int transparent = 0;
        // An empty image skips sampling, so the corner lookups cannot go out of range.
        if (width > 0 && height > 0) {
            switch (transparentMode) {
                case  1:  // TL (top-left)
                    // The comparison below uses full ARGB including alpha, so a pixel becomes
                    // transparent only if it matches the sampled corner exactly.
                    transparent = source.getRGB(0, 0);
                    break;
                case  2:  // TR
                    transparent = source.getRGB(width - 1, 0);
                    break;
                case  3:  // BL
                    transparent = source.getRGB(0, height - 1);
                    break;
                case  4:  // BR
                    transparent = source.getRGB(width - 1, height - 1);
                    break;
                case  5:  // B (black)
                    // Opaque black and opaque magenta are fixed ARGB values; the same color with
                    // any other alpha does not match.
                    transparent = 0xff000000;
                    break;
                case  6:  // P (purple)
                    transparent = 0xffff00ff;
                    break;
                default:
                    break;
            }
        }

        // 描画
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int p;
                // Pixels beyond the image's width or height become 0, the same value used for
                // transparent ones.
                if (x < width && y < height) {
                    p = source.getRGB(x, y);
                    if (p == transparent) {
                        p = 0;
                    }
                } else {
                    p = 0;
                }
                // The ARGB int is split into red, green, blue and an unsigned alpha; for
                // 0x80FF8000 that gives 255, 128, 0 and 128.
                boolean r = emblem.getPage(0).getPalette().setPixel(x, y, (p >> 16) & 0xff, (p >> 8) & 0xff, (p >> 0) & 0xff, p >>> 24);
                // A false result from setPixel is reported only once; warning was cleared above,
                // so any warning from loadImage is not kept here.
                if (!r && warning == null) {
                    warning = "画像ファイルの色数が透明色以外に15を超えました。超えている分は透明になります。";
                }
            }
        }

        return true;
    }


    /**
     * エンブレムデータのバイトデータを取得します。
     * 
     * @return エンブレムデータ
     */
    public final byte[] getBytes() {
        // Needs a prior successful importImage, and toBytes refreshes the checksum on each call.
        return emblem.toBytes();
    }


    /**
     * 既定面の指定座標の画素値を取得します。
     * 
     * @param x x座標
     * @param y y座標
     * @return 画素値 (エンブレムデータが無い場合は 0)
     */
    public final int getPixel(int x, int y) {
        // Returns 0 before any template has been loaded.
        return (emblem != null)? emblem.getPage(0).getPalette().getPixel(x, y) : 0;
    }


    /**
     * エンブレムデータをファイルに出力します。
     * 
     * @param path 出力先
     * @return 正常に終了した場合は true、それ以外は false
     */
    public final boolean writeFile(File path) {
        error = null;
        // A null path, such as when openOutputFile found no name, falls through to the error with
        // an empty file name.
        if (path != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                out.write(getBytes());
                // The finally block still closes the stream before true reaches the caller.
                return true;
            } catch (IOException e) {
                // エラー
            } finally {
                try {
                    // If the stream was never opened, out is null and the resulting exception is
                    // absorbed by the empty catch.
                    out.close();
                } catch (Exception err) {}
            }
        }
        // Reached on a null path or an IOException, since the success path has already returned.
        error = new StringBuffer("ファイル(").append((path != null) ? path.getName() : "").append(")が出力できません。").toString();
        return false;
    }


    // コマンドライン モードの処理を実行します。
    private static void run(String srcpath, String dstpath, int transparent) {
        if (srcpath == null) {
            // printUsage exits, so execution does not continue with a null path.
            printUsage();      // 中で System.exit(0)
        }
        CarPE app = new CarPE();

        // 透明色の設定
        app.setTransparentMode(transparent);

        // 入力ファイルの読み込み
        BufferedImage source = app.loadImage(new File(srcpath));
        if (source == null) {
            System.err.println(new StringBuffer("ERROR: ").append(app.getError()).toString());
            System.exit(1);
        }
        // Printed now because importImage clears warning before it runs.
        if (app.warning != null) {
            System.err.println(new StringBuffer("WARNING: ").append(app.getWarning()).toString());
        }

        // エンブレムデータ作成
        if (!app.importImage(source)) {
            System.err.println(new StringBuffer("ERROR: ").append(app.getError()).toString());
            // Exit status 1 marks any failure, while success is reported on stderr with no
            // explicit exit.
            System.exit(1);
        }
        if (app.getWarning() != null) {
            System.err.println(new StringBuffer("WARNING: ").append(app.getWarning()).toString());
        }

        // データ出力
        File outputFile = openOutputFile(dstpath);
        if (app.writeFile(outputFile)) {
            System.err.println(new StringBuffer("SUCCESS: エンブレムが対戦用セーブデータ ").append(outputFile.getName()).append(" に出力されました。").toString());
        } else {
            System.err.println(new StringBuffer("ERROR: ").append(app.getError()).toString());
            System.exit(1);
        }
    }


    /**
     * Hands a fresh instance to the window and shows it.
     */
    private static void showGui() {
        CarPE app = new CarPE();
        CarPEFrame gui = new CarPEFrame(app, "かるぺ");
        gui.setVisible(true);
    }


    /**
     * @param args 引数
     */
    public static void main(String[] args) {
        boolean help = false;           // 不正入力かヘルプリクエストの場合
        String srcpath = null, dstpath = null;
        // A later transparency option overrides an earlier one, so "-b -tl" ends in mode 1.
        int transparentMode = 0;        // 透明色の扱い方式

        // 引数処理
        if (args.length > 0) {
            // 引数 > 0 ならコマンドライン モードとする
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-tl")) {
                    transparentMode = 1;
                } else if (args[i].equals("-tr")) {
                    transparentMode = 2;
                } else if (args[i].equals("-bl")) {
                    transparentMode = 3;
                } else if (args[i].equals("-br")) {
                    transparentMode = 4;
                } else if (args[i].equals("-b")) {
                    transparentMode = 5;
                } else if (args[i].equals("-p")) {
                    transparentMode = 6;
                } else if (args[i].matches("^-.*")) {
                    // 未知のオプション、または -h
                    help = true;
                    // Any other dash argument, including -h, shows usage and stops parsing.
                    break;
                } else if (srcpath == null) {
                    // The first plain argument is the image and the second is the output file.
                    srcpath = args[i];
                } else if (dstpath == null) {
                    dstpath = args[i];
                } else {
                    // 引数が多すぎる場合
                    help = true;
                    // A third plain argument is treated as a usage error.
                    break;
                }
            }
        }

        // Arguments that are only options, such as "-b", leave srcpath null and open the GUI
        // instead of running the command line mode.
        if (help) {
            printUsage();
        } else if (srcpath != null) {
            // コマンド ライン モード
            run(srcpath, dstpath, transparentMode);
        } else {
            // GUI モード
            showGui();
        }
    }

}
