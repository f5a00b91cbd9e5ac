/*
 * Checks how markup layers from REDLINE files or from a compound file reach the renderer's hidden
 * VueBean and the converted page. The tests render the PDF page and count red pixels near the
 * coordinates the markup lines give, which works because the page renders at the TIFF's 400 x 300
 * pixel size. Layers take their names either from their place in the REDLINE list or from their
 * stream names.
 */
package com.bc.amviewxbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanor.core.Property;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkupTest
{
    @TempDir
    File dir;

    private BC_AVRender convert(String strRedline) throws IOException
    {
        // a.mrk holds a BOX whose left edge the tests find at x 200 and one SIGNOFF. b.mrk opens
        // with an empty line and has two SIGNOFFs. bad.mrk holds only a CIRCLE line.
        TestFiles.write(dir, "a.mrk", "BOX 0 200 150 300 250\nSIGNOFF 0 20 280 AAAA\n");
        TestFiles.write(dir, "b.mrk", "\nSIGNOFF 0 250 60 FIRST\nSIGNOFF 0 250 200 SECOND\n");
        TestFiles.write(dir, "bad.mrk", "CIRCLE 0 1 2\n");
        // Each $ becomes the temp directory plus a separator, so "$a.mrk;$b.mrk" lists two full
        // paths split by a semicolon.
        return TestFiles.load(dir, "none", "<SOURCE>" + TestFiles.tiff(dir, 1) + "</SOURCE><OUTPUT>" + new File(dir, "out.pdf")
            + "</OUTPUT><REDLINE>" + strRedline.replace("$", dir + File.separator) + "</REDLINE>");
    }

    /**
     * Counts pixels in [x0, x1) x [y0, y1) whose red is over 200 while green and blue are both
     * under 120. The white page fails on green and the blue square on red.
     */
    private static int red(BufferedImage image, int x0, int y0, int x1, int y1)
    {
        int nRed = 0;
        for(int y = y0; y < y1; y++)
        {
            for(int x = x0; x < x1; x++)
            {
                int rgb = image.getRGB(x, y);
                nRed += ((rgb >> 16) & 0xFF) > 200 && ((rgb >> 8) & 0xFF) < 120 && (rgb & 0xFF) < 120 ? 1 : 0;
            }
        }
        return nRed;
    }

    private BufferedImage page() throws IOException
    {
        try (PDDocument pdf = Loader.loadPDF(new File(dir, "out.pdf")))
        {
            return new PDFRenderer(pdf).renderImage(0);
        }
    }

    private static String[] names(Property[] markups)
    {
        return Arrays.stream(markups).map(Property::getName).toArray(String[]::new);
    }

    @Test
    void redlineFilesAreDrawnWithoutTheFirstSignOffOfEach() throws IOException
    {
        BC_AVRender renderer = convert("$a.mrk;$b.mrk");
        // Layers are named Layer1 and Layer2 by their place in the REDLINE list.
        assertArrayEquals(new String[] {"Layer1", "Layer2"}, names(renderer.m_vbHidden.uploadMarkups()));
        BufferedImage page = page();
        // a's box edge near x 200 and b's second sign-off near (250, 200) must show red. b's first
        // sign-off near (250, 60) and a's only sign-off near (20, 280) must not.
        assertTrue(red(page, 198, 160, 203, 240) > 0);
        assertTrue(red(page, 250, 185, 320, 205) > 0);
        assertEquals(0, red(page, 250, 45, 320, 65));
        assertEquals(0, red(page, 20, 265, 80, 285));
    }

    @Test
    void extractLayersReadsEachStreamAsALayerNamedAfterIt() throws IOException
    {
        BC_AVRender renderer = TestFiles.load(dir, "none", "<SOURCE>" + TestFiles.tiff(dir, 1) + "</SOURCE><OUTPUT>" + new File(dir, "x.pdf") + "</OUTPUT>");
        try (POIFSFileSystem fs = new POIFSFileSystem())
        {
            // The compound file holds an empty stream, a stream with a LINE and a SIGNOFF, and a
            // stream inside a sub-storage. Only the top-level stream with content is expected to
            // become a layer.
            fs.createDocument(new ByteArrayInputStream(new byte[0]), "Empty");
            fs.createDocument(new ByteArrayInputStream("LINE 1 0 0 9 9\nSIGNOFF 1 5 5 OK\n".getBytes(StandardCharsets.UTF_8)), "Review");
            fs.getRoot().createDirectory("Sub").createDocument("Inner", new ByteArrayInputStream("LINE 1 0 0 9 9\n".getBytes(StandardCharsets.UTF_8)));
            renderer.ExtractLayers(fs.getRoot());
        }
        Property[] markups = renderer.m_vbHidden.uploadMarkups();
        assertArrayEquals(new String[] {"Review"}, names(markups));
        // The layer keeps its stream's name and only its LINE value. Its SIGNOFF, the first in
        // that stream, is dropped.
        assertArrayEquals(new String[] {"LINE 1 0 0 9 9"}, markups[0].getValues());
        // the empty stream came first and left the first-layer flag to Review
        assertTrue(renderer.m_vbHidden.isMarkupModeEnabled());
    }

    @Test
    void missingPathKeepsNumberingAndLeavesFirstLayerSetupToTheNext() throws IOException
    {
        BC_AVRender renderer = convert("$missing.mrk;$a.mrk");
        // The missing first path still uses up the name Layer1, so a.mrk becomes Layer2, and
        // markup mode is still switched on by the first layer that loads.
        assertArrayEquals(new String[] {"Layer2"}, names(renderer.m_vbHidden.uploadMarkups()));
        assertTrue(renderer.m_vbHidden.isMarkupModeEnabled());
        assertTrue(red(page(), 198, 160, 203, 240) > 0);
    }

    @Test
    void badMarkupLineDropsOnlyThatLayer() throws IOException
    {
        BC_AVRender renderer = convert("$a.mrk;$bad.mrk");
        // The CIRCLE line drops only Layer2. The conversion still ends with print state 2, and
        // Layer1's box is drawn.
        assertEquals(2, renderer.m_nPrintState);
        assertArrayEquals(new String[] {"Layer1"}, names(renderer.m_vbHidden.uploadMarkups()));
        assertTrue(red(page(), 198, 160, 203, 240) > 0);
    }
}
