/*
 * Checks how BC_AVRender turns a PARAMS file into a finished conversion. TestFiles.load runs the
 * constructor, SetParams and DoRender as main does, and the tests then read the output file or the
 * renderer's public fields. The tests cover which tags SetParams keeps or drops, the print state
 * after a run, the ConvertOptions built from a key table, the pen settings file and the debug log.
 * Each test works in its own temporary directory, and TestFiles writes its inputs there.
 */
package com.bc.amviewxbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanor.core.ConvertOptions;
import com.melsanor.core.ConvertOptions2D;
import com.melsanor.core.ConvertOptions3D;
import com.melsanor.core.Pen;
import com.melsanor.core.RasterConvertOptions;
import com.melsanor.core.WIN_INIENTRY;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineTest
{
    @TempDir
    File dir;

    private String tags(String strOutput, String strMore) throws IOException
    {
        // Each call rewrites 2pages.tif in dir and wraps it and the output name in SOURCE and
        // OUTPUT tags, followed by any extra tags as given.
        return "<SOURCE>" + TestFiles.tiff(dir, 2) + "</SOURCE><OUTPUT>" + new File(dir, strOutput) + "</OUTPUT>" + strMore;
    }

    @Test
    void convertsTwoPageTiffToTwoPagePdf() throws IOException
    {
        BC_AVRender renderer = TestFiles.load(dir, "none", tags("out.pdf", ""));
        assertEquals(2, renderer.m_nPrintState);
        try (PDDocument pdf = Loader.loadPDF(new File(dir, "out.pdf")))
        {
            assertEquals(2, pdf.getNumberOfPages());
            // renderImage(1) is page 2. (165, 65) is the centre of that page's 50-pixel blue
            // square at (140, 40), and (65, 65), where page 1 had its square, must be white. So
            // the pages stay in order at the TIFF's own pixel size.
            BufferedImage page2 = new PDFRenderer(pdf).renderImage(1);
            assertEquals(0xFF0000FF, page2.getRGB(165, 65));
            assertEquals(0xFFFFFFFF, page2.getRGB(65, 65));
        }
    }

    @Test
    void rasterTakesSizePageRangeAndForceToBlack() throws IOException
    {
        // At 200 x 150 the 400 x 300 page is halved. Page 2's square at (140, 40) to (190, 90),
        // chosen by PAGERANGE 2-2, lands at (70, 20) to (95, 45). (82, 32) inside it must be black
        // under FORCETOBLACK, and (32, 32) must stay white.
        TestFiles.load(dir, "none", tags("out.bmp", "<FORMAT>PCRS_BMP</FORMAT><SIZEX>200</SIZEX><SIZEY>150</SIZEY><PAGERANGE>2-2</PAGERANGE><FORCETOBLACK>1</FORCETOBLACK>"));
        BufferedImage image = ImageIO.read(new File(dir, "out.bmp"));
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        assertEquals(0xFF000000, image.getRGB(82, 32));
        assertEquals(0xFFFFFFFF, image.getRGB(32, 32));
    }

    @Test
    void missingOrUnreadableSourceConvertsNothing() throws IOException
    {
        BC_AVRender missing = TestFiles.load(dir, "none", "<OUTPUT>" + new File(dir, "a.pdf") + "</OUTPUT>");
        BC_AVRender unreadable = TestFiles.load(dir, "none", "<SOURCE>" + TestFiles.write(dir, "bad.tif", "no image")
            + "</SOURCE><OUTPUT>" + new File(dir, "b.pdf") + "</OUTPUT>");
        // nothing to convert: main stops waiting
        assertEquals(2, missing.m_nPrintState);
        // A missing SOURCE ends with print state 2 and an unreadable one with 0. Neither run
        // writes its output.
        assertEquals(0, unreadable.m_nPrintState);
        assertFalse(new File(dir, "a.pdf").exists());
        assertFalse(new File(dir, "b.pdf").exists());
    }

    @Test
    void paramsNeedExactlyOneTagAndANumericTimeout() throws IOException
    {
        // With two PARAMS elements the test expects no tag to be read, so m_strSource stays null.
        BC_AVRender twoParams = new BC_AVRender("none");
        twoParams.SetParams(TestFiles.write(dir, "p.xml", "<R><PARAMS><SOURCE>a</SOURCE></PARAMS><PARAMS/></R>").getPath());
        assertNull(twoParams.m_strSource);

        BC_AVRender repeated = new BC_AVRender("none");
        // A tag repeated at one level (FORMAT) and a tag nested in itself (SCALE) are both left
        // out of m_Options. A single tag such as SIZEX is kept as a string, and TIMEOUT is parsed
        // to an int.
        repeated.SetParams(TestFiles.write(dir, "q.xml", "<PARAMS><FORMAT>PCRS_PNG</FORMAT><FORMAT>PCRS_BMP</FORMAT>"
            + "<SCALE><SCALE>5</SCALE></SCALE><SIZEX>300</SIZEX><TIMEOUT>7</TIMEOUT></PARAMS>").getPath());
        assertFalse(repeated.m_Options.containsKey("FORMAT"));
        assertFalse(repeated.m_Options.containsKey("SCALE"));
        assertEquals("300", repeated.m_Options.get("SIZEX"));
        assertEquals(7, repeated.m_nTimeout);

        BC_AVRender badTimeout = new BC_AVRender("none");
        // A TIMEOUT that is not a number leaves m_nTimeout at -1 without stopping the other tags.
        // SOURCE still reaches its own field, and OUTPUT is not kept in m_Options.
        badTimeout.SetParams(TestFiles.write(dir, "r.xml", "<PARAMS><SOURCE>a</SOURCE><OUTPUT>b</OUTPUT><TIMEOUT>soon</TIMEOUT></PARAMS>").getPath());
        assertEquals("a", badTimeout.m_strSource);
        assertFalse(badTimeout.m_Options.containsKey("OUTPUT"));
        assertEquals(-1, badTimeout.m_nTimeout);
    }

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private ConvertOptions options(BC_AVRender renderer, String... keyValues)
    {
        Hashtable<String, String> table = new Hashtable<>();
        for(int i = 0; i < keyValues.length; i += 2)
        {
            table.put(keyValues[i], keyValues[i + 1]);
        }
        return renderer.GetConvertOptions2(renderer.m_vbHidden, table);
    }

    /**
     * Compares the page code, from and to as one array so that a failure shows all three. The
     * codes are 0 for all pages, 1 for a range and 2 for the current page.
     */
    private void assertPages(ConvertOptions options, int nPages, int nFrom, int nTo)
    {
        ConvertOptions2D options2D = (ConvertOptions2D)options;
        assertArrayEquals(new int[] {nPages, nFrom, nTo}, new int[] {options2D.getPages(), options2D.getFromPage(), options2D.getToPage()});
    }

    @Test
    void convertOptionsFollowPageRangeSizeScaleDepthAnd3DFlags() throws IOException
    {
        BC_AVRender renderer = TestFiles.load(dir, "none", tags("out.pdf", ""));
        // "2-3" gives range code 1 from 2 to 3, and CURRENT gives code 2 with the defaults 1 and
        // 1. A range open at either end ("3-" or "-3") falls back to all pages with the defaults,
        // as ALL does.
        assertPages(options(renderer, "PAGERANGE", "2-3"), 1, 2, 3);
        assertPages(options(renderer, "PAGERANGE", "CURRENT"), 2, 1, 1);
        assertPages(options(renderer, "PAGERANGE", "3-"), 0, 1, 1);
        assertPages(options(renderer, "PAGERANGE", "-3"), 0, 1, 1);
        assertPages(options(renderer, "FORMAT", "PCRS_PNG", "PAGERANGE", "ALL"), 0, 1, 1);
        assertEquals(8, ((ConvertOptions2D)options(renderer, "COLORDEPTH", "8")).getColorDepth());

        // COLORDEPTH ORIGINAL gives depth -1, and SIZEX 300 gives width 300 with scale type 0
        // (width x height). The test expects height 480, 200 steps per inch, and page code 2
        // (current) because no PAGERANGE is given.
        RasterConvertOptions raster = (RasterConvertOptions)options(renderer, "FORMAT", "PCRS_PNG", "OUTPUT", "x.png", "COLORDEPTH", "ORIGINAL", "SIZEX", "300");
        assertPages(raster, 2, 1, 1);
        assertEquals("PCRS_PNG", raster.getFormat());
        assertEquals("x.png", raster.getFileName());
        assertEquals(-1, raster.getColorDepth());
        assertArrayEquals(new double[] {300, 480, 0, 200}, new double[] {raster.getWidth(), raster.getHeight(), raster.getScaleType(), raster.getStepsPerInch()});
        // SCALE 50 switches to scale type 1, the page size times 50 / 100, and the steps per inch
        // stay at the default 96.
        raster = (RasterConvertOptions)options(renderer, "FORMAT", "PCRS_PNG", "SCALE", "50");
        assertArrayEquals(new double[] {50, 1, 96}, new double[] {raster.getScaleFactor(), raster.getScaleType(), raster.getStepsPerInch()});

        // STL_POSITIVE_TRIANGLES ON sets the flags to 2 and OFF sets them to 0. AREA SELECTED with
        // nothing selected gives an empty entity array.
        ConvertOptions3D options3D = (ConvertOptions3D)options(renderer, "FORMAT", "PC3D_STL", "STL_POSITIVE_TRIANGLES", "ON", "AREA", "SELECTED");
        assertEquals(2, options3D.getFlags());
        assertEquals(0, options3D.getSelectedEntities().length);
        assertEquals(0, ((ConvertOptions3D)options(renderer, "FORMAT", "PC3D_STL", "STL_POSITIVE_TRIANGLES", "OFF")).getFlags());
    }

    @Test
    void penSettingsFileGivesThicknessesProfileAndMapping() throws IOException
    {
        // The Pens header, the trailing "=x" after pen 1's thickness and the entry with no equals
        // sign do not stop parsing. The profile value shows pen 0 at 0.5, pen 1 at 0.35 and pen 2
        // at the default 0.1.
        File pens = TestFiles.write(dir, "pens.txt", "Pens\n0=0.5\n1=0.35=x\nno equals sign\n");
        BC_AVRender renderer = TestFiles.load(dir, "none", tags("out.pdf", "<PENTHICKNESS>" + pens + "</PENTHICKNESS>"));
        assertTrue(renderer.m_vbHidden.getProfile().getString("PrintPenSettings", "Pen0", "").startsWith("Default,0=     0.5,1=     0.35,2=     0.1,"));

        // The parsed array holds 256 pens, and index 255 keeps the 0.1 default. AddPenMapping
        // groups them eight to a key, so 256 / 8 = 32 entries, the last being PENS248-255.
        Pen[] parsed = renderer.ParsePenSettingsFile(pens.getPath());
        assertEquals(0.1, parsed[255].getThickness());
        WIN_INIENTRY[] mapping = BC_AVRender.AddPenMapping(parsed);
        assertEquals(32, mapping.length);
        assertEquals("PENS248-255", mapping[31].m_strKey);
        StringBuilder strFirst = new StringBuilder();
        for(int i = 0; i < 8; i++)
        {
            strFirst.append(parsed[i]);
        }
        // The PENS0-7 profile value is the toString of pens 0 to 7 joined with nothing between
        // them.
        assertEquals(strFirst.toString(), renderer.m_vbHidden.getProfile().getString("pen mapping", "PENS0-7", null));

        // A file that does not exist gives null. A thickness that is not a number throws
        // NumberFormatException.
        assertNull(renderer.ParsePenSettingsFile(new File(dir, "none.txt").getPath()));
        File bad = TestFiles.write(dir, "bad.txt", "Pens\n0=thick\n");
        assertThrows(NumberFormatException.class, () -> renderer.ParsePenSettingsFile(bad.getPath()));
    }

    @Test
    void debugLogFileGetsTimestampedMessages() throws IOException
    {
        // The server properties file turns on the debug log through its profile key. The temp
        // directory is pointed at dir/log so the log is written inside the test directory.
        File server = TestFiles.write(dir, "server.properties", "profile.Options.DEBUG_LOG_FILE=1\n");
        String strTmp = System.getProperty("java.io.tmpdir");
        PrintStream out = System.out;
        // System properties and System.out are JVM-wide, so both are put back in finally even if
        // the call throws.
        System.setProperty("java.io.tmpdir", new File(dir, "log").getPath());
        try
        {
            new BC_AVRender(server.getPath()).ShowInfoMsg("hello log");
        }
        finally
        {
            System.setOut(out);
            System.setProperty("java.io.tmpdir", strTmp);
        }
        // The expected name is the temp directory, a backslash and jVueRenderer.log. Taken as one
        // file name under dir, it is the same path on any platform.
        String strLog = Files.readString(new File(dir, "log\\jVueRenderer.log").toPath());
        // (?s) lets the pattern span lines. The message must follow a yyyy/MM/dd HH:mm:ss
        // timestamp and " : ".
        assertTrue(strLog.matches("(?s).*\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d : hello log.*"), strLog);
    }
}
