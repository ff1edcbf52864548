//--------------------------------------------------------------------------------
//  A machine was given a type that is none of the known ones
//--------------------------------------------------------------------------------
public class InvalidMachineTypeException extends MachineException
{
    InvalidMachineTypeException(String machineName, String type)
    {
        // The type follows the resource text after one space, e.g. type "VAX" gives the text then
        // " VAX".
        super(machineName, Util.res.get("invalid_machine_type_error") + " " + type);
    }

    String getMachineName()
    {
        return Name;
    }
}
