package app.attachment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The extension named for an attached file from its type. */
@RunWith(RobolectricTestRunner.class)
public class MimeTypeUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDetectedTypeGivesAnExtensionWithItsDot() throws Exception {
        File pdf = folder.newFile("receipt.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        assertEquals(".pdf", MimeTypeUtils.getFileExtension(pdf));
        // a file named without a type is read: a video gives a video's extension
        File video = folder.newFile("clip");
        Files.write(video.toPath(), "\u0000\u0000\u0000\u0018ftypmp42isom".getBytes(StandardCharsets.UTF_8));
        assertEquals(".mp4", MimeTypeUtils.getFileExtension(video));
    }
}
