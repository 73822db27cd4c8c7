/*
 * Runs Scramble's command line on a small UTF-8 CSV. It checks that a _scr file is written that
 * differs from the input, and a _dec file equal to it. It also checks that decryption with the
 * same key restores the input from the scrambled bytes.
 */
package jp.obrira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScrambleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void commandLineWritesScrambledAndDecodedFiles() throws Exception {
        File in = tmp.newFile("motion_talk_list.csv");
        byte[] plain = "id,motion,expr\r\nboot_00,idle,,おはよう\r\n".getBytes(StandardCharsets.UTF_8);
        Files.write(in.toPath(), plain);

        Scramble.main(new String[] {"-1234567", in.getPath()});

        byte[] scr = Files.readAllBytes(new File(in.getPath() + "_scr").toPath());
        byte[] dec = Files.readAllBytes(new File(in.getPath() + "_dec").toPath());
        assertFalse(Arrays.equals(plain, scr));
        assertArrayEquals(plain, dec);
        assertArrayEquals(plain, Scramble.decryption("-1234567", scr));
    }
}
