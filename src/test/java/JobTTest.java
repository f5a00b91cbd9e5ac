/*
 * Checks that a jobT built around BCActionFileConvert converts the loaded two-page TIFF and prints
 * a progress line for each page. The options come from GetConvertOptions2 with PAGERANGE ALL and a
 * new output file, so the result is separate from the first.pdf that DoRender already wrote.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bc.amviewxbeans.BC_AVRender;
import com.bc.amviewxbeans.TestFiles;
import com.melsanor.core.ConvertOptions;

import java.io.File;
import java.util.Hashtable;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobTTest
{
    @TempDir
    File dir;

    @Test
    void jobConvertsThroughTheServerWithAProgressLineAPage() throws Exception
    {
        File tiff = TestFiles.tiff(dir, 2);
        BC_AVRender renderer = TestFiles.load(dir, "none", "<SOURCE>" + tiff + "</SOURCE><OUTPUT>" + new File(dir, "first.pdf") + "</OUTPUT>");
        Hashtable<String, String> table = new Hashtable<>();
        table.put("PAGERANGE", "ALL");
        table.put("OUTPUT", new File(dir, "job.pdf").getPath());
        ConvertOptions options = renderer.GetConvertOptions2(renderer.m_vbHidden, table);

        // Standard output is captured only while doWork runs. The first assertion passes the
        // capture as its message so that a failure shows what was printed.
        String strPrinted = TestFiles.printed(() -> new jobT(new BCActionFileConvert(renderer), "convert", options, null).doWork());
        assertTrue(strPrinted.contains("Progress upload://" + tiff + ": page 1"), strPrinted);
        assertTrue(strPrinted.contains("Progress upload://" + tiff + ": page 2"));
        try (PDDocument pdf = Loader.loadPDF(new File(dir, "job.pdf")))
        {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }
}
