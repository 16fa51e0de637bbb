/*
 * Loads a picture, previews it converted to the 32×32 emblem buffer over a fixed background, and
 * writes it out through CarPE as a .chp file. A load starts from the file chooser or a drop on the
 * main panel and goes through loadFile, which calls CarPE.loadImage, then setImage, then
 * importImage, and ends in updateImage. updateImage copies CarPE's pixels into _convertedImage,
 * which the panel paints. Choosing a transparent-colour radio item calls itemStateChanged and then
 * updateImage again, so the preview follows the chosen mode. The last load and save directories
 * and the overwrite-confirm flag are stored in Preferences under CarPE's package node.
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

import jp.or.belverix.nasb.ExtFileFilter;
import jp.or.belverix.nasb.Util;

public class MainWindow
extends JFrame
implements ActionListener, ItemListener {

  // Static fields.
  private static final String _ICON_IMAGE_FILE = "chp_icon16.png";
  /**
   * These images are looked up relative to the CarPE class, not this one.
   */
  private static final String _NO_IMAGE_FILE = "no_image.png";
  private static final String _BG_IMAGE_FILE = "carpe_bg.png";

  /**
   * Keys in the Preferences node set in init; they keep their values between runs.
   */
  private static final String _LOAD_DIR_KEY = "loadDir";
  private static final String _SAVE_DIR_KEY = "saveDir";
  private static final String _OVERWRITE_CONFIRM_KEY = "overwriteConfirm";

  private static final long serialVersionUID = 0L;

  // Fields.
  private JMenu _fileMenu,
                _optionMenu,
                _helpMenu;

  private JMenuItem _loadMI,
                    _saveMI,
                    _exitMI;

  private JRadioButtonMenuItem _transNoneMI,
                               _transTLMI,
                               _transTRMI,
                               _transBLMI,
                               _transBRMI,
                               _transBlackMI,
                               _transPurpleMI;

  private JCheckBoxMenuItem _overwriteMI;

  private JMenuItem _aboutMI;

  /**
   * Field initializers run before the constructor body, so these buttons exist, with this frame as
   * their listener, before init lays them out.
   */
  private JButton _loadB = createJButton("画像読込", null),
                  _saveB = createJButton("エンブレム書出", null);

  private CarPE _app;

  /**
   * Null means nothing is loaded, and the panel then paints _noImage instead of _convertedImage.
   */
  BufferedImage _image;

  /**
   * Fixed 32×32 ARGB buffer that updateImage fills pixel by pixel from _app.getPixel, so its size
   * sets how many pixels are read from CarPE.
   */
  BufferedImage _convertedImage = new BufferedImage(32, 32,
                                                    BufferedImage.TYPE_INT_ARGB);

  BufferedImage _noImage,
                _bgImage;

  private JFileChooser _loadFC,
                _saveFC;

  private Font _myFont;

  private Preferences _pref;

  private JPanel _mainPanel;

  public MainWindow(final CarPE app, String title) {
    super(title);
    // Both images are loaded before init, because init sizes the frame from _bgImage.
    _noImage = Util.loadImage(CarPE.class, _NO_IMAGE_FILE);
    _bgImage = Util.loadImage(CarPE.class, _BG_IMAGE_FILE);
    _loadFC = new JFileChooser();
    _saveFC = new JFileChooser();
    _mainPanel = new JPanel(new BorderLayout()) {
      private static final long serialVersionUID = 0L;

      public void paintComponent(Graphics g) {
        BufferedImage img = (_image == null) ? _noImage : _convertedImage;
        int bw = getWidth();
        int iw = img.getWidth();
        // The top 55 pixels are left out and the image is centred in the rest; for example, a
        // panel 200 high with a 32-high image gives bh = 145 and y = (145 - 32) / 2 + 55 = 111.
        int bh = getHeight() - 55;
        int ih = img.getHeight();
        g.drawImage(_bgImage, 0, 0, null);
        g.drawImage(img, (bw - iw) / 2, (bh - ih) / 2 + 55, null);
      }
    };
    _app = app;
    init();
  }

  private void init() {
    setSize(_bgImage.getWidth(), _bgImage.getHeight() + 50);
    setResizable(false);
    setLocationRelativeTo(null);
    setIconImage(Util.loadImage(CarPE.class, _ICON_IMAGE_FILE));

    _myFont = new Font(Util.findFontFamily(new String[] { "MS UI Gothic", "sansserif" }),
                       Font.PLAIN, 14);
    _loadB.setFont(_myFont);
    _saveB.setFont(_myFont);
    setFont(_myFont);

    // Only the first entry of a dropped file list is loaded; any exception while reading the
    // transfer data rejects the drop.
    _mainPanel.setTransferHandler(new TransferHandler() {
      private static final long serialVersionUID = 0L;

      public boolean importData(JComponent c, Transferable t) {
        List l = null;
        try {
          DataFlavor[] fs = t.getTransferDataFlavors();
          if(fs == null) return false;
          for(int i = 0; i < fs.length; i++)
            if(fs[i].isFlavorJavaFileListType()) {
              l = (List)t.getTransferData(fs[i]);
              break;
            }
        } catch(Exception e) {
          return false;
        }
        // The list is rejected unless its first element is a File, so loadFile always receives a
        // File.
        if(l == null || l.isEmpty() || !(l.get(0) instanceof File)) return false;
        loadFile((File)l.get(0));
        return true;
      }
      public boolean canImport(JComponent c, DataFlavor[] flavors) {
        if(flavors == null) return false;
        for(int i = 0; i < flavors.length; i++)
          if(flavors[i].isFlavorJavaFileListType()) return true;
        return false;
      }
    });
    _mainPanel.setToolTipText("ここに画像ファイルをドロップできます。");
    // _pref must be set before createMenuBar, which reads the overwrite flag from it.
    _pref = Preferences.userNodeForPackage(CarPE.class);

    createMenuBar();
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    JPanel p = new JPanel(new GridLayout(1, 2));
    getContentPane().add(p, BorderLayout.SOUTH);
    getContentPane().add(_mainPanel, BorderLayout.CENTER);
    p.add(_loadB);
    p.add(_saveB);
    // Must run after createMenuBar, since setImage touches _saveMI; with null it disables saving
    // and the transparency options.
    setImage(null);

    String loadDir, saveDir;
    loadDir = Util.getUserDir();
    saveDir = Util.getUserDir();
    // A stored directory wins; the user directory is only the default.
    loadDir = _pref.get(_LOAD_DIR_KEY, loadDir);
    saveDir = _pref.get(_SAVE_DIR_KEY, saveDir);
    _loadFC.setCurrentDirectory(new File(loadDir));
    _loadFC.addChoosableFileFilter(new ExtFileFilter(new String[] { "png", "gif", "jpg", "bmp" }));
    _saveFC.setCurrentDirectory(new File(saveDir));
    _saveFC.addChoosableFileFilter(new ExtFileFilter(new String[] { "chp" }));
  }

  /**
   * Transparency options are enabled only when no pixel in the top-left region, up to 32×32, has
   * alpha 0. Example: a PNG with one fully transparent pixel at (3, 5) stops the scan there,
   * disables the options and resets the mode to none.
   */
  public void setImage(BufferedImage image) {
    _image = image;
    _saveB.setEnabled(image != null);
    _saveMI.setEnabled(image != null);
    if(_image != null) {
      int w = _image.getWidth();
      if(w > 32) w = 32;
      int h = _image.getHeight();
      if(h > 32) h = 32;
      for(int y = 0; y < h; y++)
        for(int x = 0; x < w; x++) {
          int color = _image.getRGB(x, y);
          // Tests only the alpha byte of the ARGB value; partly transparent pixels count as opaque
          // here.
          if((color & 0xff000000) == 0) {
            setOptionEnabled(false);
            return;
          }
        }
      setOptionEnabled(true);
    } else {
      setOptionEnabled(false);
    }
  }

  private void createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    JMenu m;

    _fileMenu = m = new JMenu("File");
    menuBar.add(m);
    m.add(_loadMI = new JMenuItem("Load", KeyEvent.VK_L));
    m.add(_saveMI = new JMenuItem("Save", KeyEvent.VK_S));
    m.addSeparator();
    m.add(_exitMI = new JMenuItem("Exit", KeyEvent.VK_X));
    _optionMenu = m = new JMenu("Option");
    menuBar.add(m);
    m.add(_transNoneMI = new JRadioButtonMenuItem("透明色への置換：無し", true));
    m.add(_transTLMI = new JRadioButtonMenuItem("透明色への置換：左上"));
    m.add(_transTRMI = new JRadioButtonMenuItem("透明色への置換：右上"));
    m.add(_transBLMI = new JRadioButtonMenuItem("透明色への置換：左下"));
    m.add(_transBRMI = new JRadioButtonMenuItem("透明色への置換：右下"));
    m.add(_transBlackMI = new JRadioButtonMenuItem("透明色への置換：黒"));
    m.add(_transPurpleMI = new JRadioButtonMenuItem("透明色への置換：紫"));

    m.addSeparator();
    // Defaults to true when no value has been stored yet.
    boolean f = _pref.getBoolean(_OVERWRITE_CONFIRM_KEY, true);
    m.add(_overwriteMI = new JCheckBoxMenuItem("上書きの確認", f));

    ButtonGroup g = new ButtonGroup();
    g.add(_transNoneMI);
    g.add(_transTLMI);
    g.add(_transTRMI);
    g.add(_transBLMI);
    g.add(_transBRMI);
    g.add(_transBlackMI);
    g.add(_transPurpleMI);

    _helpMenu = m = new JMenu("Help");
    menuBar.add(m);
    m.add(_aboutMI = new JMenuItem("About", KeyEvent.VK_A));

    // Every branch of this listener is empty, so adding it changes no behaviour.
    MenuListener ml = new MenuListener() {
      public void menuCanceled(MenuEvent e) {
      }
      public void menuDeselected(MenuEvent e) {
      }
      public void menuSelected(MenuEvent e) {
        if(e.getSource() == _fileMenu || e.getSource() == _optionMenu) {
        } else if(e.getSource() == _helpMenu) {
        } else {
        }
      }
    };
    for(int i = 0; i < menuBar.getMenuCount(); i++) {
      JMenu menu = menuBar.getMenu(i);
      menu.addMenuListener(ml);
      // Each menu's mnemonic is the first character of its text, for example 'F' for File.
      menu.setMnemonic(menu.getText().charAt(0));
      for(int j = 0; j < menu.getItemCount(); j++) {
        JMenuItem mi = menu.getItem(j);
        // getItem returns null for separators, which is why this check is needed.
        if(mi != null) {
          // Items created without a mnemonic, such as the radio items, get the first character of
          // their text.
          if(mi.getMnemonic() == 0) mi.setMnemonic(mi.getText().charAt(0));
          // Radio and check items report through itemStateChanged; plain items and buttons go to
          // actionPerformed.
          if(mi instanceof JRadioButtonMenuItem || mi instanceof JCheckBoxMenuItem)
            mi.addItemListener(this);
          else
            mi.addActionListener(this);
        }
      }
    }
  }

  private JButton createJButton(String text, Icon icon) {
    JButton b;
    if(icon == null) {
      b = new JButton(text);
    } else {
      b = new JButton(icon);
      b.setActionCommand(text);
      b.setToolTipText(text);
      b.setMargin(new Insets(0, 0, 0, 0));
    }
    b.addActionListener(this);
    return b;
  }

  /**
   * Show load file dialog.
   */
  public void showLoadFileDialog() {
    int selected = _loadFC.showOpenDialog(this);
    if(selected == JFileChooser.APPROVE_OPTION) {
      _pref.put(_LOAD_DIR_KEY, _loadFC.getCurrentDirectory().getPath());
      final File file = _loadFC.getSelectedFile();
      // Repaints at once so the area under the closed dialog is redrawn before the load, which is
      // queued with invokeLater.
      repaint();
      Graphics g = getGraphics();
      update(g);
      g.dispose();
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          loadFile(file);
        }
      });
    }
  }

  /**
   * Show save file dialog.
   */
  public void showSaveFileDialog() {
    File dir = _saveFC.getCurrentDirectory();
    // The proposed name is reset to EMBLEM.CHP in the last directory on every save.
    _saveFC.setSelectedFile(new File(dir, "EMBLEM.CHP"));
    int selected = _saveFC.showSaveDialog(this);
    if(selected == JFileChooser.APPROVE_OPTION) {
      _pref.put(_SAVE_DIR_KEY, _saveFC.getCurrentDirectory().getPath());
      final File file = _saveFC.getSelectedFile();
      // The overwrite question is asked only when the check item is on and the file exists;
      // anything other than OK cancels the save.
      if(_overwriteMI.isSelected() && file.exists())
        if(JOptionPane.showConfirmDialog(this,
                                         new StringBuffer("ファイル ").append(file.getName())
                                         .append(" は既に存在します。上書きしますか?")
                                         .toString(), "上書きの確認",
                                         JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
          return;
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          saveFile(file);
        }
      });
    }
  }

  private void setOptionEnabled(boolean enabled) {
    _transNoneMI.setEnabled(enabled);
    _transTRMI.setEnabled(enabled);
    _transTLMI.setEnabled(enabled);
    _transBRMI.setEnabled(enabled);
    _transBLMI.setEnabled(enabled);
    _transBlackMI.setEnabled(enabled);
    _transPurpleMI.setEnabled(enabled);
    // Turning the options off also puts the selection back on none, so getTransparentMode then
    // returns 0.
    if(!enabled) _transNoneMI.setSelected(true);
  }

  private void updateImage() {
    // The mode is passed to _app before importImage, so the import uses the current menu choice.
    int mode = getTransparentMode();
    _app.setTransparentMode(mode);
    if(_image != null) {
      if(!_app.importImage(_image)) {
        Util.showError(_app.getError(), this);
        // If the import fails, the image is cleared, which disables saving and the options.
        setImage(null);
      } else {
        int w = _convertedImage.getWidth();
        int h = _convertedImage.getHeight();
        for(int y = 0; y < h; y++)
          for(int x = 0; x < w; x++)
            _convertedImage.setRGB(x, y, _app.getPixel(x, y));
      }
    }
    repaint();
    Graphics g = getGraphics();
    // getGraphics can return null when the frame is not displayable, so the immediate redraw is
    // skipped then.
    if(g != null) {
      update(g);
      g.dispose();
    }
  }

  public void loadFile(File file) {
    Util.setWaitCursor(this, true);
    // setImage runs before the null check, so a failed load also updates the buttons and options.
    setImage(_app.loadImage(file));
    if(_image == null) {
      Util.showError(_app.getError(), this);
    } else {
      // Any warning from loadImage is shown before importImage runs, which may replace it with its
      // own warning.
      if(_app.getWarning() != null)
        Util.showWarning(_app.getWarning(), this);
      // importImage may produce its own warning, which is shown separately.
      if(!_app.importImage(_image)) {
        Util.showError(_app.getError(), this);
        setImage(null);
      } else {
        if(_app.getWarning() != null)
          Util.showWarning(_app.getWarning(), this);
      }
    }
    // The image is imported again here with the current transparency mode, and the preview buffer
    // is filled.
    updateImage();
    Util.setWaitCursor(this, false);
  }

  public void saveFile(File file) {
    Util.setWaitCursor(this, true);
    // writeFile reports success as a boolean; on failure the message comes from _app.getError.
    if(_app.writeFile(file))
      Util.showInfo(new StringBuffer("エンブレムが対戦用セーブデータ ")
                    .append(file.getName())
                    .append(" に出力されました。")
                    .toString(), this);
    else
      Util.showError(_app.getError(), this);
    Util.setWaitCursor(this, false);
  }

  // Transparent replace mode: 0 none, 1 top left, 2 top right,
  // 3 bottom left, 4 bottom right, 5 black, 6 purple.
  private int getTransparentMode() {
    // The items are checked in menu order and the first selected one sets the mode; 0 is the
    // result when none of them is selected.
    int mode = 0;
    if(_transTLMI.isSelected())
      mode = 1;
    else if(_transTRMI.isSelected())
      mode = 2;
    else if(_transBLMI.isSelected())
      mode = 3;
    else if(_transBRMI.isSelected())
      mode = 4;
    else if(_transBlackMI.isSelected())
      mode = 5;
    else if(_transPurpleMI.isSelected())
      mode = 6;
    return mode;
  }

  public void actionPerformed(ActionEvent e) {
    // Load button or menu item.
    if(e.getSource() == _loadMI || e.getSource() == _loadB) {
      showLoadFileDialog();

    // Save button or menu item.
    } else if(e.getSource() == _saveMI || e.getSource() == _saveB) {
      showSaveFileDialog();

    // Exit menu item.
    } else if(e.getSource() == _exitMI) {
      // The window is disposed before the process exits.
      dispose();
      System.exit(0);

    // About menu item.
    } else if(e.getSource() == _aboutMI) {
      String[] msg = new String[] { "CarPE",
                                    " ver. 0.2.0",
                                    " Copyright (C) 2006 Example Author",
                                    "",
                                    "MITライセンスに基づき、無保証、配布自由" };
      JOptionPane.showMessageDialog(this, msg, "About",
                                    JOptionPane.INFORMATION_MESSAGE, null);
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // The overwrite flag is saved to Preferences as soon as it is toggled.
    if(e.getItemSelectable() == _overwriteMI) {
      _pref.putBoolean(_OVERWRITE_CONFIRM_KEY, _overwriteMI.isSelected());
    } else {
      // Switching radio items fires a DESELECTED event for the old item and a SELECTED event for
      // the new one; only SELECTED goes on, so each switch triggers one update.
      if(e.getStateChange() != ItemEvent.SELECTED) return;

      updateImage();
    }
  }
}
