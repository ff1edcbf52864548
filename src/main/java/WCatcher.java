/*
 * A window adapter that, on a close request, hides and disposes the given window. When built with
 * an rp owner, it first passes the event source, cast to FileFrame, to removeFrame.
 */
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*  Window catcher
 *  Catch events of closing windows
 */
public class WCatcher extends WindowAdapter 
{
    private Window w;
    private rp rowner;

    public WCatcher(Window w) 
    {
        this.w=w;
    }
    public WCatcher(Window w, rp owner) 
    {
        this.w=w;
        this.rowner=owner;
    }
    
    public void windowClosing(WindowEvent event) 
    {
        if (rowner != null)
        {
            rowner.removeFrame((FileFrame)event.getSource());
        }
        w.setVisible(false);
        w.dispose();
    }
}
