//--------------------------------------------------------------------------------
//  An error on a named element (machine, share, directory or file), with a text for the user
//--------------------------------------------------------------------------------
public class RPException extends Exception
{
    String Name;
    String errorText;

    RPException(String name, String errorText)
    {
        // For example, ("a.txt", "denied") gives "a.txt: denied". A null or empty name gives only
        // the text.
        super((name == null || name.length() == 0) ? errorText : name + ": " + errorText);
        this.Name = name;
        this.errorText = errorText;
    }

    public String toString()
    {
        // There is no class name, so a warning built from toString shows only the message.
        return getMessage();
    }
}
