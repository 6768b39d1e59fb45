/*
 * Pulls a change log from a remote sync servlet over HTTP and replays each logged operation
 * against configured handlers for organisations, groups, group types and people. A run fetches the
 * log for this application ID, reads each entry's parameters, fetches the full record where the
 * operation needs one, calls the matching handler, and then asks the server to delete the log.
 * Each request is a GET answered in response headers: "status" must equal OK, and a payload header
 * holds Base64-encoded XML or the literal NULL. The handler fields must be set before toSys runs.
 */
package cn.com.telnoto.integrate.sync;

import com.sun.mail.util.BASE64DecoderStream;
import cn.com.telnoto.exception.ConnectionException;
import cn.com.telnoto.exception.SyncException;
import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapGroupType;
import cn.com.telnoto.integrate.LdapOU;
import cn.com.telnoto.integrate.LdapPerson;
import cn.com.telnoto.xml.XMLProcessor;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

/**
 * As a TimerTask it can be scheduled on a java.util.Timer; each run call performs one full
 * fetch-apply-delete cycle.
 */
public class SyncClient extends TimerTask {
    /**
     * Sent as appID in getLog and delLog, so it selects which application's log is read and
     * cleared.
     */
    public String appID = IntegrateProperties.getProperty("application.appid");
    public SyncOU syncOU;
    public SyncGroup syncGroup;
    public SyncPerson syncPerson;
    private String theIP = IntegrateProperties.getProperty("ums.ip");
    private String thePort = IntegrateProperties.getProperty("ums.port");

    public SyncClient() {
    }

    /**
     * Only initinterface, in any letter case, loads the three handlers; any other value leaves
     * them null until a setter is called, and a null poType throws NullPointerException.
     */
    public SyncClient(String poType) {
        if (poType.equalsIgnoreCase("initinterface")) {
            initSyncGroup();
            initSyncOU();
            initSyncPerson();
        }
    }

    public void setAppID(String newID) {
        appID = newID;
    }

    public void setSyncOU(SyncOU newSyncOU) {
        syncOU = newSyncOU;
    }

    public void setSyncGroup(SyncGroup newSyncGroup) {
        syncGroup = newSyncGroup;
    }

    public void setSyncPerson(SyncPerson newSyncPerson) {
        syncPerson = newSyncPerson;
    }

    /**
     * The configured class needs a public no-argument constructor and must implement SyncGroup;
     * any failure is only printed, and the field keeps its previous value, null on a fresh
     * instance.
     */
    public void initSyncGroup() {
        try{
           syncGroup = (SyncGroup) Class.forName(IntegrateProperties.getProperty("syncGroup.className")).newInstance();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    public void initSyncOU() {
        try{
           syncOU = (SyncOU) Class.forName(IntegrateProperties.getProperty("syncOU.className")).newInstance();
        }catch(Exception e){
          e.printStackTrace();
        }
    }

    public void initSyncPerson() {
      try{
           syncPerson = (SyncPerson) Class.forName(IntegrateProperties.getProperty("syncPerson.className")).newInstance();
      }catch(Exception e){
      	e.printStackTrace();
      }
    }

    /**
     * Returns the pending entries, which toSys reads as strings, or null when the server answers
     * NULL.
     */
    public ArrayList getLog() throws ConnectionException {
        URLConnection urlc = null;
        StringBuffer theURL = new StringBuffer();
        theURL.append("http://").append(theIP).append(":").append(thePort);
        theURL.append("/servlet/cn.com.telnoto.integrate.sync.SyncServer");
        theURL.append("?serviceType=getlog");
        theURL.append("&appID=").append(appID);
        try {
            URL u = new URL(theURL.toString());
            urlc = u.openConnection();
            // Reading a header makes the connection open first; a reply without a status header
            // gives null here, and the resulting NullPointerException becomes the
            // ConnectionException below.
            if (urlc.getHeaderField("status").equalsIgnoreCase("OK")) {
                String headStr = urlc.getHeaderField("log");            	
                if("NULL".equals(headStr)) return null;
                return Log.toArrayList(XMLProcessor.byte2Doc(BASE64DecoderStream.decode(headStr.getBytes())));                
            } else throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        } catch (Exception e) {
            // Every failure inside the try, including the ConnectionException thrown for a non-OK
            // status, is replaced by a new one with the same message, so the original cause is
            // lost.
            throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        }
    }
    
    /**
     * Only an OK status counts as success; the reply carries no payload.
     */
    public void delLog() throws ConnectionException {
        URLConnection urlc = null;
        StringBuffer theURL = new StringBuffer();
        theURL.append("http://").append(theIP).append(":").append(thePort);
        theURL.append("/servlet/cn.com.telnoto.integrate.sync.SyncServer");
        theURL.append("?serviceType=dellog");
        theURL.append("&appID=").append(appID);
        try {
            URL u = new URL(theURL.toString());
            urlc = u.openConnection();
            if (!urlc.getHeaderField("status").equalsIgnoreCase("OK")) {
               	throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
            }
        } catch (Exception e) {
            throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        }
    }    

    /**
     * Entries are applied in list order, and the log is deleted only after all succeed; any
     * exception skips delLog, so the whole log, including entries already applied, stays on the
     * server for a later run.
     */
    public void toSys() throws SyncException {
        try {
            // A null log skips the loop, but delLog is still called.
            ArrayList methods = this.getLog();
            System.out.println("methods: " + methods);
            for (int i = 0; (methods != null) && (i < methods.size()); i++) {                
                String theMethod = (String) methods.get(i);
                // A field is null when its key is absent; a missing Func= makes the
                // equalsIgnoreCase calls below throw, which ends the run through the catch.
                String Func = this.getElement(theMethod, "Func=", "?"); //获取方法名
                String typedn = this.getElement(theMethod, "typedn=", "?"); //获取组类型 dn
                String oudn = this.getElement(theMethod, "oudn=", "?"); //获取组织 dn
                String groupdn = this.getElement(theMethod, "groupdn=", "?"); //获取组 dn
                String parentdn = this.getElement(theMethod, "parentdn=", "?"); //获取组织父dn
                String persondn = this.getElement(theMethod, "persondn=", "?"); //获取用户 dn
                String oldpersondn = this.getElement(theMethod, "oldpersondn=", "?"); //获取原用户 dn
                String oldoudn = this.getElement(theMethod, "oldoudn=", "?"); //获取原组织 dn
                // For mod and new operations the entry carries only a DN, so the record is fetched
                // first; a NULL answer turns the entry into a no-op.
                if (Func.equalsIgnoreCase("modou")) {
                    LdapOU ou = this.getOU(oudn);
                    if (ou != null) {
                        this.syncOU.modou(ou);
                    }
                } else if (Func.equalsIgnoreCase("newou")) {
                    LdapOU ou = this.getOU(oudn);
                    if (ou != null) {
                        this.syncOU.newou(ou);
                    }
                } else if (Func.equalsIgnoreCase("delou")) {
                    if (oudn != null) {
                        this.syncOU.delou(oudn);
                    }
                } else if (Func.equalsIgnoreCase("movtree") && oudn != null) {
                    this.syncOU.movtree(oudn, parentdn);
                } else if (Func.equalsIgnoreCase("modgroup")) {
                    LdapGroup group = this.getGroup(groupdn);
                    if (group != null) {
                        this.syncGroup.modgroup(group);
                    }
                } else if (Func.equalsIgnoreCase("newgroup")) {
                    LdapGroup group = this.getGroup(groupdn);
                    if (group != null) {
                        this.syncGroup.newgroup(group);
                    }
                } else if (Func.equalsIgnoreCase("delgroup")) {
                    this.syncGroup.delgroup(groupdn);
                } else if (Func.equalsIgnoreCase("movtree")) {
                    this.syncGroup.movtree(groupdn, parentdn);
                } else if (Func.equalsIgnoreCase("modgrouptype")) {
                    LdapGroupType groupType = this.getGroupType(typedn);
                    if (groupType != null) {
                        this.syncGroup.modgrouptype(groupType);
                    }
                } else if (Func.equalsIgnoreCase("newgrouptype")) {
                	LdapGroupType groupType = this.getGroupType(typedn);
                	if (groupType != null) {
                        this.syncGroup.newgrouptype(groupType);
                    }                	
                } else if (Func.equalsIgnoreCase("delgrouptype")) {
                    this.syncGroup.delgrouptype(typedn);
                } else if (Func.equalsIgnoreCase("modperson")) {
                    LdapPerson person = this.getPerson(persondn);
                    if (person != null) {
                        this.syncPerson.modperson(person);
                    }
                } else if (Func.equalsIgnoreCase("newpersontoou")) {
                    LdapPerson person = this.getPerson(persondn);
                    if (person != null) {
                        this.syncPerson.newpersontoou(person, oudn);
                    }
                } else if (Func.equalsIgnoreCase("delperson")) {
                	if (persondn != null) {
                        this.syncPerson.delperson(persondn);
                    }                	
                } else if (Func.equalsIgnoreCase("movpersonanotherou")) {
                    // The record is fetched by persondn=, while oldpersondn= and oldoudn= are
                    // passed through as read.
                    LdapPerson person = this.getPerson(persondn);
                    if (person != null) {
                        this.syncPerson.movpersonanotherou(person, oldpersondn, oudn, oldoudn);
                    }
                } else if (Func.equalsIgnoreCase("addpersontogroup")) {
                    // Membership changes need no record lookup; both DNs go to the handler as
                    // read, null if absent.
                    this.syncPerson.addpersontogroup(persondn, groupdn);
                } else if (Func.equalsIgnoreCase("removepersonfromgroup")) {
                    this.syncPerson.removepersonfromgroup(persondn, groupdn);
                }
            }
            delLog();
        } catch (Exception e) {
            // Handler exceptions and fetch failures alike leave toSys as a SyncException.
            throw new SyncException(e);
        }
    }

    /**
     * The ou reply header is decoded by LdapOU.toLdapOU; NULL yields null.
     */
    public LdapOU getOU(String ouDn) throws ConnectionException {
        URLConnection urlc = null;
        StringBuffer theURL = new StringBuffer();
        theURL.append("http://").append(theIP).append(":").append(thePort);
        theURL.append("/servlet/cn.com.telnoto.integrate.sync.SyncServer");
        theURL.append("?serviceType=getou");        
        // The DN is URL-encoded with the platform default charset; this runs outside the try, so a
        // null DN throws NullPointerException rather than ConnectionException.
        theURL.append("&oudn=").append(URLEncoder.encode(ouDn));
        
        try {
            URL u = new URL(theURL.toString());
            urlc = u.openConnection();
            if (urlc.getHeaderField("status").equalsIgnoreCase("OK")) {
                String headStr = urlc.getHeaderField("ou");            	
                if("NULL".equals(headStr)) return null;
                return LdapOU.toLdapOU(XMLProcessor.byte2Doc(BASE64DecoderStream.decode(headStr.getBytes())));                
            } else 
                throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        } catch (Exception e) {
            throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        }
    }

    /**
     * Same pattern as getOU, with serviceType getgroup and reply header group.
     */
    public LdapGroup getGroup(String groupDN) throws ConnectionException {
        URLConnection urlc = null;
        StringBuffer theURL = new StringBuffer();
        theURL.append("http://").append(theIP).append(":").append(thePort);
        theURL.append("/servlet/cn.com.telnoto.integrate.sync.SyncServer");
        theURL.append("?serviceType=getgroup");
        theURL.append("&groupdn=").append(URLEncoder.encode(groupDN));
        
        try {
            URL u = new URL(theURL.toString());
            urlc = u.openConnection();
            if (urlc.getHeaderField("status").equalsIgnoreCase("OK")) {
                String headStr = urlc.getHeaderField("group");            	
                if("NULL".equals(headStr)) return null;
                return LdapGroup.toLdapGroup(XMLProcessor.byte2Doc(BASE64DecoderStream.decode(headStr.getBytes())));                
            } else 
                throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        } catch (Exception e) {
            throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        }
    }

    /**
     * Same pattern, with parameter typedn and reply header grouptype.
     */
    public LdapGroupType getGroupType(String groupType) throws ConnectionException {
        URLConnection urlc = null;
        StringBuffer theURL = new StringBuffer();
        theURL.append("http://").append(theIP).append(":").append(thePort);
        theURL.append("/servlet/cn.com.telnoto.integrate.sync.SyncServer");
        theURL.append("?serviceType=getgrouptype");
        theURL.append("&typedn=").append(URLEncoder.encode(groupType));
        try {
            URL u = new URL(theURL.toString());
            urlc = u.openConnection();
            if (urlc.getHeaderField("status").equalsIgnoreCase("OK")) {
                String headStr = urlc.getHeaderField("grouptype");            	
                if("NULL".equals(headStr)) return null;
                return LdapGroupType.toLdapGroupType(XMLProcessor.byte2Doc(BASE64DecoderStream.decode(headStr.getBytes())));                
            } else 
                throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        } catch (Exception e) {
            throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        }
    }

    /**
     * Same pattern, with parameter persondn and reply header person.
     */
    public LdapPerson getPerson(String personDn) throws ConnectionException {
        URLConnection urlc = null;
        StringBuffer theURL = new StringBuffer();
        theURL.append("http://").append(theIP).append(":").append(thePort);
        theURL.append("/servlet/cn.com.telnoto.integrate.sync.SyncServer");
        theURL.append("?serviceType=getperson");
        theURL.append("&persondn=").append(URLEncoder.encode(personDn));
        try {
            URL u = new URL(theURL.toString());
            urlc = u.openConnection();
            if (urlc.getHeaderField("status").equalsIgnoreCase("OK")) {
            	String headStr = urlc.getHeaderField("person");          	
                if("NULL".equals(headStr)) return null;
                return LdapPerson.toLdapPerson(XMLProcessor.byte2Doc(BASE64DecoderStream.decode(headStr.getBytes())));                
            } else throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        } catch (Exception e) {
            throw new ConnectionException("Error: SyncClient 连接[" + theURL.toString() + "]失败");
        }
    }

    /**
     * Returns the text after startMark up to the next endMark, or to the end when none follows, or
     * null when startMark is absent; matching ignores case, but the result keeps its original
     * case. Example: in Func=delou?oudn=ou=a, Func= is at 0 and ? at 10, giving delou; oudn= is at
     * 11 with no later ?, giving ou=a.
     */
    public String getElement(String theSrc, String startMark, String endMark) {
        String theResult = null;
        int theStart = theSrc.toUpperCase().indexOf(startMark.toUpperCase());
        if (theStart == -1) return theResult;
        int theLen = startMark.length();
        int theEnd = theSrc.toUpperCase().indexOf(endMark.toUpperCase(), theStart);
        if (theEnd == -1) {
            theResult = theSrc.substring(theStart + theLen);
            return theResult;
        }
        theResult = theSrc.substring(theStart + theLen, theEnd);
        return theResult;
    }

    /**
     * Exceptions from toSys are printed and not rethrown, so they do not reach the Timer; the
     * timestamp line prints only after a successful cycle.
     */
    public void run() {
        try {
            this.toSys();
        	System.out.println("Info: SyncClient run at " + new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String args[])
    {
    	 try {
	            // Runs one cycle without a Timer, loading handlers from configuration first.
	            new SyncClient("initinterface").run();
	     } catch (Exception e) {
	          e.printStackTrace();
	     }
    }
    
}
