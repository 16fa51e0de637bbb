/*
 * Builds VS data files with the VsData helper, then checks CarB in three ways: the CSV that main
 * prints, the report when a file fails to load, and usage on an option. It also checks that a file
 * written by CarPE loads, with its emblem drawn. teamA is shared with MainFrameTest. csvOf runs
 * main in this JVM, while runCarB uses a child JVM to capture the exit status and stderr.
 */
package jp.or.belverix.nasb.chp.carb;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import jp.or.belverix.nasb.chp.carpe.CarPE;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CarBTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Five weapon ints and four option ints, matching the arrays that unit writes.
     */
    static final int[] NO_WEAPON = { 0, 0, 0, 0, 0 }, NO_OPTION = { 0, 0, 0, 0 };
    /**
     * An empty unit slot prints as 15 empty fields, each led by a comma.
     */
    static final String EMPTY_UNIT = ",,,,,,,,,,,,,,,";

    /** Team "チームＡ" in slot 2: unit 5 in front, unit 7 (no name given) in the middle, no third. */
    static VsData teamA() throws Exception {
        // Slot 2 holds units 5 and 7, with -1 leaving the third slot empty.
        return new VsData()
                .team(2, "チームＡ", "よろしく", new int[] { 5, 7, -1 })
                .unit(5, "ケルベロス", "AB-01", 0, new int[] { 1, 4, 0, 0, 0 }, 9, 1,
                        new int[] { 1, 0, 0, 10 })
                .unit(7, "", "", 31, NO_WEAPON, 0, 0, NO_OPTION);
    }

    /**
     * Swaps System.out for a UTF-8 buffer and restores it in finally even if main throws;
     * splitting on an optional \r accepts both line endings.
     */
    private static String[] csvOf(String... args) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            CarB.main(args);
        } finally {
            System.setOut(saved);
        }
        return new String(bytes.toByteArray(), "UTF-8").split("\r?\n");
    }

    @Test
    public void printsTheActiveTeamsOfEveryVsDataFileFoundAsCsv() throws Exception {
        File a = teamA().write(tmp.newFile("a.CHP"));
        // The nested folders show that directories are searched to any depth.
        tmp.newFolder("sub", "deeper");
        VsData other = new VsData().team(0, "B", "", new int[] { -1, -1, -1 });
        // Writes a name at squad(5) + 0x250 but leaves that slot's flag byte at 0, so the team is
        // not printed.
        other.raw[239350 + 0x340 * 5 + 0x250] = 'X'; // a named team whose flag is off
        File b = other.write(new File(tmp.getRoot(), "sub/deeper/b.chp"));
        // A 10-byte .CHP file gives no line.
        Files.write(new File(tmp.getRoot(), "sub/short.CHP").toPath(), new byte[10]);
        // A valid file without the .CHP extension is not read.
        teamA().write(tmp.newFile("a.txt"));

        String[] lines = csvOf(tmp.getRoot().getPath());

        // One header line plus one line per active team: teamA and B.
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("ファイル名,チーム名,オーナー,OKE名1,"));
        assertEquals(a.getPath() + ",チームＡ,よろしく"
                + ",ケルベロス,AB-01,二,ブロックヘッド,ア,ビ,　,　,　,100mm,徹,妨,　,　,偏"
                + ",フォルクス,,ホ,フォルクス,　,　,　,　,　,10mm,　,　,　,　,　"
                + EMPTY_UNIT, lines[1]);
        // B has no owner and no units, so its row is the name followed by three empty unit blocks.
        assertEquals(b.getPath() + ",B," + EMPTY_UNIT + EMPTY_UNIT + EMPTY_UNIT, lines[2]);
    }

    @Test
    public void aFileThatFailsToLoadIsReportedAndTheOthersStillPrint() throws Exception {
        File good = teamA().write(tmp.newFile("good.CHP"));
        VsData broken = teamA();
        File bad = broken.write(tmp.newFile("bad.CHP"));
        byte[] bytes = Files.readAllBytes(bad.toPath());
        // Changing one byte after write breaks the stored checksum.
        bytes[100]++;
        Files.write(bad.toPath(), bytes);

        CarB carB = new CarB();
        assertFalse(carB.load(bad));
        assertEquals("VSデータファイルが破損しています。", carB.getError());
        assertNull(carB.getSaveData());

        String[] out = new String[2];
        // Exits with 1 because one file failed, yet stdout still holds the header and the good
        // file's row, and stderr holds one line.
        assertEquals(1, VsData.runCarB(tmp.getRoot(), out, bad.getPath(), good.getPath()));
        String[] lines = out[0].split("\r?\n");
        assertEquals(2, lines.length);
        assertTrue(lines[1].startsWith(good.getPath() + ","));
        assertEquals(1, out[1].split("\r?\n").length);
    }

    @Test
    public void anOptionPrintsUsage() throws Exception {
        File good = teamA().write(tmp.newFile("good.CHP"));
        String[] out = new String[2];
        // With -h, nothing goes to stdout and the usage goes to stderr, with exit status 0.
        assertEquals(0, VsData.runCarB(tmp.getRoot(), out, good.getPath(), "-h"));
        assertEquals("", out[0]);
        assertTrue(out[1], out[1].startsWith("CarB : "));
    }

    @Test
    public void aFileThatCarPEWroteLoadsWithItsEmblemAsTheFirstTeams() throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        // One red pixel; every other pixel stays 0, which is transparent.
        image.setRGB(3, 0, 0xffff0000);
        CarPE carPE = new CarPE();
        assertTrue(carPE.importImage(image));
        File emblem = new File(tmp.getRoot(), "EMBLEM.CHP");
        assertTrue(carPE.writeFile(emblem));

        CarB carB = new CarB();
        assertTrue(carB.load(emblem));
        BufferedImage drawn = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        carB.drawImage(drawn);
        // Red comes back at CarPE's stored levels, 0xe4 and 0x1c.
        assertEquals(0xffe41c1c, drawn.getRGB(3, 0));
        assertEquals(0, drawn.getRGB(2, 0));
    }
}
