/*
 * Turns clicks in the FileFrame file list into button enabling and disabling, and opens the file
 * on a double-click with exactly one selection.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseListener extends MouseAdapter
{
   FileFrame f;

   ListMouseListener(FileFrame f)
   {
     this.f = f;
   }

   public void mouseClicked(MouseEvent e)
   {
     try
     {
       f.enableButtons();
       int i_click_count = e.getClickCount();
       FileFrame.List flist = (FileFrame.List) e.getSource();
       String[] sa_selected_files = (String[]) flist.getSelectedItems();
       // With no multi-selection it falls back to the single selected item (possibly null) and
       // disables the buttons.
       if (sa_selected_files.length < 1)
         {
           sa_selected_files = new String[]{flist.getSelectedItem()};
           f.disableButtons();
         }
       else
         {
           f.enableButtons();
         }

       if ((i_click_count == 2) && (sa_selected_files.length == 1))
         {
           RPFile rpf_file = f.getSelectedFile(sa_selected_files[0]);
           f.openFile(rpf_file,sa_selected_files,"openFile");
         }
     }
     catch(Exception n)
     {
       // errors while handling the click are ignored
     }
   }
}
