/*
 * Checks that two Content helpers report file errors through their results: unzip gives false for
 * a cut-off archive, and copyToFile gives null when the target's folder does not exist.
 */
package mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void helpersReportIoErrors() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("top/a-file-with-a-long-name.txt"));
            zip.write("content".getBytes());
        }
        File broken = tmp.newFile("broken.zip");
        // Keeping 40 bytes cuts inside the first entry's local header, whose fixed part is 30
        // bytes followed by the 31-character name, so no entry can be read whole.
        Files.write(broken.toPath(), Arrays.copyOf(bytes.toByteArray(), 40));
        assertFalse(Content.unzip(broken.toString(), tmp.newFolder("out").toString()));

        // The missing folder is never created under the temporary root.
        String noFolder = new File(tmp.getRoot(), "missing/copy.zip").toString();
        assertNull(Content.copyToFile(new ByteArrayInputStream(new byte[] {1}), noFolder));
    }
}
