/*
 * Runs a file conversion as a named job: doWork calls the converter with the stored options,
 * reports any exception through Messages.error instead of rethrowing it, and afterwards closes the
 * given frame if it is showing.
 */
import com.melsanor.core.ConvertOptions;
import com.melsanor.job.Job;
import com.melsanor.util.Messages;
import com.melsanor.vueaction.dialogs.g;

public class jobT extends Job
{
   public BCActionFileConvert m_Converter = null;
   public ConvertOptions m_ConvertOptions = null;
   public g m_gFrame = null;
   /**
    * A null frame is allowed; doWork then skips the close step.
    */
   public jobT( BCActionFileConvert conv, String name, ConvertOptions opt, g frame)
   {
      super( name);
      m_Converter = conv;
      m_ConvertOptions = opt;
      m_gFrame = frame;
   }
   
   public void doWork()
   {
      try
      {
         System.out.println( "Before Convert 2");
         m_Converter.convert( m_ConvertOptions);
         System.out.println( "After Convert 2");
      }
      catch (Exception e)
      {
         Messages.error( "Unexpected exception while converting file", e);
         return;
      }
      finally
      {
         // close the progress frame whether or not the conversion succeeded
         if (m_gFrame != null && m_gFrame.isVisible())
            m_gFrame.close();  
      }
   }
}
