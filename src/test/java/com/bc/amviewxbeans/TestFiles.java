package com.bc.amviewxbeans;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Input files for the tests, and a renderer loaded as main loads it.
 */
public class TestFiles
{
    /**
     * A TIFF of 400 x 300 white pages; page n holds a blue square at (40 + 100 (n-1), 40).
     */
    public static File tiff(File dir, int nPages) throws IOException
    {
        File file = new File(dir, nPages + "pages.tif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file))
        {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for(int i = 0; i < nPages; i++)
            {
                BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 400, 300);
                g.setColor(Color.BLUE);
                g.fillRect(40 + 100 * i, 40, 50, 50);
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            writer.endWriteSequence();
        }
        return file;
    }

    public static File write(File dir, String strName, String strText) throws IOException
    {
        File file = new File(dir, strName);
        Files.writeString(file.toPath(), strText);
        return file;
    }

    /**
     * Constructor, SetParams with the given tags inside PARAMS, and DoRender, as main runs them.
     */
    public static BC_AVRender load(File dir, String strServer, String strTags) throws IOException
    {
        BC_AVRender renderer = new BC_AVRender(strServer);
        renderer.SetParams(write(dir, "params.xml", "<PARAMS>" + strTags + "</PARAMS>").getPath());
        renderer.DoRender();
        return renderer;
    }

    /**
     * What the call prints to standard output.
     */
    public static String printed(Runnable call)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            call.run();
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString();
    }
}
