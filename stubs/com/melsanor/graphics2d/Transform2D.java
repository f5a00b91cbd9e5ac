// Stand-in for the viewer library's 2D transform (the library cannot be had): an affine transform.
package com.melsanor.graphics2d;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class Transform2D extends AffineTransform
{
    /**
     * Sets result to the inverse of this transform; a transform without an inverse leaves it as it is.
     */
    public void inverse(Transform2D result)
    {
        try
        {
            result.setTransform(createInverse());
        }
        catch (NoninvertibleTransformException e)
        {
        }
    }
}
