/*
 * Two-way key/value store kept in a JDBM record manager under dir/db/name. load fills it from
 * name.txt if that exists, otherwise from name.sql. The text file holds "key: value" lines. The
 * SQL file names a JDBC driver, a url, a query, credentials and a reload age. Both loaders reuse
 * an existing database when it is fresh enough. Otherwise they delete it, reopen it empty and put
 * every pair. They commit every 5000 entries and again at the end. put writes both a forward tree
 * and a reverse tree, so values can be looked up back to their keys.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;
import pelmedor.lang.ResourceFunction;
import pelmedor.system.SystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.htree.HTree;

public class DiskResource implements Resource, ResourceFunction {
    /**
     * Maps each key to its value.
     */
    private HTree index;
    /**
     * Maps each value back to its key. For a repeated value, the last key put wins.
     */
    private HTree reverseIndex;
    private RecordManager recman;
    private String dir;
    private String name;

    public DiskResource(String dir, String name) {
        this.dir=dir;
        this.name=name;
    }

    public Resource getResource() {
        return this;
    }

    public void load() throws SystemException {
        File resourcesFile=new File(dir+File.separatorChar+name+".txt");
        if (resourcesFile.exists()) {
            loadFile(resourcesFile);
        } else {
            resourcesFile=new File(dir+File.separatorChar+name+".sql");
            if (resourcesFile.exists()) {
                loadSQL(resourcesFile);
            } else {
                // The message names the .sql path, the last one tried.
                throw new SystemException("Resource file not found: "+resourcesFile.getPath());
            }
        }
    }
    public void loadFile(File resourcesFile) throws SystemException {
        try {
            // A database file at least as new as the text file is reused without reloading. A load
            // that failed halfway drops its database below, so the next load starts again.
            if (exists()&&(lastModified()>=resourcesFile.lastModified()) ) {
                open();
                return;
            }
            if (exists()) {
                // Deletes the .db and .lg files so that open below starts from empty trees.
                clean();
            }
            open();

            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(resourcesFile));
                String line = in.readLine();
                int count=0;
                while (line!=null) {
                    line = line.trim();
                    // A line is used only if, after trimming, it contains a colon and does not
                    // start with "#". Blank lines and comment lines are skipped.
                    if (line.indexOf(":")>-1 && line.indexOf("#")!=0) {
                        // The split is at the first colon. For example, "a:b:c" gives key "a" and
                        // value "b:c".
                        int delimIndex=line.indexOf(":");
                        String name=line.substring(0,delimIndex).trim();
                        String value=line.substring(delimIndex+1).trim();
                        put(new ByteArray(name), new ByteArray(value));
                        count++;
                        if (count%5000==0) {
                            commit();
                        }
                    }
                    line = in.readLine();
                }
            } finally {
                // This runs even when reading fails. The catch below then deletes the database
                // anyway.
                commit();
                if (in!=null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            clean();
            throw new SystemException("Error loading file resource:"+name, e);
        }
    }
    /**
     * Parses the same "name: value" colon syntax as the text loader, filling Properties instead of
     * the store, so "=" lines are not recognised.
     */
    private void loadProps(File f, Properties p) throws Exception {
         BufferedReader in=null;
         try {
             in=new BufferedReader(new FileReader(f));
             String line = in.readLine();
             while (line!=null) {
                 line = line.trim();
                 if (line.indexOf(":")>-1 && line.indexOf("#")!=0) {
                     int delimIndex=line.indexOf(":");
                     String name=line.substring(0,delimIndex).trim();
                     String value=line.substring(delimIndex+1).trim();
                     p.put(name, value);
                 }
                 line = in.readLine();
             }
         } finally {
             in.close();
         }
     }
    public void loadSQL(File resourcesFile) throws SystemException {
        Properties props=new Properties();
        try {
            loadProps(resourcesFile, props);
        } catch (Exception e) {
            throw new SystemException("Error load SQL props:"+name, e);
        }

        String driver=props.getProperty("driver");
        String url=props.getProperty("url");
        String query=props.getProperty("query");
        String username=props.getProperty("username");
        String password=props.getProperty("password");
        // The default age is 86400 seconds. Both times are cut to whole seconds before comparing.
        // For example, with reload 3600 a database written 3000 seconds ago is reopened, and one
        // written 4000 seconds ago is rebuilt. A non-numeric value throws an unwrapped
        // NumberFormatException.
        int reload=Integer.parseInt(props.getProperty("reload", "86400"));

        if (driver==null) {
            throw new SystemException("Error loading SQL resource: driver undefined");
        }
        if (url==null) {
            throw new SystemException("Error loading SQL resource: url undefined");
        }
        if (query==null) {
            throw new SystemException("Error loading SQL resource: query undefined");
        }
        if (username==null) {
            throw new SystemException("Error loading SQL resource: username undefined");
        }
        if (password==null) {
            throw new SystemException("Error loading SQL resource: password undefined");
        }

        // reload is given in seconds
        if (exists()&&( (System.currentTimeMillis()/1000)-(lastModified()/1000) <= reload) ) {
            try {
                open();
            } catch (Exception e) {
                throw new SystemException("Error opening resource:"+name, e);
            }
            return;
        }
        Connection con=null;
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try {
            if (exists()) {
                clean();
            }
            open();

            // Loads the driver class so that DriverManager can find it for the url.
            Class.forName(driver);
            con=DriverManager.getConnection(url, username, password);
            stmt=con.prepareStatement(query);
            rs=stmt.executeQuery();
            int count=0;
            while (rs.next()) {
                // The query's result must have columns labelled "key" and "value".
                String key=rs.getString("key");
                String value=rs.getString("value");
                put(new ByteArray(key), new ByteArray(value));
                count++;
                if (count%5000==0) {
                    commit();
                }
            }
            commit();
        } catch (Exception e) {
            clean();
            throw new SystemException("Error loading SQL resource", e);
        } finally {
            // Each close has its own try, so one failure does not skip the others. If the
            // connection was never made, the null objects throw NullPointerException, which is
            // caught here.
            try {
                rs.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                stmt.close();
            } catch (Exception e1) {
            }
            try {
                con.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void open() throws IOException {
        Properties props=new Properties();
        props.put("jdbm.disableTransactions", "TRUE");
        // JDBM keeps this base path as name.db and name.lg in the db directory, which are the
        // files clean, exists and lastModified look at.
        recman = RecordManagerFactory.createRecordManager(dir+File.separatorChar+"db"+File.separatorChar+name, props);

        long recid=recman.getNamedObject("index");
        // getNamedObject returns 0 when no tree has that name yet. The new tree is then registered
        // under that name, so a later open loads the same tree.
        if (recid!=0) {
          index = HTree.load( recman, recid );
        } else {
          index = HTree.createInstance( recman );
          recman.setNamedObject( "index", index.getRecid() );
        }

        recid=recman.getNamedObject("reverseIndex");
        if (recid!=0) {
          reverseIndex = HTree.load( recman, recid );
        } else {
          reverseIndex = HTree.createInstance( recman );
          recman.setNamedObject( "reverseIndex", reverseIndex.getRecid() );
        }
    }

    public void clean() {
        File db=new File(dir+File.separatorChar+"db"+File.separatorChar+name+".db");
        File log=new File(dir+File.separatorChar+"db"+File.separatorChar+name+".lg");
        db.delete();
        log.delete();
    }

    public ResourceIterator keys() throws IOException {
        return new DiskResourceIterator(index.keys());
    }
    public ResourceIterator values() throws IOException {
        // Iterates the reverse tree's keys, which are the stored values.
        return new DiskResourceIterator(reverseIndex.keys());
    }

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    /**
     * Returns 0 when the database file is missing.
     */
    public long lastModified() {
        File db=new File(dir+File.separatorChar+"db"+File.separatorChar+name+".db");
        return db.lastModified();
    }

    public void close() throws IOException {
        // Commits pending puts before closing the record manager.
        recman.commit();
        recman.close();
    }

    public boolean exists() {
        File db=new File(dir+File.separatorChar+"db"+File.separatorChar+name+".db");
        return db.exists();
    }

    public void commit() throws IOException {
        recman.commit();
    }

    public String get(String key) throws IOException {
        ByteArray value=getValue(new ByteArray(key));
        if (value!=null) {
            return value.toString();
        } else {
            return null;
        }
    }

    public ByteArray getValue(ByteArray key) throws IOException {
         return (ByteArray)index.get(key);
     }

    public ByteArray getKey(ByteArray value) throws IOException {
         return (ByteArray)reverseIndex.get(value);
     }

     /**
      * The two trees are updated together, so getValue and getKey stay inverse except for repeated
      * values.
      */
     public void put(ByteArray key, ByteArray value) throws IOException {
         index.put(key, value);
         reverseIndex.put(value, key);
     }
}
