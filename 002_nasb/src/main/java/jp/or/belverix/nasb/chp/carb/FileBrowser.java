/*
 * Swing panel type whose constructor and main method both throw an Error, so neither returns
 * normally.
 */
package jp.or.belverix.nasb.chp.carb;

import javax.swing.JPanel;

public class FileBrowser extends JPanel
{
    public FileBrowser()
    {
        super();
        
        if (true) throw new Error("コンパイル問題が未解決です。\n\tJTreeView を型に解決できません。\n");
    }
    
    public static void main(String[] args)
    {
        throw new Error("コンパイル問題が未解決です。\n");
    }
}
