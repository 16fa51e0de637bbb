package jp.or.belverix.nasb.chp.carpe;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Images made at run time for the tests, and a way to run CarPE.main in a child JVM.
 */
final class Images {

    static final int RED = 0xffff0000, BLUE = 0xff0000ff, PURPLE = 0xffff00ff;
    /** RED and BLUE as an emblem keeps them: each channel on 101 levels, stored as 28 to 228. */
    static final int RED_CHP = 0xffe41c1c, BLUE_CHP = 0xff1c1ce4;

    /** Left half RED, right half BLUE. */
    static BufferedImage twoColours(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, x < width / 2 ? RED : BLUE);
            }
        }
        return image;
    }

    static File write(BufferedImage image, File file) throws IOException {
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Runs CarPE.main in a child JVM in dir; returns its exit status, its output in out[0]. */
    static int runCarPE(File dir, String[] out, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                CarPE.class.getName()));
        command.addAll(Arrays.asList(args));
        File log = File.createTempFile("carpe", ".log", dir);
        Process process = new ProcessBuilder(command).directory(dir)
                .redirectErrorStream(true).redirectOutput(log).start();
        int status = process.waitFor();
        out[0] = new String(Files.readAllBytes(log.toPath()), "ISO-8859-1");
        log.delete();
        return status;
    }
}
