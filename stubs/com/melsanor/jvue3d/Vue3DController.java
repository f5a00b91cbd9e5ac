// Stand-in for the viewer library's 3D controller (the library cannot be had): its camera is never a
// walkthrough and nothing selects entities.
package com.melsanor.jvue3d;

public class Vue3DController
{
    public static class Camera
    {
        public boolean isWalkthrough()
        {
            return false;
        }
    }

    public static class Selector
    {
        public Object get()
        {
            return new VueEntity[0];
        }
    }

    private final Camera m_camera = new Camera();
    private final Selector m_selector = new Selector();

    public Camera getCamera()
    {
        return m_camera;
    }

    public Selector getSelector()
    {
        return m_selector;
    }
}
