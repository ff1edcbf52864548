//--------------------------------------------------------------------------------
//  An error while reading or changing a share (VMS) or one of its directories
//--------------------------------------------------------------------------------
public class VMSException extends RPException
{
    /**
     * name identifies the share or machine the error concerns.
     */
    VMSException(String name, String errorText)
    {
        super(name, errorText);
    }
}
