// Stand-in for the viewer library's view geometry (the library cannot be had).
package com.melsanor.graphics;

import com.melsanor.core.PAN_CtlRange;
import com.melsanor.graphics2d.Transform2D;

public class h
{
    /**
     * The transform that maps src onto dst, after turning the page dbAngle degrees about its centre
     * and mirroring it there: flip 1 mirrors x, 2 mirrors y.
     */
    public static Transform2D a(PAN_CtlRange dst, PAN_CtlRange src, PAN_CtlRange page, double dbAngle, int nFlip)
    {
        Transform2D t = new Transform2D();
        t.translate(dst.min.x, dst.min.y);
        t.scale((dst.max.x - dst.min.x) / (src.max.x - src.min.x), (dst.max.y - dst.min.y) / (src.max.y - src.min.y));
        t.translate(-src.min.x, -src.min.y);
        double dbX = (page.min.x + page.max.x) / 2;
        double dbY = (page.min.y + page.max.y) / 2;
        t.rotate(Math.toRadians(dbAngle), dbX, dbY);
        t.translate(dbX, dbY);
        t.scale((nFlip & 1) != 0 ? -1 : 1, (nFlip & 2) != 0 ? -1 : 1);
        t.translate(-dbX, -dbY);
        return t;
    }
}
