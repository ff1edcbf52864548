/*
 * Builds a non-modal dialog that names the file or files to delete. showWithButtons, which
 * CompressFileDialog also uses, adds the buttons, centres the dialog and shows it. actionPerformed
 * deletes only on the yes command and then refreshes the owner's folder listing.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * Asks to confirm the deletion of the selected file(s), then deletes them with
 * RPFile.deleteFile and lists the directory again.
 */
class DeleteFileDialog extends Dialog implements ActionListener
{
    private FileFrame owner;
    private RPFile file;
    private String fileList;

    DeleteFileDialog(FileFrame owner, RPFile file)
    {
        // An empty fileList makes the label name only file.
        this(owner, file, "");
    }

    DeleteFileDialog(FileFrame owner, RPFile file, String fileList)
    {
        super(owner, (String) Util.res.get("confirmTitle"), false);
        this.owner = owner;
        this.file = file;
        this.fileList = fileList;
        setLayout(new BorderLayout());
        String names = file.getName();
        if (fileList.length() > 0)
        {
            // Names are split on '*' and ','; "a.txt*b.txt*" shows as "a.txt, b.txt". A non-empty
            // fileList needs at least one name, since nextToken throws NoSuchElementException when
            // there is none.
            StringTokenizer st = new StringTokenizer(fileList, "*,");
            names = st.nextToken();
            while (st.hasMoreTokens()) names = names + ", " + st.nextToken();
        }
        add(new Label((String) Util.res.get("delete_question") + " " + names, Label.CENTER), BorderLayout.CENTER);
        showWithButtons(this, this, new String[] { "cyes", "cno" });
    }

    /**
     * Adds a row of buttons below the dialog's content, one per command, each labelled with the
     * command's string, then shows the dialog centred on its owner.
     */
    static void showWithButtons(Dialog dialog, ActionListener listener, String[] commands)
    {
        Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
        for (int i = 0; i < commands.length; i++)
        {
            // The label text comes from Util.res by the command key, while the action command
            // stays the key itself, so listeners compare keys rather than translated text.
            Button b = new Button((String) Util.res.get(commands[i]));
            b.setActionCommand(commands[i]);
            b.addActionListener(listener);
            buttons.add(b);
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.addWindowListener(new WCatcher(dialog));
        // pack must come before getBounds so the size is known for centring; an owner at x 100
        // with width 800 and a dialog of width 300 give x = 350. getOwner must not be null.
        dialog.pack();
        Rectangle parent_bounds = dialog.getOwner().getBounds();
        Rectangle my_bounds = dialog.getBounds();
        dialog.setLocation(parent_bounds.x + (parent_bounds.width - my_bounds.width) / 2,
                           parent_bounds.y + (parent_bounds.height - my_bounds.height) / 2);
        dialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
        // Deletion runs on the event thread, and the listing is refreshed only after deleteFile
        // returns.
        if (e.getActionCommand().equals("cyes"))
        {
            file.deleteFile(owner, fileList);
            owner.expandFolder();
        }
    }
}
