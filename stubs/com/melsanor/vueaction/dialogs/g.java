// Stand-in for the viewer library's progress dialog (the library cannot be had).
package com.melsanor.vueaction.dialogs;

import javax.swing.JDialog;

public class g extends JDialog
{
    public void close()
    {
        setVisible(false);
        dispose();
    }
}
