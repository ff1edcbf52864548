//--------------------------------------------------------------------------------
//  An error on a machine: unknown host, denied type or host, failed type detection
//--------------------------------------------------------------------------------
public class MachineException extends RPException
{
    /**
     * The constructor is package-private, so only classes in this package create these; both
     * arguments go unchanged to RPException.
     */
    MachineException(String name, String errorText)
    {
        super(name, errorText);
    }
}
