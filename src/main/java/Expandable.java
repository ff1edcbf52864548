//--------------------------------------------------------------------------------
//  An element of the tree (the hood, a machine, a share or a directory) that can be
//  expanded and that may ask the user for data first
//--------------------------------------------------------------------------------
public interface Expandable
{
    /**
     * expand and DataEntry may throw the checked RPException. needInfo declares no checked
     * exception.
     */
    boolean expand(boolean refresh) throws RPException;

    boolean needInfo();

    void DataEntry(FileFrame f, String uname, String thing1, String thing2, boolean doExpand) throws RPException;
}
