/*
 * Keeps the machines known to one user in a name-keyed table and acts as the top node of the tree.
 * It passes tree, warning and share calls on to its owning rp applet. It needs no data entry or
 * expansion: expand always succeeds, needInfo is always false and DataEntry always throws.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//--------------------------------------------------------------------------------
//  TheHood "holds" the Machines known to one user
//--------------------------------------------------------------------------------
public class TheHood implements Expandable
{	
	// Added to make code more readable
	private String s_empty_string = "";
	
    /**
     * Every tree, warning and share call below is passed unchanged to this owner.
     */
    private rp owner;
    /**
     * Created on the first add and keyed by machine name; adding a name already present replaces
     * the earlier machine.
     */
    Hashtable machines;

    TheHood(rp owner) 
    { 
        this.owner = owner; 
    } 

    public synchronized boolean expand(boolean refresh) throws RPException
    {
        return true;
    }

    rp getApplet()
    {
    		return owner;
    }
	
    public boolean needInfo()
    {
        return false;
    }
    
    public void DataEntry(FileFrame f, String uname, String thing1, String thing2, boolean doExpand) throws RPException
    {
        throw new RPException((String) Util.res.get("the_hood"), (String) Util.res.get("undefined_data_entry"));
    }
    public void addVMS(VMS vms, Object parent)
    {
        owner.addVMS(vms, parent);
    }    
    public void warning(FileFrame f, String errmsg)
    {
        owner.warning(f, errmsg);
    }
    public void clearTree(Object o)
    {
        owner.clearTree(o);
    }
    public void updateTree()
    {
        owner.updateTree();
    }
    /**
     * Sets the machine's type from the protocol. When updateTree is true it probes the machine
     * first, so a failed probe leaves it unregistered. Only this variant tells the owner about the
     * machine and refreshes the tree.
     */
    public void addMachine(String mname, String ntdom, String protocol, String encoding, boolean updateTree) throws RPException
    {
        Machine m = new Machine(this, mname, ntdom, protocol,encoding);
        try
        {
            Util.setMachineType(m, protocol);
        }
        catch (Exception e)
        {
            throw new RPException(mname, e.getMessage());
        }

        // Upon user's request, he wants to add to the tree. We have to call getMachineType() to determine the machine type so we know how to tree it
        if (updateTree)
        {
            try
            {
                m.getMachineType();
            }
            catch (MachineException e)
            {
                // A not_found error is rethrown as is; any other becomes an RPException with the
                // same name and text.
                if (e.errorText.equals((String) Util.res.get("not_found"))) throw e;
                else 
                    throw new RPException(e.Name, e.errorText);
            }
        }
        
        if (machines == null) machines = new Hashtable();
        machines.put(mname, m);
		owner.addMachine(m);
        if (updateTree) owner.updateTree(true);
    }
    /**
     * Stores the machine with no protocol and tells neither the owner nor the tree.
     */
    public Machine addMachine(String mname, String ntdom, String encoding)
    {
        Machine m = new Machine(this, mname, ntdom, null,encoding);
				
        if (machines == null) machines = new Hashtable();
        machines.put(mname, m);
        return m;
    }
    public Machine getMachine(String mname)
    {
        if (machines == null) return null;
        if (machines.containsKey(mname)) return (Machine)machines.get(mname);
        return null;
    }
    public void removeMachine(Machine m)
    {
        String name = m.getName();
        m.getDomainName();
        machines.remove(name);
    }
    /**
     * Returns a new Vector filled from the table, empty when no machine was added; its order
     * follows the table's enumeration.
     */
    public Vector getMachines()
    {
        Vector v_machines = new Vector();
        
        if (machines != null)
        {
            Enumeration e_machines; 
            e_machines = machines.elements();
            while (e_machines.hasMoreElements()) v_machines.addElement(e_machines.nextElement());
        return v_machines;
        }
	    
        return v_machines;
    }
}
