/*
 * Models one directory in a remote file tree. Each directory hangs either directly under a VMS or
 * under a parent Directory, and the accessors walk up that chain to reach the VMS, the machine,
 * the applet and the password. expand() lists the directory's contents from the NetFile server
 * with a func=expandDir request. It reads the reply as four-line records of type, name, size and
 * date. Each record becomes a child Directory or an RPFile, which is stored in the files or
 * subdirs table and registered with the applet. After a listing attempt the machine's tree is
 * redrawn.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

public class Directory extends ADirectory
{
	// Either the vms or the parent field will be non-null
	VMS vms;
	Directory parent;

        String name;

        /**All the files currently known to exist in this Directory,
           hashed by base name */
        Hashtable files = null;

        /**All the subdirectories currently known to exist in this Directory,
           hashed by base name */
        Hashtable subdirs = null;


	/**
	 * Builds a top-level directory directly under a VMS, so pathName gives just the separator plus
	 * this name.
	 */
	Directory(VMS vms, String dname)
        {
	    this.vms = vms;
	    parent = null;
	    name = dname;
	}

	/**
	 * Builds a child directory, as expand does for each directory entry. Accessors on it recurse
	 * through parent until they reach a directory whose vms is set.
	 */
	Directory(Directory parentDir, String dname)
        {
	    vms = null;
	    parent = parentDir;
	    name = dname;
	}

	rp getApplet()
        {
	    if (vms != null)
            {
	      return vms.getApplet();
            }
	    else
            {
                return parent.getApplet();
            }
	}



        /**
         * Returns null when neither vms nor parent is set, rather than recursing.
         */
        Machine getMachine()
        {
            if (vms != null)
            {
                return vms.getMachine();
            }
            else if (parent != null)
            {
                return parent.getMachine();
            }
            return null;
        }



        VMS getVMS()
        {
            if (vms != null)
            {
                return vms;
            }
            else if (parent != null)
            {
                return parent.getVMS();
            }
            return null;
        }



	/**Return the path name of this Directory relative to the
           root directory of its VMS, or P??? if not known. */
        String pathName()
        {
	    // A root named "home" with separator "/" gives "/home", and its child "docs" gives
	    // "/home/docs", because each level prepends its parent's path.
	    if (vms != null)
            {
                return (getMachine().getFileSeparator() + name);
            }
	    else if (parent != null)
            {
                return (parent.pathName() + getMachine().getFileSeparator() + name);
            }
	    else
            {
                return "P???";
            }
        }



        /**
         * Prefixes the path with the machine name, a colon and the VMS name. For example, machine
         * "m1" and VMS "v1" give "m1:v1/home/docs".
         */
        String longerPathName()
        {
          Machine m = getMachine();

          return m.getName() + ":" + getVMS().getName() + pathName();
        }



        /**Get all the files and directories and subdirectories in this Directory and
           refresh existing contents if necessary */
        public synchronized boolean expand(boolean refresh)
          throws RPException
        {
	    // Both tables are rebuilt when a refresh is asked for or either table is still missing.
	    // Otherwise the cached contents stand and false is returned without contacting the server.
	    if (refresh ||
	      files == null ||
	      subdirs == null)
          {
            files = new Hashtable();
            subdirs = new Hashtable();
            // A Directory's clearTree forwards to its own vms or parent, so the request climbs the
            // chain until it reaches the VMS.
            if (vms != null) vms.clearTree(this);
            else parent.clearTree(this);
	    } // end if statement
            else
            {
              return false;
            }

	    // With no server URL configured, the fresh tables stay empty and false is returned. The
	    // finally block below is not reached, so the tree is not updated.
	    if (Util.NetFileURL.equals(s_empty_string))
            {
                return false;
            }



      BufferedReader br = null;
      try
      {
        String pass = s_empty_string;
        if (vms != null)    pass = vms.getPass();
        else
        {
            if (parent != null) pass = parent.getVMSPass();
            else pass = Util.password;
        }

	    // initialiseRequest supplies the base parameters for this directory. Only the func key is
	    // set here.
	    Hashtable ht_request =  initialiseRequest(this);

            ht_request.put("func", "expandDir");

        CGIConn cgiconn = new CGIConn(getApplet(), ht_request, Util.NetFileURL);

        br = cgiconn.sendRequest();

        String s_input_from_server = s_empty_string;
        // Each entry is four lines: type, name, size and date. A line of "null" or a single space
        // ends the listing with true, and the finally block still runs.
        while ((s_input_from_server = br.readLine()) != null)
        {
            if ((s_input_from_server.equals("null")) ||
                    (s_input_from_server.equals(" "))) return true;

            // This check comes before the generic "ERROR:" test because both match that prefix.
            // Swapping them would replace the session message with the raw server text.
            if (s_input_from_server.startsWith("ERROR: Session"))
            {
                throw new VMSException(name, (String)Util.res.get("applet_warning52") + ((String)Util.res.get("applet_warning53")));
            }

            if (s_input_from_server.startsWith("ERROR:"))
            {
                // Keeps the text after the prefix, so "ERROR:no access" becomes "no access".
                throw new VMSException(name, ((s_input_from_server .substring("ERROR:"
                            .length(), s_input_from_server .length())).toString()));
            }
            // The first line of each record must be one of these single-letter type codes.
            // Anything else, such as a name line after the records fall out of step, aborts the
            // whole listing.
            if (!((s_input_from_server.equals("-")) ||
                        (s_input_from_server.equals("d")) ||
                        (s_input_from_server.equals("l")) ||
                        (s_input_from_server.equals("d")) ||
                        (s_input_from_server.equals("b")) ||
                        (s_input_from_server.equals("c")) ||
                        (s_input_from_server.equals("p")) ||
                        (s_input_from_server.equals("s")) ||
                        (s_input_from_server.equals("D"))
                 ))
            {
                throw new VMSException(name, Util.res.get("illegal_file_type") +s_input_from_server );

            } // end if statement

            String s_file_type = s_input_from_server;

            s_input_from_server = br.readLine();

            if (s_input_from_server == null)
            {
                throw new VMSException(name, Util.res.get("illegal_file_name") +s_input_from_server);
            }

            // A name made only of blanks is rejected just like a missing one.
            if (s_input_from_server.trim().equals(s_empty_string))
            {
                throw new VMSException(name, Util.res.get("illegal_file_name") +s_input_from_server);
            }

            String s_file_name = s_input_from_server;

            s_input_from_server = br.readLine();
            if (s_input_from_server == null)
            {
                throw new VMSException(name, Util.res.get("illegal_file_size") +s_input_from_server);
            }
      // The size is only checked to parse as a whole number; the original string is what gets
      // stored.
      try
      {
        Long.parseLong(s_input_from_server);
      }
            catch (Exception e)
            {
                throw new VMSException(name, Util.res.get("illegal_file_size") +s_input_from_server);
            }


            String s_file_size = s_input_from_server;

            s_input_from_server = br.readLine();
            if (s_input_from_server == null)
            {
                throw new VMSException(name, Util.res.get("illegal_file_date") +s_input_from_server);
            }

            String s_file_date = s_input_from_server;

            // The test ignores case, so both "D" and "d" create subdirectories. The codes -, l, b,
            // c, p and s all become RPFile entries.
            if (s_file_type.equalsIgnoreCase("D"))
            {
                Directory subdir = new Directory(this, (s_file_name));

                // Keyed by base name, so a repeated name replaces the earlier table entry, while
                // the applet is still told about both.
                subdirs.put(subdir.name, subdir);
                getApplet().addDirectory(subdir, this);
            }
            else
            {
                RPFile f = new RPFile(this, (s_file_name), s_file_size, s_file_date);
                files.put(f.getName(), f);
                getApplet().addFile(f);
            }
        }
      }
      catch (IOException e)
      {
          // Any read failure becomes a VMSException carrying this directory's path. Messages that
          // start with "ERROR:" get the session wording.
          e.printStackTrace();

          // The instanceof test is always true here.
          if (e instanceof IOException && e.getMessage() != null &&
                  e.getMessage().startsWith("ERROR:"))
          {
              throw new VMSException(pathName(), (String)Util.res.get("error_session_communication"));
          }
          throw new VMSException(pathName(), (String)Util.res.get("error_in_communication_to_server"));
      }
      finally
      {
        // Runs on success, on the "null" or blank early return, and on exceptions. The reader is
        // closed and the machine tree redrawn in every one of these cases.
        if (br != null) try { br.close(); } catch (IOException e) {}
        getMachine().updateTree();
      } // end of try-finally

        // true means a listing was fetched and applied.
        return (true);
    }



    public boolean needInfo()
      { return(false); }

    /**
     * A directory takes no data entry, so this always throws.
     */
    public void DataEntry(FileFrame f, String u, String p, String s, boolean b)
      throws RPException
    {
      throw( new RPException((String)Util.res.get("dirstring"),  (String)Util.res.get("applet_warning13")) );
    }

    public void clearTree(Object o)
    {
      if (vms != null) vms.clearTree(o);
      else parent.clearTree(o);
    }

    /**
     * Climbs the chain like getVMS. Util.password is used only when neither vms nor parent is set.
     */
    public String getVMSPass()
    {
      if (vms != null) return vms.getPass();
      else
      {
        if (parent != null) return parent.getVMSPass();
        else return Util.password;
      }
    }

    public void searchForFile(FileFrame f, String s)
      throws RPException
    {
      new SearchResultDisplayDialog(f, s, this);
    }



    /**
     * Delegates to the inherited three-argument form with this directory as the target.
     */
    public boolean createDir(FileFrame f, String s) throws RPException
    {
      return(createDir(f, s, this));
    }

    public void fileUpload(FileFrame f, String curFile, String uploadFile)
    {
        uploadFile(f, curFile, uploadFile, this);
    }

    /**
     * Returns the full path from pathName, not the base name that keys the parent's subdirs table.
     */
    String getName() { return pathName(); }

};
