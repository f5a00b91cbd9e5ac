/*
 * Drives one BC_AVRender through the calls an embedding caller makes after the constructor,
 * SetParams and DoRender, and prints each result so a run can be checked by eye. The three
 * arguments are the server setting, the parameters file, and an OLE2 compound file read with
 * Apache POI whose streams become markup layers. Every later call goes to the same renderer after
 * DoRender, and the final conversion runs through a jobT around BCActionFileConvert.
 */
import com.bc.amviewxbeans.BC_AVRender;
import com.melsanor.core.ConvertOptions;
import com.melsanor.core.PAN_CtlRange;

import java.io.File;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * The calls an embedding caller makes, after loading the document as main does.
 * Arguments: <server> <params.xml> <compound file of markup streams>
 */
public class EmbeddedRender
{
    public static void main(String[] args) throws Exception
    {
        BC_AVRender renderer = new BC_AVRender(args[0]);
        System.out.println("SetParams = " + renderer.SetParams(args[1]));
        renderer.DoRender();
        System.out.println("DoRender: print state " + renderer.GetPrintState() + ", " + renderer.m_strOutput + " written: " + new File(renderer.m_strOutput).exists());

        // The compound file is closed as soon as ExtractLayers returns, so its streams can only be
        // read during that call.
        try (POIFSFileSystem fs = new POIFSFileSystem(new File(args[2])))
        {
            renderer.ExtractLayers(fs.getRoot());
        }
        System.out.println("ExtractLayers: markup mode " + renderer.m_vbHidden.isMarkupModeEnabled());

        // The printer.file system property is read here only to report where the print goes; set
        // it before the run to send the printout elsewhere.
        String strPrinter = System.getProperty("printer.file", "printout.pdf");
        System.out.println("PrintFileHidden(1, 2) = " + renderer.PrintFileHidden(1, 2, false) + " -> " + strPrinter);

        // The fourth and fifth range values, 800 and 600, set the bitmap's size.
        System.out.println("RenderFile = " + renderer.RenderFile("render.bmp", new PAN_CtlRange(0, 0, 0, 800, 600, 0)) + " -> render.bmp");

        renderer.SetGUIFile2101("review.gui");
        System.out.println("SetGUIFile2101: page " + renderer.m_VueBean.getPage());

        ConvertOptions options = renderer.GetConvertOptions(renderer.m_vbHidden);
        // BCActionFileConvert hands the options to convertIt on the renderer's hidden VueBean, the
        // same bean the options were built from.
        new jobT(new BCActionFileConvert(renderer), "convert", options, null).doWork();
        System.out.println("jobT: " + options.getFileName() + " written: " + new File(options.getFileName()).exists());

        // Ends the JVM at once, whatever other threads are still running.
        System.exit(0);
    }
}
