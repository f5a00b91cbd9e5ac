/*
 * Checks the conversion calls a server-side caller makes on a renderer already loaded with a
 * two-page TIFF: building ConvertOptions, convertImpl, convertIt, progress forwarding through
 * PClassImpl, and doAsyncAction. Each test gets a fresh renderer from load and keeps its hidden
 * VueBean as the bean that every call converts from. Outputs are read back as PDF or image files
 * to check page counts and pixels.
 */
package com.bc.amviewxbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanor.core.ConvertOptions;
import com.melsanor.core.TaskResults;
import com.melsanor.core.VectorConvertOptions;
import com.melsanor.vuebean.PClassImpl;
import com.melsanor.vuebean.VueBean;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConversionTest
{
    @TempDir
    File dir;

    BC_AVRender renderer;
    VueBean vb;

    @BeforeEach
    void load() throws IOException
    {
        renderer = TestFiles.load(dir, "none", "<SOURCE>" + TestFiles.tiff(dir, 2) + "</SOURCE><OUTPUT>" + new File(dir, "first.pdf") + "</OUTPUT>");
        vb = renderer.m_vbHidden;
    }

    private static int pages(File file) throws IOException
    {
        try (PDDocument pdf = Loader.loadPDF(file))
        {
            return pdf.getNumberOfPages();
        }
    }

    /**
     * Sets only FORMAT and an output path in dir, so every other option takes GetConvertOptions2's
     * defaults.
     */
    private ConvertOptions options(String strFormat, String strOutput)
    {
        Hashtable<String, String> table = new Hashtable<>();
        table.put("FORMAT", strFormat);
        table.put("OUTPUT", new File(dir, strOutput).getPath());
        return renderer.GetConvertOptions2(vb, table);
    }

    @Test
    void callerOptionsConvertThroughConvertImpl() throws IOException
    {
        // GetConvertOptions names the output after the source, so 2pages.tif becomes 2pages.pdf in
        // the same directory, and it converts one page. GetConvertOptions3 covers both pages once
        // it is given its own file name.
        ConvertOptions options = renderer.GetConvertOptions(vb);
        assertEquals(new File(dir, "2pages.pdf").getPath(), options.getFileName());
        renderer.convertImpl(options, vb, vb.getController());
        assertEquals(1, pages(new File(dir, "2pages.pdf")));

        ConvertOptions whole = renderer.GetConvertOptions3(vb);
        whole.setFileName(new File(dir, "whole.pdf").getPath());
        renderer.convertImpl(whole, vb, vb.getController());
        assertEquals(2, pages(new File(dir, "whole.pdf")));
    }

    @Test
    void convertImplRepairsThePageRange()
    {
        // Each row holds from, to, and then the expected from and to after convertImpl. 0-5
        // becomes 1-5, 4-0 becomes 1-4, 7-3 is swapped to 3-7, and 0-0 is left alone. Pages past
        // the document's two are kept, so no clamp to the page count is expected.
        int[][] cases = {{0, 5, 1, 5}, {4, 0, 1, 4}, {7, 3, 3, 7}, {0, 0, 0, 0}};
        for(int[] pages : cases)
        {
            VectorConvertOptions options = new VectorConvertOptions();
            // Code 1 selects a range, so from and to are the values convertImpl works on.
            options.setPages(1);
            options.setFromPage(pages[0]);
            options.setToPage(pages[1]);
            options.setInputRange(vb.getPageSize());
            options.setFileName(new File(dir, "range.pdf").getPath());
            renderer.convertImpl(options, vb, vb.getController());
            assertArrayEquals(new int[] {pages[2], pages[3]}, new int[] {options.getFromPage(), options.getToPage()});
        }
    }

    @Test
    void cancelDuringConversionLeavesNoFile()
    {
        ConvertOptions options = options("PCVC_PDF", "cancelled.pdf");
        // A one-element array lets the lambda count its calls. The first call returns false and
        // every later one returns true.
        int[] asked = {0};
        // not cancelled when convertImpl starts, cancelled once the first page is reported
        options.setCancelable(() -> asked[0]++ > 0);
        renderer.convertIt(options, vb);
        assertFalse(new File(dir, "cancelled.pdf").exists());
    }

    @Test
    void refusedConversionFailsAndLeavesNoFile()
    {
        ConvertOptions options = options("PC3D_STL", "refused.stl");
        // An STL format on this 2D document is expected to be refused, surfacing as
        // IllegalArgumentException with the message "Conversion failed" and leaving no file.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> renderer.convertIt(options, vb));
        assertEquals("Conversion failed", e.getMessage());
        assertFalse(new File(dir, "refused.stl").exists());
    }

    @Test
    void progressIsForwardedUntilCancelled()
    {
        boolean[] cancelled = {false};
        // onResultsUpdate returns the results it is given while the Cancelable answers false and
        // null once it answers true. With a null Cancelable it always passes them on.
        PClassImpl progress = new PClassImpl(vb.getController(), () -> cancelled[0]);
        TaskResults results = new TaskResults("page 1");
        assertSame(results, progress.onResultsUpdate(results));
        cancelled[0] = true;
        assertNull(progress.onResultsUpdate(results));
        assertSame(results, new PClassImpl(vb.getController(), null).onResultsUpdate(results));
    }

    @Test
    void asyncActionTakesForceToBlackFromTheProfile() throws IOException
    {
        vb.getProfile().addString("Options", "FORCETOBLACK", "1");
        // doAsyncAction is called from an anonymous subclass's instance initializer, so it runs
        // while this second renderer is being constructed. The bean and options come from the
        // fixture's renderer.
        new BC_AVRender("none")
        {
            {
                doAsyncAction(vb, options("PCRS_PNG", "black.png"));
            }
        };
        BufferedImage image = ImageIO.read(new File(dir, "black.png"));
        // 65 * 640 / 400 = 104 and 65 * 480 / 300 = 104 map the centre of page 1's square from the
        // 400 x 300 page onto the 640 x 480 PNG the test expects. FORCETOBLACK 1 in the bean's
        // profile turns the square's blue to black.
        assertEquals(0xFF000000, image.getRGB(65 * 640 / 400, 65 * 480 / 300));
    }
}
