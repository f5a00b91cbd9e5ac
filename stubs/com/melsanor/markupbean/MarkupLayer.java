// Stand-in for the viewer library's markup layer (the library cannot be had).
package com.melsanor.markupbean;

import java.util.ArrayList;
import java.util.List;

public class MarkupLayer
{
    public final List<MarkupEntity> m_entities = new ArrayList<>();
}
