/*
 * Gets the format from a non-modal dialog, then compresses on a new thread so the event thread
 * stays free for the overwrite question that compressMe waits on. When compressMe returns, the
 * owner's folder listing is refreshed back on the event thread.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for the archive format (zip or gz) of the selected file(s), then compresses them with
 * RPFile.compressMe on a thread of its own, since compressMe waits for the overwrite question.
 */
class CompressFileDialog extends Dialog implements ActionListener, Runnable
{
    private FileFrame owner;
    private RPFile file;
    private String fileList;
    private CheckboxGroup formats = new CheckboxGroup();
    private Checkbox zip, gz;

    CompressFileDialog(FileFrame owner, RPFile file, String fileList)
    {
        super(owner, (String) Util.res.get("compressTitle"), false);
        this.owner = owner;
        this.file = file;
        this.fileList = fileList;
        setLayout(new BorderLayout());
        // Newlines in fileList become spaces because a Label shows a single line.
        add(new Label((String) Util.res.get("compressLabel") + " " + fileList.replace('\n', ' ')), BorderLayout.NORTH);
        Panel choices = new Panel(new FlowLayout(FlowLayout.CENTER));
        // zip starts selected, so the group always has a selected box and getSelectedCheckbox in
        // run never returns null.
        zip = new Checkbox("zip", formats, true);
        gz = new Checkbox("gz", formats, false);
        choices.add(zip);
        choices.add(gz);
        add(choices, BorderLayout.CENTER);
        DeleteFileDialog.showWithButtons(this, this, new String[] { "enter", "cancel" });
    }

    public void actionPerformed(ActionEvent e)
    {
        // Any button hides the dialog, but only "enter" starts the work.
        setVisible(false);
        if (e.getActionCommand().equals("enter")) new Thread(this, "compress").start();
    }

    public void run()
    {
        file.compressMe(owner, fileList, formats.getSelectedCheckbox().getLabel());
        // expandFolder is queued onto the event thread, where AWT components are updated, and it
        // runs only after compressMe has returned.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                owner.expandFolder();
            }
        });
    }
}
