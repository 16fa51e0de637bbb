/*
 * Main window. It lists one TeamPanel per squad in a scrolling drop area, with a hint label, a
 * full-width load button and File/Help menus. A file arrives either by drop, where the
 * TransferHandler passes the first file to loadFile, or through the button or menu, which opens a
 * chooser, stores its folder in user Preferences and defers loadFile. loadFile asks carData to
 * load, reports the error or draws into blankImage, then refreshSlots hands the resulting SaveData
 * to every slot, shows only active squads and shows the hint when none are active.
 */
package jp.or.belverix.nasb.chp.carb;

import jp.or.belverix.nasb.Util;
import jp.or.belverix.nasb.chp.SaveData;
import jp.or.belverix.nasb.chp.Squad;

// メインウインドウ
public final class MainFrame extends javax.swing.JFrame implements java.awt.event.ActionListener, java.awt.event.ItemListener {

	/**
	 * 32x32 ARGB buffer that carData.drawImage draws into after each successful load.
	 */
	private java.awt.image.BufferedImage blankImage = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);

	// メニュー
	private javax.swing.JMenu fileMenu, helpMenu;
	private javax.swing.JMenuItem loadItem, saveItem, exitItem, aboutItem;
	// ボタン
	private javax.swing.JButton loadButton = createButton("VSデータ読込", null), saveButton = createButton("書出", null);

	// データ
	private CarB carData;

	// ファイル選択ダイアログ
	private javax.swing.JFileChooser loadChooser = new javax.swing.JFileChooser(), saveChooser = new javax.swing.JFileChooser();

	// フォント
	private java.awt.Font font;

	// ユーザの設定情報
	private java.util.prefs.Preferences prefs;

	// ドロップエリア
	private javax.swing.JPanel dropPanel;

	// チームパネル
	private TeamPanel[] slots = new TeamPanel[Squad.SQUAD_COUNT];

	// ヒント用
	private javax.swing.JLabel hintLabel;

	/**
	 * 新しいフレームを生成します。
	 * @param carData 車両データ
	 * @param title タイトル
	 */
	public MainFrame(CarB carData, String title) {
		super(title);

		this.carData = carData;

		initialize();
	}

	private void initialize() {
		setLocationRelativeTo(null);

		// アイコン
		setIconImage(Util.loadImage(CarB.class, "chp_icon16.png"));

		// フォント
		font = new java.awt.Font(Util.findFontFamily(new String[]{"MS UI Gothic", "sansserif"}), java.awt.Font.PLAIN, 14);
		loadButton.setFont(font);
		saveButton.setFont(font);

		setFont(font);

		dropPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
		javax.swing.Box intern = new javax.swing.Box(javax.swing.BoxLayout.Y_AXIS);
		dropPanel.add(intern);

		// Slots stack top to bottom; the glue added next takes the leftover height, so the hint
		// stays below them.
		for (int i = 0; i < slots.length; ++i) {
			slots[i] = new TeamPanel();
			intern.add(slots[i]);
		}

		intern.add(javax.swing.Box.createVerticalGlue());
		hintLabel = new javax.swing.JLabel("ここにＶＳデータをドロップできます");
		hintLabel.setFont(font);
		hintLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		hintLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		intern.add(hintLabel);

		// パネルのドロップ対応
		dropPanel.setTransferHandler(new javax.swing.TransferHandler() {
			public boolean importData(javax.swing.JComponent comp, java.awt.datatransfer.Transferable t) {
				java.util.List files = null;
				try {
					java.awt.datatransfer.DataFlavor[] d = t.getTransferDataFlavors();
					if (d == null) return false;
					for (int i = 0; i < d.length; ++i) {
						if (d[i].isFlavorJavaFileListType()) {
							// ファイルドロップ
							files = (java.util.List) t.getTransferData(d[i]);
							break;
						} else if (d[i].isFlavorTextType() && d[i].isMimeTypeEqual("text/uri-list") && d[i].getRepresentationClass() == String.class) {
							// URI一覧のtextドロップ
							String data = (String) t.getTransferData(d[i]);
							String[] list = data.split("\\s");
							for (int j = 0; j < list.length; ++j) {
								if (!list[j].equals("")) {
									files = new java.util.LinkedList();
									// new File(URI) throws IllegalArgumentException for a non-file
									// URI; the catch below then makes the drop return false.
									files.add(new java.io.File(new java.net.URI(list[j])));
									break;
								}
							}
							if (files != null) break;
						}
					}
				} catch (Exception e) {
					return false;
				}
				// ファイル一覧が無いなら無視
				if (files == null || files.isEmpty() || !(files.get(0) instanceof java.io.File)) return false;
				// 最初のファイルだけ
				loadFile((java.io.File) files.get(0));

				return true;
			}
			// Any text flavor is accepted here, so a plain-text drop can pass canImport and still
			// be rejected by importData.
			public boolean canImport(javax.swing.JComponent comp, java.awt.datatransfer.DataFlavor[] d) {
				if (d == null) return false;
				for (int i = 0; i < d.length; ++i) {
					if (d[i].isFlavorJavaFileListType()) return true;
					if (d[i].isFlavorTextType()) return true;
				}
				return false;
			}
		});
		dropPanel.setToolTipText("ここにVSデータファイルをドロップできます。");

		// 縦スクロールは必要時のみ、横スクロールはさせない
		javax.swing.JScrollPane scroller = new javax.swing.JScrollPane(dropPanel, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// ユーザ別設定
		prefs = java.util.prefs.Preferences.userNodeForPackage(CarB.class);

		// メニューバー
		createMenuBar();

		// ウインドウを閉じたら終了する
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// 本体パネル構築
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(1, 1));
		// GridLayout(1, 1) makes the load button fill the whole width of the bottom strip.
		getContentPane().add(panel, java.awt.BorderLayout.SOUTH);
		getContentPane().add(scroller, java.awt.BorderLayout.CENTER);

		panel.add(loadButton);

		// ディレクトリの設定
		String defaultPath = Util.getUserDir();
		final String defaultSaveDir = Util.getUserDir();
		// Stored folders fall back to the user directory; openFile rewrites "loadDir" after each
		// approved choice.
		String dir = prefs.get("loadDir", defaultPath);
		String saveDir = prefs.get("saveDir", defaultSaveDir);
		loadChooser.setCurrentDirectory(new java.io.File(dir));
		loadChooser.addChoosableFileFilter(new jp.or.belverix.nasb.ExtensionFileFilter(new String[]{"chp"}));
		saveChooser.setCurrentDirectory(new java.io.File(saveDir));
		saveChooser.addChoosableFileFilter(new jp.or.belverix.nasb.ExtensionFileFilter(new String[]{"chp"}));

		// 表示更新
		refreshSlots();

		// フレームの大きさを弄る
		pack();
	}

	/**
	 * A fixed preferred size makes pack() produce a 780x400 frame whatever the slots need.
	 */
	public java.awt.Dimension getPreferredSize() {
		return new java.awt.Dimension(780, 400);
	}

	// メニューバーを生成
	private void createMenuBar() {
		// メニュー
		javax.swing.JMenuBar menu = new javax.swing.JMenuBar();
		setJMenuBar(menu);

		menu.add(fileMenu = new javax.swing.JMenu("File"));
		fileMenu.add(loadItem = new javax.swing.JMenuItem("Load", java.awt.event.KeyEvent.VK_L));
		fileMenu.addSeparator();
		fileMenu.add(exitItem = new javax.swing.JMenuItem("Exit", java.awt.event.KeyEvent.VK_X));
		menu.add(helpMenu = new javax.swing.JMenu("Help"));
		helpMenu.add(aboutItem = new javax.swing.JMenuItem("About", java.awt.event.KeyEvent.VK_A));

		javax.swing.event.MenuListener menuListener = new javax.swing.event.MenuListener() {
			public void menuDeselected(javax.swing.event.MenuEvent e) { }
			public void menuCanceled(javax.swing.event.MenuEvent e) { }
			public void menuSelected(javax.swing.event.MenuEvent e) { }
		};

		// リスナとニーモニックの設定
		for (int i = 0; i < menu.getMenuCount(); ++i) {
			// メニューを取得
			javax.swing.JMenu parentMenu = menu.getMenu(i);

			// The same listener is shared by every top menu; each menu also gets the first letter
			// of its text as mnemonic, so File gets 'F' and Help gets 'H'.
			parentMenu.addMenuListener(menuListener);
			// 親メニューのニーモニックをつける
			parentMenu.setMnemonic(parentMenu.getText().charAt(0));

			for (int j = 0; j < parentMenu.getItemCount(); ++j) {
				// サブメニュー項目を取得
				javax.swing.JMenuItem subMenu = parentMenu.getItem(j);

				// メニューアイテムでないのならコンポーネントなのでパス
				if (subMenu == null) continue;

				// ニーモニックをつける
				if (subMenu.getMnemonic() == 0) {
					// Items created with a mnemonic keep it; only items without one fall back to
					// their first character.
					subMenu.setMnemonic(subMenu.getText().charAt(0));
				}
				// アクションリスナをつける
				if (subMenu instanceof javax.swing.JRadioButtonMenuItem
					|| subMenu instanceof javax.swing.JCheckBoxMenuItem) {
					// ラジオボタンとチェックボタンは選択されたかどうかを取得
					subMenu.addItemListener(this);
				} else {
					// Plain items reach actionPerformed, which tells them apart by comparing the
					// event source.
					subMenu.addActionListener(this);
				}
			}
		}
	}

	// ボタンを生成
	private javax.swing.JButton createButton(String action, javax.swing.Icon icon) {
		javax.swing.JButton button;
		// Without an icon the text is the label; with one, the text becomes the action command and
		// tooltip, and the margin is removed.
		if (icon == null) {
			button = new javax.swing.JButton(action);
		} else {
			button = new javax.swing.JButton(icon);
			button.setActionCommand(action);
			button.setToolTipText(action);
			button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		}
		button.addActionListener(this);
		return button;
	}

	// ファイルを開く
	private void openFile() {
		// セーブデータを選んで貰う
		int option = loadChooser.showOpenDialog(this);

		// ファイルを指定したら
		if (option == javax.swing.JFileChooser.APPROVE_OPTION) {
			// ディレクトリを保存
			prefs.put("loadDir", loadChooser.getCurrentDirectory().getPath());

			// 選択されたファイルを取得後
			final java.io.File selectedFile = loadChooser.getSelectedFile();

			// 描画を更新しとく
			repaint();
			// Paints the frame at once, so the area under the closed chooser is redrawn before the
			// load, which may be slow, starts.
			java.awt.Graphics g = getGraphics();
			update(g);
			g.dispose();

			// あとは次回に読込ませる
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					// Runs as a later event on the event dispatch thread, after the current action
					// event has finished.
					loadFile(selectedFile);
				}
			});
		}
	}

	// 画面表示を更新
	private void refreshView() {
		repaint();
		java.awt.Graphics g = getGraphics();
		// getGraphics returns null while the frame is not displayable, as during initialize before
		// pack; repaint alone then covers it.
		if (g != null) {
			update(g);
			g.dispose();
		}
	}

	private void refreshSlots() {
		SaveData saveData = carData.getSaveData();

		// The count only decides whether the hint is shown; zero covers both no data and no active
		// squad.
		int count = saveData == null ? 0 : saveData.countActiveSquads();
		// Slot i always shows squad i.
		for (int i = 0; i < slots.length; ++i) {
			boolean visible = false;
			// A slot is visible only when its squad is active; without SaveData every slot is
			// hidden.
			if (saveData != null && saveData.getSquad(i).isActive()) {
				visible = true;
			}
			// データを設定
			slots[i].setSaveData(saveData);
			// 表示するチームを指定
			slots[i].selectTeam(i);
			slots[i].setVisible(visible);
		}
		if (count == 0) {
			hintLabel.setVisible(true);
		} else {
			hintLabel.setVisible(false);
		}

		refreshView();
	}

	/**
	 * 指定されたファイルのセーブデータを読込みます。
	 * @param file セーブデータファイル
	 */
	public void loadFile(java.io.File file) {
		// 待ち時間が発生する可能性があるので
		Util.setWaitCursor(this, true);
		// 読込
		if (!carData.load(file)) {
			// 読込失敗時のエラー表示
			Util.showError(carData.getError(), this);
		} else {
			// Reached only when load returned true; in both cases refreshSlots then shows whatever
			// carData.getSaveData returns.
			carData.drawImage(blankImage);
		}
		// 再描画
		refreshSlots();
		// カーソル復帰
		Util.setWaitCursor(this, false);
	}

	/**
	 * ボタンが押された際に呼び出されます。
	 * @param event イベント発生源
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		// Menu item and button share one command, because both register this frame as listener.
		if (event.getSource() == loadItem || event.getSource() == loadButton) {
			// コマンド「ファイルを読込む」
			openFile();
		} else if (event.getSource() == saveItem || event.getSource() == saveButton) {
		} else if (event.getSource() == exitItem) {
			// コマンド「終了」
			dispose();
			// Ends the process after the window is disposed.
			java.lang.System.exit(0);
		 } else if (event.getSource() == aboutItem) {
			// コマンド「バージョン情報」
			javax.swing.JOptionPane.showMessageDialog(this, new String[]{"CarB", " ver. 0.0.3", " Copyright (C) 2006 Taro Yamada (tyamada)", "", "MITライセンスに基づき、無保証、配布自由"}, "About", javax.swing.JOptionPane.INFORMATION_MESSAGE, null);
		}
	}

	/**
	 * メニューやチェックボックスが選択された際に呼び出されます。
	 * @param event イベント発生源
	 */
	public void itemStateChanged(java.awt.event.ItemEvent event) {
	}
}
