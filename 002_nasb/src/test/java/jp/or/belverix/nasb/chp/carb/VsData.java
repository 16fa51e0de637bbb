package jp.or.belverix.nasb.chp.carb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A VS data file built at run time, with teams and units at the offsets that Squad and UnitData
 * read; and a way to run CarB.main in a child JVM.
 */
final class VsData {

    static final int SIZE = 253082;
    final byte[] raw = new byte[SIZE];

    private static int squad(int slot) {
        return 239350 + slot * 0x340;
    }

    private void text(int at, String value) throws IOException {
        byte[] bytes = value.getBytes("MS932");
        System.arraycopy(bytes, 0, raw, at, bytes.length);
    }

    private void int32(int at, int value) {
        for (int i = 0; i < 4; i++) {
            raw[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** An active team; a part index of -1 leaves that unit slot empty. */
    VsData team(int slot, String name, String comment, int[] parts) throws IOException {
        int at = squad(slot);
        raw[at] = 1;
        text(at + 0x250, name);
        text(at + 0x269, comment);
        int[] fields = { 0x2b0, 0x2e0, 0x310 };
        for (int i = 0; i < 3; i++) {
            raw[at + fields[i]] = (byte) parts[i];
            raw[at + fields[i] + 4] = (byte) (i * 4); // ranks 0, 4, 8
        }
        return this;
    }

    /** Palette entry index of the team's emblem: colour ARGB, and that pixel at (x, 0). */
    VsData emblemPixel(int slot, int x, int index, int argb) {
        int tile = squad(slot) + 0x10;
        raw[tile + x / 2] |= (byte) (x % 2 == 1 ? index << 4 : index);
        int colour = tile + 0x200 + index * 4;
        raw[colour] = (byte) (argb >> 16);
        raw[colour + 1] = (byte) (argb >> 8);
        raw[colour + 2] = (byte) argb;
        raw[colour + 3] = (byte) (argb >> 24);
        return this;
    }

    VsData unit(int part, String name, String code, int model, int[] weapons, int weight,
            int armour, int[] options) throws IOException {
        int at = part * 6672;
        text(at + 10, name);
        text(at + 42, code);
        raw[at + 0x276] = (byte) model;
        for (int i = 0; i < weapons.length; i++) {
            int32(at + 0x28e + 4 * i, weapons[i]);
        }
        raw[at + 0x2b6] = (byte) weight;
        raw[at + 0x2ba] = (byte) armour;
        for (int i = 0; i < options.length; i++) {
            int32(at + 0x2c2 + 4 * i, options[i]);
        }
        return this;
    }

    /** Writes the data with its checksum, the little-endian sum of all bytes before it. */
    File write(File file) throws IOException {
        int sum = 0;
        for (int i = 0; i < SIZE - 4; i++) {
            sum += raw[i] & 0xff;
        }
        int32(SIZE - 4, sum);
        Files.write(file.toPath(), raw);
        return file;
    }

    /** Runs CarB.main in a child JVM; returns its exit status, its output in out[0], errors in out[1]. */
    static int runCarB(File dir, String[] out, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                CarB.class.getName()));
        command.addAll(Arrays.asList(args));
        File stdout = new File(dir, "stdout.log"), stderr = new File(dir, "stderr.log");
        Process process = new ProcessBuilder(command).directory(dir)
                .redirectOutput(stdout).redirectError(stderr).start();
        int status = process.waitFor();
        out[0] = new String(Files.readAllBytes(stdout.toPath()), "ISO-8859-1");
        out[1] = new String(Files.readAllBytes(stderr.toPath()), "ISO-8859-1");
        stdout.delete();
        stderr.delete();
        return status;
    }
}
