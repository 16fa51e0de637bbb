/*
 * Shows a fixed-size window where an image is loaded, converted by the given CarPE instance into a
 * 32×32 emblem preview, and written out to a file. An image arrives from the load button, the File
 * menu or a drop onto the image panel, and each route ends in loadFile. loadFile hands the image
 * to CarPE, records it through setPreviewImage, and then refreshPreview copies CarPE's pixels into
 * emblemImage for painting. Changing a transparency radio item reruns refreshPreview with the new
 * mode. Saving asks CarPE to write the emblem to the chosen file. Per-user preferences keep the
 * last load and save folders and the overwrite-confirmation flag.
 */
package jp.or.belverix.nasb.chp.carpe;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.TransferHandler;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import jp.or.belverix.nasb.Util;
import jp.or.belverix.nasb.ExtensionFileFilter;

/**
 * CarPEのGUIクラス。
 *
 */
public final class CarPEFrame
        extends JFrame
        implements ActionListener, ItemListener {
    /**
     * メニューバーの要素です。
     */
    private JMenu
            fileMenu,
            optionMenu;
    /**
     * 「ファイル(F)」メニューの各項目です。
     */
    private JMenuItem
            loadItem,
            saveItem,
            exitItem;
    /**
     * 「オプション(O)」メニューの各項目です。
     */
    private JRadioButtonMenuItem
            transparentNoneItem,
            transparentUpperLeftItem,
            transparentUpperRightItem,
            transparentLowerLeftItem,
            transparentLowerRightItem,
            transparentBlackItem,
            transparentPurpleItem;
    /**
     * Whether saving asks before replacing an existing file; its initial state comes from the
     * stored "overwriteConfirm" preference, and itemStateChanged writes each change back.
     */
    private JCheckBoxMenuItem
            overwriteConfirmItem;
    /**
     * 「ヘルプ(H)」メニューの各項目です。
     */
    private JMenuItem
            aboutItem;
    /**
     * 下部のボタンです。
     */
    private JButton
            loadButton = createButton("画像読込", null),
            saveButton = createButton("エンブレム書出", null);

    /**
     * エンブレム生成クラスのインスタンスです。
     */
    private CarPE
            carPE;

    /**
     * 読み込んだ画像です。
     */
    private BufferedImage
            previewImage;

    /**
     * エンブレムの画像です。
     */
    private BufferedImage
            emblemImage = new BufferedImage(32,
            32, BufferedImage.TYPE_INT_ARGB);

    /**
     * 画像が無いときに表示する画像です。
     */
    private BufferedImage
            defaultImage;

    /**
     * 背景画像です。
     */
    private BufferedImage
            backgroundImage;

    /**
     * 画像の読み込みとエンブレムの出力に使うファイル選択ダイアログです。
     */
    private JFileChooser
            loadChooser,
            saveChooser;

    /**
     * 使用するフォントです。
     */
    private Font
            font;

    /**
     * このクラスの設定です。
     */
    private Preferences
            preferences;

    /**
     * Central panel that paints the background, the preview and the drop target; it is created in
     * the constructor before initialize, which installs the transfer handler on it.
     */
    private JPanel imagePanel;

    /**
     * このクラスの新しいインスタンスを生成します。
     *
     * @param carPE 対応するCarPEクラスのインスタンス。
     * @param title ウィンドウのタイトル。
     */
    public CarPEFrame(CarPE carPE, String title) {
        // The button fields were already built by their initializers before this line runs, so
        // createButton must not rely on anything assigned in this constructor.
        super(title);

        defaultImage = Util.loadImage(CarPE.class,
                "no_image.png");
        backgroundImage = Util.loadImage(CarPE.class,
                "carpe_bg.png");

        loadChooser = new JFileChooser();
        saveChooser = new JFileChooser();

        // The panel paints itself, so the preview updates whenever previewImage or emblemImage
        // change and a repaint follows.
        imagePanel = new JPanel(new BorderLayout()) {
            public final void paintComponent(Graphics graphics) {
                BufferedImage image = (previewImage == null)
                        ? defaultImage : emblemImage;
                // The image is centered horizontally and centered vertically in the area below a
                // 55-pixel top band; for a 200×255 panel and a 32×32 image, x = (200-32)/2 = 84
                // and y = (255-55-32)/2 + 55 = 139.
                int x = (getWidth() - image.getWidth()) / 2,
                        y = (getHeight() - 55 - image.getHeight()) / 2 + 55;

                graphics.drawImage(backgroundImage, 0, 0, null);
                graphics.drawImage(image, x, y, null);
            }
        };

        this.carPE = carPE;
        this.initialize();
    }

    /**
     * このクラスを初期化します。
     */
    private void initialize() {
        // The background image decides the window size, so it must load before this runs; the
        // extra 50 pixels of height leave room for the button row and menu bar.
        int width = backgroundImage.getWidth(),
                height = backgroundImage.getHeight();

        // プログラムの基本設定。
        this.setSize(width, height + 50);
        this.setResizable(false);
        this.setLocationRelativeTo(null);

        this.setIconImage(Util.loadImage(CarPE.class,
                "chp_icon16.png"));

        // フォントを設定。
        this.font = new Font(Util.findFontFamily(new String[]{
                    "MS UI Gothic", "sansserif"
                }), Font.PLAIN,
                14);
        this.loadButton.setFont(this.font);
        this.saveButton.setFont(this.font);
        this.setFont(this.font);

        // ドロップされたファイルを処理するTransferHandlerを設定。
        this.imagePanel.setTransferHandler(new TransferHandler() {
            // Only announces whether a drop could be accepted: any file-list flavor or any text
            // flavor counts, even though importData later accepts text only when it is a URI list.
            public final boolean canImport(JComponent component,
                    DataFlavor[] flavors) {
                if (flavors == null) {
                    // flavorsがnullなら受け付けない。
                    return false;
                }
                for (int i = 0; i < flavors.length; i++) {
                    if (flavors[i].isFlavorJavaFileListType()) {
                        // ファイルを受け付ける。
                        return true;
                    } else if (flavors[i].isFlavorTextType()) {
                        // テキストを受け付ける。
                        return true;
                    }
                }
                // 受け付けない。
                return false;
            }

            // Takes the first file of a file list, or the first URI of a "text/uri-list" string,
            // and loads it through loadFile; any other payload, or any exception raised while
            // reading or converting it, makes the drop fail with false.
            public final boolean importData(JComponent component,
                    Transferable tr) {
                // importするデータ。
                // 1. File型のList
                // 2. 1 URI形式
                List<File> files = null;

                try {
                    DataFlavor[] flavors = tr.getTransferDataFlavors();

                    if (flavors == null) {
                        return false;
                    }

                    for (int i = 0; i < flavors.length; i++) {
                        if (flavors[i].isFlavorJavaFileListType()) {
                            // ドロップされたデータを処理する。
                            files = (List<File>) tr.getTransferData(
                                    flavors[i]);
                            break;
                        } else if (flavors[i].isFlavorTextType()
                                && flavors[i].isMimeTypeEqual(
                                "text/uri-list")) {
                            if (flavors[i].getRepresentationClass()
                                    == String.class) {
                                String data = (String) tr.getTransferData(
                                        flavors[i]);

                                // Splitting on a single whitespace character leaves empty tokens
                                // between adjacent separators, as with "\r\n", and the loop below
                                // skips those.
                                String[] paths = data.split("\\s");

                                for (int j = 0; j < paths.length; j++) {
                                    if (paths[j].equals("")) {
                                        // 空行は無視する。
                                        continue;
                                    } else {
                                        // 1つ目の要素のみ処理する。
                                        List<File> tmp = new LinkedList<File>();

                                        // The token must be an absolute file URI; a malformed or
                                        // non-file URI throws here and ends in the catch below.
                                        tmp.add(new File(new URI(paths[j])));

                                        files = tmp;

                                        break;
                                    }
                                }
                                if (files != null) {
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed transfer is reported to Swing as a rejected drop and no message is
                    // shown.
                    return false;
                }

                // Only the first dropped file is loaded; the rest of a multi-file drop is ignored.
                if (files == null || files.isEmpty()
                        || !(files.get(0) instanceof File)) {
                    // ドロップされたのがファイルでないなら受け付けない。
                    return false;
                } else {
                    // ドロップされたファイルを画像として読み込む。
                    loadFile(files.get(0));
                    return true;
                }
            }
        });
        this.imagePanel.setToolTipText("ここに画像ファイルをドロップでき"
                + "ます。");

        // ユーザーの設定を読み込む。
        this.preferences = Preferences.userNodeForPackage(CarPE.class);

        // メニューを設定。
        this.buildMenus();

        // ウィンドウの閉じるボタンを設定。
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Two equal cells hold the load and save buttons side by side under the image panel.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));

        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.getContentPane().add(this.imagePanel, BorderLayout.CENTER);
        buttonPanel.add(this.loadButton);
        buttonPanel.add(this.saveButton);

        // Must come after buildMenus, because setPreviewImage uses saveItem and the transparency
        // items that buildMenus creates; with null it disables saving and transparency options.
        this.setPreviewImage(null);

        String defaultDir = Util.getUserDir(),
                defaultSaveDir = Util.getUserDir();

        // Both choosers reopen in the folder stored by the last confirmed dialog, or in the user
        // directory when nothing is stored yet.
        String loadDir = this.preferences.get("loadDir", defaultDir),
                saveDir = this.preferences.get("saveDir", defaultSaveDir);

        this.loadChooser.setCurrentDirectory(new File(loadDir));
        this.loadChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{
                    "png", "gif", "jpg", "bmp"
                }));

        this.saveChooser.setCurrentDirectory(new File(saveDir));
        this.saveChooser.addChoosableFileFilter(new ExtensionFileFilter(
                new String[]{
                    "chp"
                }));

    }

    /**
     * Records the loaded image and sets the save controls and transparency options to match. When
     * any pixel in the top-left area of up to 32×32 is fully transparent, the transparency options
     * are disabled, so an image with its own transparency keeps the "none" mode.
     */
    private void setPreviewImage(BufferedImage previewImage) {
        this.previewImage = previewImage;
        this.saveButton.setEnabled(previewImage != null);
        this.saveItem.setEnabled(previewImage != null);
        if (this.previewImage != null) {
            int sx = this.previewImage.getWidth();
            int sy = this.previewImage.getHeight();

            if (sx > 32) {
                sx = 32;
            }
            if (sy > 32) {
                sy = 32;
            }
            // 透明なピクセルを含む画像では透明色の置換を無効にする。
            for (int y = 0; y < sy; y++) {
                for (int x = 0; x < sx; x++) {
                    // Masks out the alpha byte, so only pixels with alpha 0 count; for example
                    // 0x00FF0000 gives 0 and stops the scan, while 0x01FF0000 does not.
                    if ((this.previewImage.getRGB(x, y) & 0xff000000)
                            == 0x00000000) {
                        this.setTransparentOptionsEnabled(false);
                        return;
                    }
                }
            }
        }
        // Reached when no transparent pixel was found, or when the image is null; the options are
        // enabled only when an image exists.
        this.setTransparentOptionsEnabled(this.previewImage != null);
    }

    /**
     * メニューバーを設定します。
     */
    private void buildMenus() {
        // JMenuBarを生成。
        JMenuBar menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);

        // 各メニューを生成。
        menuBar.add(this.fileMenu = new JMenu("File"));
        this.fileMenu.add(this.loadItem = new JMenuItem("Load",
                KeyEvent.VK_L));
        this.fileMenu.add(this.saveItem = new JMenuItem("Save",
                KeyEvent.VK_S));

        this.fileMenu.addSeparator();
        this.fileMenu.add(this.exitItem = new JMenuItem("Exit",
                KeyEvent.VK_X));

        menuBar.add(this.optionMenu = new JMenu("Option"));

        this.optionMenu.add(this.transparentNoneItem
                = new JRadioButtonMenuItem("透明色への置換：無し", true));
        this.optionMenu.add(this.transparentUpperLeftItem
                = new JRadioButtonMenuItem("透明色への置換：左上"));
        this.optionMenu.add(this.transparentUpperRightItem
                = new JRadioButtonMenuItem("透明色への置換：右上"));
        this.optionMenu.add(this.transparentLowerLeftItem
                = new JRadioButtonMenuItem("透明色への置換：左下"));
        this.optionMenu.add(this.transparentLowerRightItem
                = new JRadioButtonMenuItem("透明色への置換：右下"));
        this.optionMenu.add(this.transparentBlackItem
                = new JRadioButtonMenuItem("透明色への置換：黒"));
        this.optionMenu.add(this.transparentPurpleItem
                = new JRadioButtonMenuItem("透明色への置換：紫"));
        this.optionMenu.addSeparator();
        this.optionMenu.add(this.overwriteConfirmItem
                = new JCheckBoxMenuItem("上書きの確認",
                this.preferences.getBoolean("overwriteConfirm", true)));

        // The group makes the seven transparency items mutually exclusive; when the selection
        // moves, the old item fires a DESELECTED event and the new one a SELECTED event.
        ButtonGroup group = new ButtonGroup();

        group.add(this.transparentNoneItem);
        group.add(this.transparentUpperLeftItem);
        group.add(this.transparentUpperRightItem);
        group.add(this.transparentLowerLeftItem);
        group.add(this.transparentLowerRightItem);
        group.add(this.transparentBlackItem);
        group.add(this.transparentPurpleItem);

        JMenu helpMenu = new JMenu("Help");
        menuBar.add(helpMenu);
        helpMenu.add(this.aboutItem = new JMenuItem("About",
                KeyEvent.VK_A));

        // The listener is attached to every menu but has empty handlers, so opening or closing
        // menus has no effect.
        MenuListener menuListener = new MenuListener() {
            /**
             * 選択時は何もしない。
             */
            public final void menuSelected(MenuEvent e) {
                /* 無処理 */
            }

            /**
             * 非選択時は何もしない。
             */
            public final void menuDeselected(MenuEvent e) {
                /* 無処理 */
            }

            /**
             * キャンセル時は何もしない。
             */
            public final void menuCanceled(MenuEvent e) {
                /* 無処理 */
            }
        };

        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);

            // Each menu gets the first letter of its title as mnemonic, so "File" gets F and
            // "Option" gets O.
            menu.addMenuListener(menuListener);
            // 念のため、ニーモニックを設定。
            menu.setMnemonic(menu.getText().charAt(0));

            // メニューアイテムを設定。
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);

                if (item != null) {
                    // 念のため、ニーモニックを設定。
                    if (item.getMnemonic() == 0) {
                        // Items built with an explicit key, such as Load with L, keep it; only
                        // items still without a mnemonic take the first character of their text.
                        item.setMnemonic(item.getText().charAt(0));
                    }
                    // アクションリスナとアイテムリスナを登録。
                    if (item instanceof JRadioButtonMenuItem
                            || item instanceof JCheckBoxMenuItem) {
                        // Toggle items report through itemStateChanged so state changes are seen,
                        // while plain items report through actionPerformed.
                        item.addItemListener(this);
                    } else {
                        item.addActionListener(this);
                    }

                }
            }
        }
    }

    /**
     * このメソッドはボタンを作成します。
     */
    private JButton createButton(String text, Icon icon) {
        // With no icon, the text becomes the label; with an icon, the text serves as action
        // command and tooltip and the margins are removed. Either way this frame receives the
        // clicks in actionPerformed.
        JButton result;

        if (icon == null) {
            result = new JButton(text);
        } else {
            result = new JButton(icon);

            result.setActionCommand(text);
            result.setToolTipText(text);
            result.setMargin(new Insets(0, 0, 0, 0));
        }

        result.addActionListener(this);

        return result;
    }

    /**
     * ファイル選択ボタン。
     */
    private void chooseLoadFile() {
        // A cancelled or closed dialog returns without changing the stored folder or the preview.
        final int choice = this.loadChooser.showOpenDialog(this);
        final File selectedFile;

        if (choice != JFileChooser.APPROVE_OPTION) {
            return;
        } else {
            // 最終ディレクトリを保存。
            this.preferences.put("loadDir",
                    this.loadChooser.getCurrentDirectory().getPath());
            selectedFile = this.loadChooser.getSelectedFile();
        }

        // このウィンドウの再描画を依頼。
        this.repaint();
        // Paints the window at once so the area under the closed dialog is redrawn before the
        // load, which may take time, runs.
        Graphics graphics = this.getGraphics();

        this.update(graphics);
        graphics.dispose();

        // 読み込みを予約する。
        EventQueue.invokeLater(new Runnable() {
            // Deferred with invokeLater so the pending repaint is handled before loadFile runs on
            // the event thread.
            public final void run() {
                loadFile(selectedFile);
            }
        });

        return;
    }

    /**
     * 出力ボタン。
     */
    private void chooseSaveFile() {
        File currentDirectory = this.saveChooser.getCurrentDirectory();

        // Each time the dialog opens, the suggested name is reset to EMBLEM.CHP in the last used
        // folder.
        this.saveChooser.setSelectedFile(
                new File(currentDirectory, "EMBLEM.CHP"));

        int choice = this.saveChooser.showSaveDialog(this);
        final File selectedFile;

        if (choice != JFileChooser.APPROVE_OPTION) {
            return;
        } else {
            // 最終ディレクトリを保存。
            this.preferences.put("saveDir",
                    this.saveChooser.getCurrentDirectory().getPath());
            selectedFile = this.saveChooser.getSelectedFile();
        }

        if (this.overwriteConfirmItem.isSelected()) {
            // ファイル上書きの確認を行う。
            if (selectedFile.exists()) {
                String message = "ファイル "
                        + selectedFile.getName() + " は既に存在します。上書きし"
                        + "ますか?",
                        title = "上書きの確認";

                // For OK_CANCEL_OPTION, OK returns 0, the same value as YES_OPTION, so OK
                // continues while Cancel or closing the dialog aborts the save.
                choice
                        = JOptionPane.showConfirmDialog(this, message, title,
                        JOptionPane.OK_CANCEL_OPTION);
                if (choice != JOptionPane.YES_OPTION) {
                    return;
                }
            }
        }

        // 書き出しを予約する。
        EventQueue.invokeLater(new Runnable() {
            public final void run() {
                saveFile(selectedFile);
            }
        });

        return;
    }

    /**
     * Enables or disables all seven transparency items together; disabling also selects "none",
     * and when that changes the selection, the change arrives at itemStateChanged, which calls
     * refreshPreview.
     */
    private void setTransparentOptionsEnabled(boolean enabled) {
        this.transparentNoneItem.setEnabled(enabled);
        this.transparentUpperRightItem.setEnabled(enabled);
        this.transparentUpperLeftItem.setEnabled(enabled);
        this.transparentLowerRightItem.setEnabled(enabled);
        this.transparentLowerLeftItem.setEnabled(enabled);
        this.transparentBlackItem.setEnabled(enabled);
        this.transparentPurpleItem.setEnabled(enabled);
        if (!enabled) {
            this.transparentNoneItem.setSelected(true);
        }
    }

    /**
     * Pushes the current transparency mode into CarPE, re-imports the preview image under that
     * mode, and copies the result into emblemImage. With no preview image it only sets the mode
     * and repaints, so the default image is shown.
     */
    private void refreshPreview() {
        int mode = this.getSelectedTransparentMode();

        this.carPE.setTransparentMode(mode);
        if (this.previewImage != null) {
            // 透明色の設定だけで変化する可能性があるので再読み込み。
            if (!this.carPE.importImage(this.previewImage)) {
                // A failed import clears the preview, which disables saving and shows the default
                // image again.
                Util.showError(this.carPE.getError(), this);
                this.setPreviewImage(null);
            } else {
                // Copies every pixel of the 32×32 emblem buffer from CarPE, so the painted preview
                // always matches what CarPE holds.
                int w = this.emblemImage.getWidth();
                int h = this.emblemImage.getHeight();

                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        this.emblemImage.setRGB(x, y,
                                this.carPE.getPixel(x, y));
                    }
                }
            }
        }
        this.repaint();
        // getGraphics can return null while the frame is not displayable, so the immediate update
        // is skipped then and only the queued repaint remains.
        Graphics graphics = this.getGraphics();

        if (graphics != null) {
            this.update(graphics);
            graphics.dispose();
        }
    }

    /**
     * ファイルから画像を読み込みます。
     *
     * @param selectedFile 選択されたファイル。
     */
    public final void loadFile(final File selectedFile) {
        // Runs on the event thread from the load dialog or a drop; the wait cursor stays until the
        // end of the method.
        Util.setWaitCursor(this, true);

        // CarPE returns null on failure, and setPreviewImage(null) then turns saving off; getError
        // explains why.
        this.setPreviewImage(this.carPE.loadImage(selectedFile));

        if (this.previewImage == null) {
            // 読み込み失敗。
            Util.showError(this.carPE.getError(), this);
        } else {
            if (this.carPE.getWarning() != null) {
                // 警告を表示。
                Util.showWarning(this.carPE.getWarning(), this);
            }
            // CarPE's warning is checked both after reading the file and after converting it, so
            // each step can show its own warning dialog.
            if (!this.carPE.importImage(this.previewImage)) {
                Util.showError(this.carPE.getError(), this);
                this.setPreviewImage(null);
            } else if (this.carPE.getWarning() != null) {
                // 警告を表示。
                Util.showWarning(this.carPE.getWarning(), this);
            }
        }
        // Runs for failures too, so the mode is applied and the panel is redrawn either way.
        this.refreshPreview();

        Util.setWaitCursor(this, false);
    }

    /**
     * Asks CarPE to write the current emblem to the given file and reports the result in an
     * information or error dialog; it runs on the event thread after chooseSaveFile has confirmed
     * the target.
     */
    public final void saveFile(final File selectedFile) {
        Util.setWaitCursor(this, true);

        if (this.carPE.writeFile(selectedFile)) {
            Util.showInfo("エンブレムが対戦用セーブデータ "
                    + selectedFile.getName() + " に出力されました。", this);
        } else {
            Util.showError(this.carPE.getError(), this);
        }

        Util.setWaitCursor(this, false);
    }

    /**
     * Maps the selected radio item to the mode number passed to CarPE, in menu order: upper left
     * 1, upper right 2, lower left 3, lower right 4, black 5, purple 6, and 0 for "none" or no
     * selection.
     */
    private int getSelectedTransparentMode() {
        int result = 0;

        if (this.transparentUpperLeftItem.isSelected()) {
            result = 1;
        } else if (this.transparentUpperRightItem.isSelected()) {
            result = 2;
        } else if (this.transparentLowerLeftItem.isSelected()) {
            result = 3;
        } else if (this.transparentLowerRightItem.isSelected()) {
            result = 4;
        } else if (this.transparentBlackItem.isSelected()) {
            result = 5;
        } else if (this.transparentPurpleItem.isSelected()) {
            result = 6;
        }
        return result;
    }

    /**
     * 指定されたイベントを処理します。
     * このメソッドはActionListenerを実装する上で宣言しています。
     */
    public final void actionPerformed(ActionEvent event) {
        // Button and menu item with the same meaning share one branch, so both paths reach the
        // same dialog.
        if (event.getSource() == this.loadItem
                || event.getSource() == this.loadButton) {
            this.chooseLoadFile();
        } else if (event.getSource() == this.saveItem
                || event.getSource() == this.saveButton) {
            this.chooseSaveFile();
        } else if (event.getSource() == this.exitItem) {
            // Releases the window before ending the process with status 0.
            this.dispose();
            System.exit(0);
        } else if (event.getSource() == this.aboutItem) {
            final String[] info = {
                "CarPE",
                " ver. 0.2.1",
                " Copyright (C) 2006 Taro Yamada (tyamada)",
                "",
                "MITライセンスに基づき、無保証、配布自由"
            };

            JOptionPane.showMessageDialog(this, info,
                    "About", JOptionPane.INFORMATION_MESSAGE, null);

            return;
        }
    }

    /**
     * 指定された{@link ItemEvent}イベントを処理します。
     * 
     * @param event 処理する<CODE>ItemEvent</CODE>イベント。
     * @see ItemEvent
     */
    public final void itemStateChanged(ItemEvent event) {
        // The overwrite checkbox only persists its new state; it does not refresh the preview.
        if (event.getItemSelectable() == this.overwriteConfirmItem) {
            this.preferences.putBoolean("overwriteConfirm",
                    this.overwriteConfirmItem.isSelected());
        } else if (event.getStateChange() != ItemEvent.SELECTED) {
            // DESELECTED events are ignored so that switching between radio items refreshes the
            // preview once, on the SELECTED event of the new item.
            return;
        } else {
            this.refreshPreview();
        }
    }
}
