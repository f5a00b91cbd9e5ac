// Stand-in for the viewer library's range (the library cannot be had): a box from min to max.
package com.melsanor.core;

public class PAN_CtlRange
{
    public static class Point
    {
        public double x;
        public double y;
        public double z;
    }

    public Point min = new Point();
    public Point max = new Point();

    public PAN_CtlRange(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        min.x = x1;
        min.y = y1;
        min.z = z1;
        max.x = x2;
        max.y = y2;
        max.z = z2;
    }

    public PAN_CtlRange(PAN_CtlRange range)
    {
        this(range.min.x, range.min.y, range.min.z, range.max.x, range.max.y, range.max.z);
    }

    public double getWidth()
    {
        return Math.abs(max.x - min.x);
    }

    public double getHeight()
    {
        return Math.abs(max.y - min.y);
    }

    public void swapY()
    {
        double y = min.y;
        min.y = max.y;
        max.y = y;
    }

    /**
     * Makes min the smaller and max the larger coordinate on every axis.
     */
    public void sortpoints()
    {
        PAN_CtlRange r = new PAN_CtlRange(this);
        min.x = Math.min(r.min.x, r.max.x);
        min.y = Math.min(r.min.y, r.max.y);
        min.z = Math.min(r.min.z, r.max.z);
        max.x = Math.max(r.min.x, r.max.x);
        max.y = Math.max(r.min.y, r.max.y);
        max.z = Math.max(r.min.z, r.max.z);
    }

    /**
     * Widens the shorter side about the centre until width / height is dbRatio.
     */
    public void setRatio(double dbRatio)
    {
        sortpoints();
        double dbWidth = getWidth();
        double dbHeight = getHeight();
        if(dbWidth < dbHeight * dbRatio)
        {
            double dbGrow = (dbHeight * dbRatio - dbWidth) / 2;
            min.x -= dbGrow;
            max.x += dbGrow;
        }
        else
        {
            double dbGrow = (dbWidth / dbRatio - dbHeight) / 2;
            min.y -= dbGrow;
            max.y += dbGrow;
        }
    }

    public String toString()
    {
        return "(" + min.x + "," + min.y + ")-(" + max.x + "," + max.y + ")";
    }
}
