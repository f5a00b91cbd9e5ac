import com.bc.amviewxbeans.BC_AVRender;
import com.melsanor.core.ConvertOptions;

/**
 * Converts the file loaded into the renderer's hidden VueBean.
 */
public class BCActionFileConvert
{
   public BC_AVRender m_pRenderer = null;

   public BCActionFileConvert( BC_AVRender pRenderer)
   {
      m_pRenderer = pRenderer;
   }

   public void convert( ConvertOptions options)
   {
      m_pRenderer.convertIt( options, m_pRenderer.m_vbHidden);
   }
}
