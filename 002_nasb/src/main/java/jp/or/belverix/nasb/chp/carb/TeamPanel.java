/*
 * Shows one team from a SaveData: its 32x32 picture, name and comment along the top, a
 * TeamPosPanel with the three part ranks, and three CarInfoPanel sections below. selectTeam shows
 * nothing until setSaveData has supplied data. selectTeam then picks the squad or clears it,
 * passes the part indexes to the part panels, and calls refresh. refresh repaints every displayed
 * item from the selected team, or blanks them all when there is none.
 */
package jp.or.belverix.nasb.chp.carb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import jp.or.belverix.nasb.Util;
import jp.or.belverix.nasb.chp.SaveData;
import jp.or.belverix.nasb.chp.Squad;

/**
 * チームの概要を表すパネル。
 * データ構造 : SaveData#getSquad
 */
public final class TeamPanel extends JPanel
{
    public TeamPanel()
    {
        super(new BorderLayout());
        buildUi();
    }
    
    /**
     * Set by setSaveData, which neither resets the selected team nor refreshes, so selectTeam must
     * be called again to show the new data.
     */
    private SaveData saveData;
    /** 参照中のチーム */
    private Squad team;
    
    /** チームのイメージ */
    private BufferedImage preview =
            new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    /** チーム名 */
    private JLabel nameLabel = new JLabel();
    /** コメント */
    private JLabel commentLabel = new JLabel();
    /** 機体パーツの情報 */
    private CarInfoPanel[] partPanels = new CarInfoPanel[3];
    /** チームイメージ */
    private ImageIcon icon;
    /** チームイメージのラベル */
    private JLabel iconLabel;
    /** ユニットのランク情報 */
    private TeamPosPanel statusPanel = new TeamPosPanel();
    
    private void buildUi()
    {
        // Util.findFontFamily receives the two candidate family names in order; the label font is
        // 14-point plain.
        Font font = new Font(
                Util.findFontFamily(
                        new String[] {
                            "MS UI Gothic",
                            "sansserif"
                        }
                    ),
                Font.PLAIN,
                14
            );
        
        this.setBorder(new EtchedBorder());
        
        // チームのアイコン
        icon = new ImageIcon();
        icon.setImage(preview);
        iconLabel = new JLabel(icon);
        iconLabel.setBorder(new EtchedBorder());
        
        Box upPanel = new Box(BoxLayout.X_AXIS);
        upPanel.add(iconLabel);
        upPanel.add(Box.createHorizontalStrut(5));
        upPanel.add(nameLabel);
        upPanel.add(statusPanel);
        upPanel.add(Box.createHorizontalGlue());
        upPanel.add(commentLabel);
        upPanel.add(Box.createHorizontalStrut(5));
        add(upPanel, BorderLayout.NORTH);
        
        JPanel pp = new JPanel(new GridLayout(1, 3));
        for (int i = 0; i < 3; ++i) {
            partPanels[i] = new CarInfoPanel();
            partPanels[i].setBorder(new EtchedBorder());
            pp.add(partPanels[i]);
        }
        add(pp, BorderLayout.CENTER);
        
        nameLabel.setFont(font);
        nameLabel.setPreferredSize(new Dimension(200, 40));
        commentLabel.setFont(font);
        statusPanel.setBorder(new EtchedBorder());
        
        // Preferred, minimum and maximum sizes are all 750x80, so layouts that honour these limits
        // keep the panel at that size.
        this.setPreferredSize(new Dimension(750, 80));
        this.setMinimumSize(new Dimension(750, 80));
        this.setMaximumSize(new Dimension(750, 80));
        
        // team is still null here, so this first refresh clears the picture, the labels and the
        // ranks.
        refresh();
    }
    
    public final void setSaveData(SaveData sd)
    {
        this.saveData = sd;
        for (int i = 0; i < 3; ++i) {
            partPanels[i].setSaveData(sd);
        }
    }
    
    /**
     * 指定したインデックスのチーム情報を設定する。
     * @param index SaveData#getSquad に指定するインデックス値
     */
    public final void selectTeam(int index)
    {
        // An out-of-range index, missing data or an inactive squad each fall through to the
        // cleared state.
        if (index >= 0 && index < Squad.SQUAD_COUNT
            && this.saveData != null
            && this.saveData.getSquad(index).isActive()) {
            this.team = this.saveData.getSquad(index);
            for (int i = 0; i < 3; ++i) {
                // getPartIndex gives -1 for an invalid stored index, the same value the else
                // branch uses when there is no team.
                partPanels[i].showEntry(this.team.getPartIndex(i));
            }
        } else {
            this.team = null;
            for (int i = 0; i < 3; ++i) {
                partPanels[i].showEntry(-1);
            }
        }
        
        refresh();
    }
    
    private void refresh()
    {
        if (this.team != null) {
            this.team.getImage().drawTo(this.preview);
            this.nameLabel.setText(this.team.getTeamName());
            this.commentLabel.setText(this.team.getComment());
            for (int i = 0; i < 3; ++i) {
                // getPartRank yields -1 for stored values outside 0 to 8, matching the -1 used
                // below when there is no team.
                this.statusPanel.setPosition(i, this.team.getPartRank(i));
            }
        } else {
            // Writes 0, which in this ARGB image is fully transparent.
            for (int h = 0; h < 32; ++h) {
                for (int w = 0; w < 32; ++w) {
                    this.preview.setRGB(w, h, 0);
                }
            }
            this.nameLabel.setText("");
            this.commentLabel.setText("");
            for (int i = 0; i < 3; ++i) {
                this.statusPanel.setPosition(i, -1);
            }
        }
        // The icon is given the redrawn preview after either branch has written its pixels.
        this.icon.setImage(this.preview);
        
        for (int i = 0; i < 3; ++i) {
            partPanels[i].refreshLabels();
        }
    }
}
