// Shared by the printer device stand-ins in this folder: appends what a stand-in printer was given to
// one file, named by system property "printer.out" (default <java.io.tmpdir>/printer-out.bin).
package printerout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PrinterOut {

    public static synchronized void write(byte[] data) {
        String path = System.getProperty("printer.out", new File(System.getProperty("java.io.tmpdir"), "printer-out.bin").getPath());
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void write(String text) {
        write(text.getBytes(StandardCharsets.UTF_8));
    }
}
