import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
        this(owner, file, "");
    }

    DeleteFileDialog(FileFrame owner, RPFile file, String fileList)
    {
        super(owner, (String) Util.res.get("confirmTitle"), false);
        this.owner = owner;
        this.file = file;
        this.fileList = fileList;
        setLayout(new BorderLayout());
        String names = fileList.length() == 0 ? file.getName() : fileList.replace("*,", ", ");
        add(new Label((String) Util.res.get("delete_question") + " " + names, Label.CENTER), BorderLayout.CENTER);
        Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
        Button yes = new Button((String) Util.res.get("cyes"));
        yes.setActionCommand("cyes");
        yes.addActionListener(this);
        Button no = new Button((String) Util.res.get("cno"));
        no.setActionCommand("cno");
        no.addActionListener(this);
        buttons.add(yes);
        buttons.add(no);
        add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WCatcher(this));
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
        if (e.getActionCommand().equals("cyes"))
        {
            file.deleteFile(owner, fileList);
            owner.expandFolder();
        }
    }
}
