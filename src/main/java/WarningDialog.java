class WarningDialog extends InfoDialog
{

    WarningDialog(FileFrame owner, Object info)
    {
        super(owner, info);
        this.setTitle((String)Util.res.get("applet_warningTitle"));
    }

    WarningDialog(Object info)
    {
        // Without a given owner, a new FileFrame is created to parent the dialog.
        this(new FileFrame(), info);
    }

    WarningDialog(Object info, boolean isModal)
    {
        super(new FileFrame(), info, isModal);
        this.setTitle((String)Util.res.get("applet_warningTitle"));
    }

    private void processCommand(String s_command)
    {
        try
        {
            if (s_command.equals("enter"))
            {
                // With a FileFrame owner, the dialog is disposed. Event sources 1 to 3 all return
                // focus to the mail dialog. Any other owner only hides the dialog and sets result
                // to WARNING_OK, so it can be shown again.
                if (owner instanceof FileFrame)
                {
                    this.setVisible(false);
                    if (owner.getWarningEventSource() == 1)
                    {
                        owner.setMailDialogFocus();
                    }
                    else if (owner.getWarningEventSource() == 2)
                    {
                        owner.setMailDialogFocus();
                    }
                    else if (owner.getWarningEventSource() == 3)
                    {
                        owner.setMailDialogFocus();
                    }
                    this.dispose();
                }
                else
                {
                    result = WARNING_OK;
                    this.setVisible(false);
                }
            }
            else
            {
                throw new IllegalArgumentException("illegal command:"+s_command);
            }
        }
        catch (Exception e)
        {
            // Errors go through the FileFrame's warning when one is the owner; otherwise they are
            // only printed.
            if (owner instanceof FileFrame)
            {
                owner.warning(e.getMessage());
            }
            else
            {
                e.printStackTrace();
            }
        }
    }

} // end of class
