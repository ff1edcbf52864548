/*
 * Copies a remote folder, given as a VMS or a Directory, into a new local folder. Construction
 * validates the inputs and registers the instance in a static list that stopAllThreads walks.
 * start() opens a SearchDialog and afterwards always closes the confirm dialog. downloadToFolder
 * then runs a DownloaderThread that checks local file permission and the target folder, creates a
 * subfolder named after the remote folder's last path segment, and sends a download_folder
 * request. The thread reads the returned list of file names, shows it in the dialog, and starts
 * one OpenFileDialog per file in batches of five. A volatile running flag, checked between steps,
 * lets abort stop the work.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class DownloadFolderThread
{
    /**
     * Used for string comparisons and for turning single characters into strings.
     */
    private String s_empty_string = "";
    /**
     * The remote folder being copied. It is also the parent given to every RPFile built in
     * downloadFiles.
     */
    private Expandable folder_to_be_downloaded;
    private FileFrame owner;
    /**
     * Hidden and disposed when start returns, whatever the outcome.
     */
    private ConfirmDialog parent;
    private DownloaderThread dt_downloader;
    /**
     * Holds the OpenFileDialog threads of the current batch, which the batch loop caps at five.
     * stopThread stops every entry.
     */
    private Vector v_download_threads;
    private SearchDialog dialog;
    /**
     * The local folder made by createLocalDirectory. It is the destination of every file and the
     * base of the containment check.
     */
    private File target_directory;

    /**
     * Shared across instances. An instance is added once the constructor's checks pass and removed
     * when its DownloaderThread.run finishes.
     */
    private static final Vector v_threads = new Vector();
    /**
     * Size and date string given to every RPFile created in downloadFiles.
     */
    private static final String ZERO = "0";

    public DownloadFolderThread
    (
        FileFrame owner,
        Expandable folder_to_be_downloaded,
        ConfirmDialog parent
    )
    throws Exception
    {
        // Each null argument raises an Exception with a message from the resource bundle.
        // Registration in v_threads happens only after all three checks pass.
        if (null == owner) throw(new Exception((String)Util.res.get("null_file_frame_error")));
        if (null == folder_to_be_downloaded) throw(new Exception((String)Util.res.get("null_folder_to_download_error")));
        if (null == parent) throw(new Exception((String)Util.res.get("null_parent_of_dialog_error")));

                v_download_threads = new Vector();

        this.folder_to_be_downloaded = folder_to_be_downloaded;

        this.owner = owner;
        this.parent = parent;

                v_threads.addElement(this);
    } // end of DownloadFolderThread



    public static void stopAllThreads()
    {
        // abort can lead to removal from v_threads, so this loop walks a copy of it.
        Object[] threads = v_threads.toArray();
        for (int i = 0; i < threads.length; i++)
        {
            DownloadFolderThread t_thread = (DownloadFolderThread) threads[i];
t_thread.abort();
        } // end of for
    } // end of stopAllThreads



    /**
     * Acts only while the download is still running. The dialog and the downloader are stopped in
     * separate try blocks, so a failure in one still lets the other stop. If no DownloaderThread
     * exists yet, the exception from the first call is caught by the outer empty catch and nothing
     * happens.
     */
    public void abort()
    {
        try
        {
            if (!dt_downloader.isDownloadOver())
            {
                System.out.println("Download is occuring");

                try
                {
                    dialog.stopThread();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    dt_downloader.stopThread();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
System.out.println("Aborted " + this);
            }
            else
            {
                System.out.println("Download is over");
            }
        }
        catch (Exception eThread)
        {
        }
    }



    /**
     * The copy itself runs on the DownloaderThread. Here only the dialog is shown, and any failure
     * is reported through owner.warning.
     */
    public void start()
    {
        try
        {
            downloadFolder(folder_to_be_downloaded);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            owner.warning(e.getMessage());
        }
        finally
        {
            parent.setVisible(false);
            parent.dispose();
        }



    } // end of start



    private void downloadFolder(Expandable expandable)

    throws Exception
    {
        try
        {
            // This local shadows the field. It is copied into the field so that abort and the
            // worker thread can reach the dialog.
            SearchDialog dialog = new SearchDialog(owner, (String)Util.res.get("download_folder_title"), this, expandable);

            this.dialog = dialog;

            dialog.display();
        }


        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    } // end of downloadFolder



    /**
     * Each call creates a new worker and replaces dt_downloader, so abort only sees the most
     * recent one.
     */
    public void downloadToFolder(String s_target_directory, Expandable expandable)
    {
        dt_downloader = new DownloaderThread(s_target_directory, expandable, this);
        dt_downloader.start();
    }



    class DownloaderThread extends Thread
    {
        private String s_target_directory;
        private Expandable expandable;
        /**
         * Volatile because stopThread clears it from another thread while the worker reads it
         * between steps.
         */
        private volatile boolean b_should_download_thread_be_running;
        private DownloadFolderThread parent;
        /**
         * Read and written only through the synchronized accessors below, so a thread calling
         * abort sees the worker's latest value.
         */
        private boolean is_download_over;




        DownloaderThread
        (
            String s_target_directory,
            Expandable expandable,
            DownloadFolderThread parent
        )
        {
            this.s_target_directory = s_target_directory;
            this.expandable = expandable;
            b_should_download_thread_be_running = true;
            this.parent = parent;
            setDownloadIsOver(false);
        } // end of DownloaderThread



        /**
         * Strips one leading separator and chooses '/' when it appears anywhere, otherwise '\'. It
         * then keeps the text after the last such separator that is not the final character. For
         * example, "/home/docs" becomes "home/docs" and then "docs", "home/docs/" becomes "docs/",
         * and "a/b\c" becomes "b\c".
         */
        private File createLocalDirectory
        (
            File f_target_directory,
            String s_directory_to_create
        )
        throws Exception
        {

            if (s_directory_to_create.startsWith("\\") ||
                    s_directory_to_create.startsWith("/"))
            {
                s_directory_to_create = s_directory_to_create.substring(1,
                        s_directory_to_create.length());
            }

            int i_index_of_separator = -1;
            boolean b_is_unix_separator = true;
            i_index_of_separator = s_directory_to_create.indexOf("/");

            if (i_index_of_separator < 0)
            {
                i_index_of_separator = s_directory_to_create.indexOf("\\");
                b_is_unix_separator = false;
            }

            String s_new_local_dir_name = s_directory_to_create;

            if (i_index_of_separator >= 0) // separator in the name: keep only the last segment
            {
                String s_current_char = "";

                for (int i = s_directory_to_create.length()-1; i >= 0; i--)
                {
                    s_current_char = s_directory_to_create.charAt(i) + s_empty_string;

                    if (b_is_unix_separator)
                    {
                        if (s_current_char.equals("/"))
                        {
                            if (i != (s_directory_to_create.length()-1))
                            {
                                s_new_local_dir_name = s_directory_to_create.substring(i+1,
                                        s_directory_to_create.length());
                                break;
                            } // end of if
                        } // end of if
                    }
                    else // backslash separator
                    {
                        if (s_current_char.equals("\\"))
                        {
                            if (i != (s_directory_to_create.length()-1))
                            {
                                s_new_local_dir_name = s_directory_to_create.substring(i+1,
                                        s_directory_to_create.length());
                                break;
                            } // end of if
                        } // end of if
                    } // end of if
                } // end of for loop
            } // end of if



            // The substring spans the whole path. An existing folder of the same name is an error
            // rather than being merged into.
            File target_directory = new File(f_target_directory.getPath().substring(0,
                                             f_target_directory.getPath().length()) + File.separator + s_new_local_dir_name);

            if (target_directory.exists())
            {
                throw(new IOException(target_directory + "\n" + (String)Util.res.get("exists_error")));
            } // end if statement

            // mkdir creates only this last level, so the target folder must already exist, as
            // downloadToFolder checks beforehand.
            if (!target_directory.mkdir())
            {
                throw(new Exception(Util.res.get("mkdir_error1") + " " +
                                    target_directory.getAbsolutePath() +
                                    " " + Util.res.get("mkdir_error2")));
            } // end if statement

            return target_directory;
        } // end of createLocalDirectory



        /**
         * The finally block drops the outer instance from v_threads on success, failure or early
         * return.
         */
        public void run()
        {
            try
            {
                downloadToFolder(s_target_directory, expandable);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                owner.warning(e.getMessage());
            }
            finally
            {
v_threads.removeElement(parent);
            } // end of try-finally
        } // end of run



        /**
         * Clears the running flag first, so the worker stops at its next check, then stops each
         * download thread of the current batch.
         */
        public void stopThread()
        {
            try
            {
                b_should_download_thread_be_running = false;
                          for (int j = 0; j < v_download_threads.size(); j++)
                {
                    OpenFileDialog thread =
                        (OpenFileDialog) v_download_threads.elementAt(j);
                    thread.stopThread();
                } // end of for
System.out.println("Aborted " + this);
            }
            catch (Exception eThread)
            {
v_threads.removeElement(this);
            } // end of try-catch
        } // end of stopThread



        private void downloadToFolder(String s_target_directory, Expandable expandable)
        throws Exception
        {
            rp applet = null;
            if (expandable == null)
                    throw new IllegalArgumentException((String)Util.res.get("null_folder_to_download_error"));

            if (null == s_target_directory)
                    throw new IllegalArgumentException((String)Util.res.get("null_target_path_error"));

            // For any vendor other than OTHER, the permission method is invoked reflectively. A
            // forbidden-target failure is rethrown as SecurityException, and any other failure is
            // rethrown unchanged.
            SecurityCall call = AppletSecurityCalls.askPermission(AppletSecurityCalls.FILE);

            // the reflective permission call is skipped for vendor OTHER
            if ((AppletSecurityCalls.OTHER != call.getVendor())
               )
               {
            try
            {
              call.getMethod().invoke(null, call.getArgs());
            }
            catch (Exception e)
            {
              if (AppletSecurityCalls.isForbiddenTargetException(e))
                throw new SecurityException(e.toString());

              throw e;
            }
               }

            // The running flag is checked between major steps, so a stop takes effect there
            // without interrupting a step in progress.
            if (!b_should_download_thread_be_running) return;

            File f_target_directory = new File(s_target_directory);

            // The target must exist, be a directory, and be both readable and writable before
            // anything is created in it.
            if (!f_target_directory.exists())
                throw new Exception((String)Util.res.get("target_directory_absent_error"));

            if (!f_target_directory.isDirectory())
                throw new Exception((String)Util.res.get("target_not_directory_error"));

            if (!f_target_directory.canRead() || !f_target_directory.canWrite())
                throw new Exception(Util.res.get("mkdir_error1") + " " +
                                    f_target_directory.getAbsolutePath() +
                                    " " + Util.res.get("mkdir_error2"));

            StringBuffer error_message = new StringBuffer();
            Machine machine = null;
            String vms_name = null;
            String user_name = null;
            String password = null;
            String directory_name = null;
            VMS vms = null;
            String s_directory_to_create = null;

            // For a VMS, the remote dir is empty and the local folder takes the VMS name. For a
            // Directory, its pathName is both the remote dir and the source of the local name:
            // "/home/docs" yields "docs".
            if (expandable instanceof VMS)
            {
                vms = (VMS) expandable;
                machine = vms.getMachine();
                vms_name = vms.getName();
                directory_name = "";
                s_directory_to_create = vms_name;
                user_name = vms.getUserName();
                password = vms.getPass();
                applet = vms.getApplet();
            } // end of if
            else
            {
                Directory directory = (Directory) expandable;
                machine = directory.getMachine();
                vms = directory.getVMS();
                vms_name = directory.getVMS().getName();
                user_name = directory.getVMS().getUserName();
                password = directory.getVMSPass();
                directory_name = directory.pathName();
                s_directory_to_create = directory_name;

                if (null == vms_name)
                {
                    throw new NullPointerException((String)Util.res.get("null_vms_name_error"));
                }

                if (null == directory_name)
                {
                    throw new NullPointerException((String)Util.res.get("null_directory_name_error"));
                }

                applet = directory.getApplet();
            } // end of else

            if (null == applet)
            {
                throw new Exception((String)Util.res.get("null_applet"));
            }

            // A null VMS name can only come from the VMS branch, since the Directory branch throws
            // on it.
            if (null == vms_name)       vms_name = s_empty_string;
            if (null == directory_name) directory_name = s_empty_string;

            if (null == s_directory_to_create)
            {
                s_directory_to_create = s_empty_string;
            }

            if (!b_should_download_thread_be_running) return;

            target_directory = createLocalDirectory(f_target_directory,
                    s_directory_to_create);

            String allow_hidden_files = "false";
            if (Util.iwtNetFileUserAllowHiddenFiles == true)
            {
                allow_hidden_files = "true";
            } // end if statement

            else
            {
                allow_hidden_files = "false";
            } // end of else

            if (null == machine) throw new NullPointerException((String)Util.res.get("null_machine_name_error"));
            if (null == user_name) throw new NullPointerException((String)Util.res.get("null_user_name_error"));
            if (null == password) throw new NullPointerException((String)Util.res.get("null_password_error"));

            // Every value put here has been checked for null above, or comes from Util.
            Hashtable ht_request = new Hashtable();

            ht_request.put("func", "download_folder");
            ht_request.put("usersession", Util.usersessionid);
            ht_request.put("username",    user_name);
            ht_request.put("pass",        password);
            ht_request.put("machine",     machine.getName());
            ht_request.put("type",        machine.getType());
            ht_request.put("domain",      machine.getDomainName());
            ht_request.put("dir",         directory_name);
            ht_request.put("VMS",         vms_name);
            ht_request.put("tmpdir",      Util.tempdir);
            ht_request.put("machine_encoding",
                           machine.getMachineEncodingName());

            if (Util.NetFileURL == null)
            {
                throw new Exception((String)Util.res.get("null_server_url_error"));
            }

            if (Util.NetFileURL.equals(s_empty_string))
            {
                throw new Exception((String)Util.res.get("empty_server_url_error"));
            }

            if (!b_should_download_thread_be_running) return;


            // Read the response from the server
            BufferedReader br = null;

            CGIConn cgiconn = null;
            try
            {
                cgiconn = new CGIConn(applet,
                                                   ht_request, Util.NetFileURL);

                br = cgiconn.sendRequest();
                try
                {
                                    Thread.sleep(500);
                                }
                                catch (Exception e)
                                {
                                }
            } // end of try
            catch (Exception e)
            {
                e.printStackTrace();

                // IOExceptions whose message starts with "ERROR:" get the session wording. Every
                // other failure gets the generic communication message.
                if (e instanceof IOException && e.getMessage() != null &&
                        e.getMessage().startsWith("ERROR:"))
                {
                    throw new Exception((String)Util.res.get("error_session_communication"));
                }
                throw new Exception((String)Util.res.get("error_in_communication_to_server"));
            } // end of try-catch

            Vector v_files = new Vector();
            Vector v_tmp_files = new Vector();

            // The reply is one file name per line, ending at a blank line or end of stream. A
            // session error on any line closes the dialog, shows an info message and returns
            // without downloading anything.
            String s_file_name = br.readLine();
            boolean b_first_line_of_response = true;

                    while (s_file_name != null)
            {


                if (s_file_name.startsWith("ERROR: Session"))
                {
                    dialog.setVisible(false);
                    dialog.dispose();

                    owner.doInfoDialog(((String)Util.res.get("applet_warning52"))  + ((String)Util.res.get("applet_warning53")));
                    return;
                } // end of if

                if (!b_should_download_thread_be_running)
                {
                    return;
                } // end of if

                // Only the first line can carry a general error. "empty directory" keeps the new
                // empty local folder and reports success. Any other error deletes that folder and
                // throws the text after the prefix.
                if (b_first_line_of_response == true)
                {
                    if (s_file_name.startsWith("ERROR:"))
                    {
                        dialog.setVisible(false);
                        dialog.dispose();

                        String s_exception = s_file_name.substring("ERROR:".length());

                        if (s_exception.equals("empty directory"))
                        {
                            owner.doInfoDialog((String)Util.res.get("downloaded_folder"));
                            return;
                        } // end of if

                        target_directory.delete();
                        throw new Exception(s_exception);
                    } // end of if

                    b_first_line_of_response = false;
                } // end of if

                if (s_file_name.equals(s_empty_string))
                {
                    break;
                } // end of if

                v_files.addElement(s_file_name);
		s_file_name = br.readLine();

		  // short pause after each line of the file list
		  try
                {
		      		Thread.sleep(100);
                }
                catch (Exception e)
                {
                }
            } // end of while
            br.close();

            // The dialog is hidden while changeGUI loads the file list, then shown again.
            dialog.setVisible(false);
            dialog.changeGUI(v_files);
            dialog.setVisible(true);

            downloadFiles(v_files, dialog);
        } // end of downloadToFolder



        private void downloadFiles(Vector v_tmp_files, SearchDialog dialog)
        {
            // With 12 names, the loop waits after files 5 and 10 for each full batch, and the last
            // 2 are joined after the loop. A stop request returns without setting the over flag or
            // enabling cancel.
            int i_size = v_tmp_files.size();

            for (int i = 0; i < i_size; i++)
            {
                if (!b_should_download_thread_be_running) return;

                String file_name = (String)v_tmp_files.elementAt(i);

                // Names that resolve outside target_directory are skipped and start no download.
                if (!isWithinTargetDirectory(file_name)) continue;

                // The file of the folder being downloaded, with size and date "0".
                RPFile rp_file = new RPFile(folder_to_be_downloaded, file_name, ZERO, ZERO);

                // The index i is passed along with the name for the dialog's use.
                OpenFileDialog ofd =
                    new OpenFileDialog(rp_file, owner, target_directory, file_name, dialog, i);

                v_download_threads.addElement(ofd);

                ofd.start();

                // Downloads run in batches of five. When a batch is full, this loop waits, polling
                // every 500 ms, until all of them finish, then clears the list before starting
                // more. A final partial batch is waited for after the loop, before the "over" flag
                // is set.
                if (v_download_threads.size() >= 5)
                {
                    while (true)
                    {
                        // All threads in the batch are rescanned each round, and a single live
                        // thread keeps the wait going.
                        int i_number_of_active_threads = v_download_threads.size();

                        boolean b_is_there_any_active_download_thread = false;

                        for (int j = 0; j < i_number_of_active_threads; j++)
                        {
                            Thread thread =
                                (Thread) v_download_threads.elementAt(j);
                            b_is_there_any_active_download_thread =
                                b_is_there_any_active_download_thread || thread.isAlive();
                        } // end of for

                        if (!b_is_there_any_active_download_thread)
                        {
                            // Emptying the list lets the next five downloads be counted afresh.
                            v_download_threads.removeAllElements();
                            // all threads have been removed
                            break;
                        } // end of if
                        else
                        {
                            try
                            {
                            Thread.sleep(500);
                        }
                        catch (Exception e)
                        {
                        }
                        } // end of else
                    } // end of while
                } // end of if
            } // end of for

            // The last batch is waited for before the dialog's button offers to close it.
            for (int j = 0; j < v_download_threads.size(); j++)
            {
                try
                {
                    ((Thread) v_download_threads.elementAt(j)).join();
                }
                catch (InterruptedException e)
                {
                }
            }
            // Reached only after every started download has ended. From then on, abort just prints
            // that the download is over.
            setDownloadIsOver(true);
            System.out.println("Download is over");
            dialog.enableCancel();
        } // end of downloadFiles



        /**
         * Both separator styles are mapped to the local one and the path is canonicalized, which
         * resolves "..". With target /t/docs, "sub/a.txt" gives /t/docs/sub/a.txt and passes,
         * while "../x" gives /t/x and fails. The separator appended to the base stops a sibling
         * such as /t/docs2 from matching. A null argument or an IOException returns false.
         */
        private boolean isWithinTargetDirectory(String file_name)
        {
            if (file_name == null || target_directory == null) return false;
            try
            {
                String s_base = target_directory.getCanonicalPath();
                if (!s_base.endsWith(File.separator)) s_base = s_base + File.separator;
                String s_local_name = file_name.replace('\\', File.separatorChar)
                                               .replace('/', File.separatorChar);
                String s_path = new File(target_directory, s_local_name).getCanonicalPath();
                return s_path.startsWith(s_base);
            }
            catch (IOException e)
            {
                return false;
            }
        } // end of isWithinTargetDirectory



    synchronized void setDownloadIsOver(boolean b_is_download_over)
    {
        is_download_over = b_is_download_over;
    } // end of setDownloadIsOver



    synchronized boolean isDownloadOver()
    {
        return is_download_over;
    } // end of isDownloadOver
    } // end of class DownloaderThread
} // end of class DownloadFolderThread
