/*
 * Checks the viewer-style calls PrintFileHidden, RenderFile and SetGUIFile2101 on a renderer
 * loaded with a three-page TIFF. Printing goes to the PDF named by the printer.file system
 * property. Each test points that property at its own directory, and it is cleared afterwards so
 * no other test inherits it.
 */
package com.bc.amviewxbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanor.core.PAN_CtlRange;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerCallsTest
{
    @TempDir
    File dir;

    BC_AVRender renderer;
    File printout;

    @BeforeEach
    void load() throws IOException
    {
        renderer = TestFiles.load(dir, "none", "<SOURCE>" + TestFiles.tiff(dir, 3) + "</SOURCE><OUTPUT>" + new File(dir, "first.pdf") + "</OUTPUT>");
        printout = new File(dir, "printout.pdf");
        System.setProperty("printer.file", printout.getPath());
    }

    @AfterEach
    void clearPrinter()
    {
        System.clearProperty("printer.file");
    }

    @Test
    void printsAPageRange() throws IOException
    {
        // Pages 2 to 3 give a two-page printout.
        assertTrue(renderer.PrintFileHidden(2, 3, false));
        try (PDDocument pdf = Loader.loadPDF(printout))
        {
            assertEquals(2, pdf.getNumberOfPages());
            // the first printed page is page 2, whose square is at x 140
            assertEquals(0xFF0000FF, new PDFRenderer(pdf).renderImage(0).getRGB(165, 65));
        }
    }

    @Test
    void printRefusesAStartPagePastTheEndAndForcesToBlack() throws IOException
    {
        // Page 4 is past the three pages, so the call returns false and writes no file.
        assertFalse(renderer.PrintFileHidden(4, 5, false));
        assertFalse(printout.exists());

        // 0 to 0 with force to black prints a single page. (65, 65), inside page 1's square at
        // (40, 40), must then be black rather than blue.
        assertTrue(renderer.PrintFileHidden(0, 0, true));
        try (PDDocument pdf = Loader.loadPDF(printout))
        {
            assertEquals(1, pdf.getNumberOfPages());
            assertEquals(0xFF000000, new PDFRenderer(pdf).renderImage(0).getRGB(65, 65));
        }
    }

    @Test
    void rendersTheViewIntoABmpOfTheDestinationSize() throws IOException
    {
        File bmp = new File(dir, "view.bmp");
        // The range's width and height, 800 and 400, become the bitmap's size.
        assertTrue(renderer.RenderFile(bmp.getPath(), new PAN_CtlRange(0, 0, 0, 800, 400, 0)));
        BufferedImage image = ImageIO.read(bmp);
        assertEquals(800, image.getWidth());
        assertEquals(400, image.getHeight());
        // the 400 x 300 page, widened to 2:1 and centred, is drawn at 4/3 scale from x 133
        assertEquals(0xFF0000FF, image.getRGB(133 + 87, 87));
        // x 220 is 87 pixels into the page, inside page 1's square scaled by 4/3 from 40-90 to
        // about 53-120. x 100 lies left of the page's start at 133, so it must be white.
        assertEquals(0xFFFFFFFF, image.getRGB(100, 87));
    }

    @Test
    void switchingTheGuiFileKeepsThePageAndNameAsGiven()
    {
        // The page is set to 2 before the switch and is expected to still be 2 afterwards. The
        // printed lines must show the GUI file name as given and an onFileEvent EVENT_1 1 1 call.
        renderer.m_VueBean.setPage(2);
        String strPrinted = TestFiles.printed(() -> renderer.SetGUIFile2101("review.gui"));
        assertEquals(2, renderer.m_VueBean.getPage());
        assertTrue(strPrinted.contains("GUI file review.gui"), strPrinted);
        assertTrue(strPrinted.contains("onFileEvent EVENT_1 1 1"));
    }
}
