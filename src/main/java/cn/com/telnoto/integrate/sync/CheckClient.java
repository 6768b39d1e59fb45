/*
 * A timer task that checks local directory data against a remote server in passes. Each pass reads
 * the previous pass time from a file and calls setmark. For the OU base, the group base and
 * persons, it fetches both the full DN list and the entries changed since that time over HTTP, and
 * hands each pair to a Check implementation chosen by class name. Replies come in response
 * headers: "status" must be OK, and a payload header holds either the literal NULL or
 * Base64-encoded XML. The pass ends with dellog and then stores its start time, so a failed pass
 * leaves the old time and the next pass covers the same window again.
 */
package cn.com.telnoto.integrate.sync;

import com.sun.mail.util.BASE64DecoderStream;
import cn.com.telnoto.exception.ConnectionException;
import cn.com.telnoto.exception.SyncException;
import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapOU;
import cn.com.telnoto.integrate.LdapPerson;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.xml.XMLProcessor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

public class CheckClient extends TimerTask {
    private static Log log = LogFactory.getLog(CheckClient.class);
    /**
     * Sent as appID to the setmark and dellog services.
     */
    public String appID = IntegrateProperties.getProperty("application.appid");
    /**
     * Passed as the timestamp of every *Updated query; "0" when no time file exists yet.
     */
    public String lastVerifyTime = null;
    /**
     * Together with thePort, forms the host part of every service URL.
     */
    private String theIP = IntegrateProperties.getProperty("ums.ip");
    private String thePort = IntegrateProperties.getProperty("ums.port");
    /**
     * Stays null until setlastVerifyTime reads it from the properties; storelastVerifyTime writes
     * to this path.
     */
    public String filename = null;
    /**
     * Receives each fetched list pair; verify fails at once when this is null.
     */
    public Check check = null;
    /**
     * Groups are always fetched from this base, whatever OU base verifyDone was given.
     */
    private String groupsearchbase = IntegrateProperties.getProperty("group.searchbase");
    /**
     * When this equals the department root, each OU DN listed under it is verified as its own
     * base.
     */
    private String ousearchbase = IntegrateProperties.getProperty("ou.searchbase");
    /**
     * Reset at the start of each verify and saved only when the pass completes, so changes made
     * during a pass fall inside the next window.
     */
    private long verifyStartTime = System.currentTimeMillis();

    /**
     * Loads the Check implementation from configuration.
     */
    public CheckClient() {
        initCheck();
    }

    /**
     * Leaves check null and ignores its argument, so setCheck must be called before verify.
     */
    public CheckClient(boolean checkTimer) {

    }

    public void setlastVerifyTime(String s) {
        lastVerifyTime = s;
	}

    /**
     * Reads the whole file as the last verify time, in the form storelastVerifyTime writes. It
     * also sets filename, so it must run before storelastVerifyTime. With no file yet (the first
     * run) the time is 0, so everything is verified.
     */
    public void setlastVerifyTime() throws Exception{
		filename = IntegrateProperties.getProperty("checkTime.fileName");
        log.info("filename: " + filename);
		FileInputStream in = null;
        try {
			in = new FileInputStream(filename);
		}catch (FileNotFoundException e) {
            log.info("read file error: " + e);
            this.lastVerifyTime = "0";
            return;
		}

        // The file's bytes are used as they are, with no trimming, so the file must hold only the
        // digits written by storelastVerifyTime.
        byte content[] = new byte[in.available()];
		in.read(content);
		in.close();
		this.lastVerifyTime = new String(content);
        log.info("after setlastVerifyTime");
	}

    /**
     * Overwrites the whole file with the new time. It needs filename, which setlastVerifyTime sets
     * earlier in the same pass.
     */
    public void storelastVerifyTime() throws Exception{
        log.info("begin storelastVerifyTime");
		// Decimal milliseconds since the epoch, taken when verify starts, so that what changes
		// during a pass is asked for again by the next one.
		lastVerifyTime = Long.toString(verifyStartTime);
		FileOutputStream out = new FileOutputStream(filename);
		out.write(lastVerifyTime.getBytes());
		out.close();
	}

    public void setCheck(Check check) {
        this.check = check;
    }

    /**
     * Instantiates the class named by check.className through its public no-argument constructor.
     * On any failure the stack trace is printed and check keeps its previous value.
     */
    public void initCheck() {
        try {
            String checkClassName = IntegrateProperties.getProperty("check.className");
            System.out.println("checkClassName: " + checkClassName);
            this.check = (Check) Class.forName(checkClassName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server to clear its log for this appID. A status other than OK, or any I/O failure,
     * surfaces as ConnectionException carrying the URL.
     */
    public void delLog() throws ConnectionException {
        log.info("begin delLog");
        String theUrl = "http://" + theIP + ":" + thePort + "/servlet/" + "cn.com.telnoto.integrate.sync.VerifyServer" + "?serviceType=dellog&appID=" +
                URLEncoder.encode(appID);
        try {
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            // The service reports its outcome in a "status" response header rather than the body;
            // reading a header makes the request.
            String status = connection.getHeaderField("status");
            log.info("delLog status: " + status);
            if (!status.equalsIgnoreCase("OK")) {
                throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                              "]失败");
            }
        } catch (Exception e) {
            throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                          "]失败");
        }
        log.info("delLog OK.");
    }

    /**
     * Marks the server for this appID before any data is fetched. Failures are only printed, so
     * verify continues.
     */
    public void setMark() {
        try {
            String theUrl = "http://" + theIP + ":" + thePort + "/servlet/" + "cn.com.telnoto.integrate.sync.VerifyServer" + "?serviceType=setmark&appID=" + appID;
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            String status = connection.getHeaderField("status");
            System.out.println("setMark status: " + status);
            if (!"OK".equalsIgnoreCase(status)) {
                System.err.println("Error: CheckClient 连接[" + theUrl + "]失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all group DNs under searchbase, parsed by LdapGroup.toDNList. The header value NULL
     * gives null, and a non-OK status or any parse failure throws ConnectionException.
     */
    public ArrayList getGroupdnList(String searchbase) throws
            ConnectionException {
        ArrayList returnvalue = null;
        String unifiedServlet = "http://" + theIP + ":" + thePort + "/servlet/" +
                                "cn.com.telnoto.integrate.sync.VerifyServer";
        String theUrl = unifiedServlet + "?serviceType=listgroupdn";
        theUrl += "&subrootdn=" + URLEncoder.encode(searchbase);
        try {
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            String status = connection.getHeaderField("status");

            if (status.equals("OK")) {
                String stream = connection.getHeaderField("groupdns");
                if ("NULL".equals(stream)) {
                    return null;
                }

                // The header carries Base64 text; the decoded bytes are an XML document.
                byte[] bytes = BASE64DecoderStream.decode(stream.getBytes());
                Document doc = XMLProcessor.byte2Doc(bytes);
                returnvalue = LdapGroup.toDNList(doc);

            } else {
                throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                              "]失败");
            }
        } catch (Exception e) {
            throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                          "]失败");
        }
        return returnvalue;
    }

    /**
     * Unlike the group version, a null searchbase omits subrootdn. Failures are logged and give
     * null, so a caller sees null both for an empty result and for a failure.
     */
    public ArrayList getOUdnList(String searchbase) throws ConnectionException {
        ArrayList returnvalue = null;
        String unifiedServlet = "http://" + theIP + ":" + thePort + "/servlet/" +
                                "cn.com.telnoto.integrate.sync.VerifyServer";
        String theUrl = unifiedServlet + "?serviceType=listoudn";
        if (searchbase != null) {
            theUrl += "&subrootdn=" + URLEncoder.encode(searchbase);
        }
        log.info("theUrl: " + theUrl);
        try {
            URL servlet = new URL(theUrl);

            URLConnection connection = servlet.openConnection();

            String status = connection.getHeaderField("status");

            log.debug("status: " + status);
            if ("OK".equals(status)) {
                String stream = connection.getHeaderField("oudns");
                log.debug("getOUdnList stream: " + stream);
                if ("NULL".equals(stream)) {
                    return null;
                }

                byte[] bytes = BASE64DecoderStream.decode(stream.getBytes());
                Document doc = XMLProcessor.byte2Doc(bytes);
                returnvalue = LdapOU.toDNList(doc);

            } else {
                log.info("connection exception");
                System.out.println("连接失败");
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            log.info(e);
        }
        return returnvalue;
    }

    /**
     * Same request shape as getGroupdnList, but a failure is only printed and yields null.
     */
    public ArrayList getPersondnList(String searchbase) throws
            ConnectionException {
        ArrayList returnvalue = null;
        String unifiedServlet = "http://" + theIP + ":" + thePort + "/servlet/" +
                                "cn.com.telnoto.integrate.sync.VerifyServer";
        String theUrl = unifiedServlet + "?serviceType=listpersondn";
        theUrl += "&subrootdn=" + URLEncoder.encode(searchbase);
        try {
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            String status = connection.getHeaderField("status");

            if (status.equals("OK")) {
                String stream = connection.getHeaderField("persondns");
                if ("NULL".equals(stream)) {
                    return null;
                }

                byte[] bytes = BASE64DecoderStream.decode(stream.getBytes());
                Document doc = XMLProcessor.byte2Doc(bytes);
                returnvalue = LdapPerson.toDNList(doc);

            } else {
                System.out.println("连接失败");
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return returnvalue;
    }

    /**
     * Fetches full group entries changed since timestamp; on the first pass the timestamp is "0".
     */
    public ArrayList getGroupUpdated(String searchbase, String timestamp) throws
            ConnectionException {
        ArrayList returnvalue = null;
        String unifiedServlet = "http://" + theIP + ":" + thePort + "/servlet/" +
                                "cn.com.telnoto.integrate.sync.VerifyServer";
        String theUrl = unifiedServlet + "?serviceType=listgroupupdated";
        theUrl += "&subrootdn=" + URLEncoder.encode(searchbase);
        theUrl += "&timestamp=" + URLEncoder.encode(timestamp);
        try {
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            String status = connection.getHeaderField("status");

            if (status.equals("OK")) {
                String stream = connection.getHeaderField("groups");
                if ("NULL".equals(stream)) {
                    return null;
                }
                byte[] bytes = BASE64DecoderStream.decode(stream.getBytes());
                Document doc = XMLProcessor.byte2Doc(bytes);
                returnvalue = LdapGroup.toGroupList(doc);

            } else {
                throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                              "]失败");
            }
        } catch (Exception e) {
            throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                          "]失败");
        }
        return returnvalue;
    }

    /**
     * Like getOUdnList, subrootdn is optional here, but any failure throws ConnectionException.
     */
    public ArrayList getOUUpdated(String searchbase, String timestamp) throws
            ConnectionException {
        ArrayList returnvalue = null;
        String unifiedServlet = "http://" + theIP + ":" + thePort + "/servlet/" +
                                "cn.com.telnoto.integrate.sync.VerifyServer";
        String theUrl = unifiedServlet + "?serviceType=listouupdated";
        if (searchbase != null) {
            theUrl += "&subrootdn=" + URLEncoder.encode(searchbase);
        }
        theUrl += "&timestamp=" + URLEncoder.encode(timestamp);
        try {
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            String status = connection.getHeaderField("status");
            if (status.equals("OK")) {
                String stream = connection.getHeaderField("ous");
                if ("NULL".equals(stream)) {
                    return null;
                }
                byte[] bytes = BASE64DecoderStream.decode(stream.getBytes());
                Document doc = XMLProcessor.byte2Doc(bytes);
                returnvalue = LdapOU.toOUList(doc);

            } else {
                throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                              "]失败");
            }
        } catch (Exception e) {
            throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                          "]失败");
        }
        return returnvalue;
    }

    /**
     * Reads the "persons" header and parses full person entries with LdapPerson.toPersonList.
     */
    public ArrayList getPersonUpdated(String searchbase, String timestamp) throws
            ConnectionException {
        ArrayList returnvalue = null;
        String unifiedServlet = "http://" + theIP + ":" + thePort + "/servlet/" +
                                "cn.com.telnoto.integrate.sync.VerifyServer";
        String theUrl = unifiedServlet + "?serviceType=listpersonupdated";
        theUrl += "&subrootdn=" + URLEncoder.encode(searchbase);
        theUrl += "&timestamp=" + URLEncoder.encode(timestamp);
        try {
            URL servlet = new URL(theUrl);
            URLConnection connection = servlet.openConnection();
            String status = connection.getHeaderField("status");
            if (status.equals("OK")) {
                String stream = connection.getHeaderField("persons");

                if ("NULL".equals(stream)) {
                    return null;
                }
                byte[] bytes = BASE64DecoderStream.decode(stream.getBytes());
                Document doc = XMLProcessor.byte2Doc(bytes);

                returnvalue = LdapPerson.toPersonList(doc);

            } else {
                throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                              "]失败");
            }
        } catch (Exception e) {
            throw new ConnectionException("Error: CheckClient 连接[" + theUrl +
                                          "]失败");
        }
        return returnvalue;
    }

    /**
     * Compares theDN with the deptbase property, ignoring case, and falls back to
     * LdapConstant.DEPT_BASE when the property is unset or blank. For example, "OU=Dept,DC=x"
     * matches "ou=dept,dc=x". Any exception, such as a null theDN, is logged and gives false.
     */
    public boolean isOuRoot(String theDN) throws Exception{
        boolean returnvalue = false;
        try {
            String theDeptbaseDn = IntegrateProperties.getProperty("deptbase");
            if (theDeptbaseDn == null || theDeptbaseDn.trim().length() == 0) {
                theDeptbaseDn = LdapConstant.DEPT_BASE;
            }
            log.debug("deptbase: " + theDeptbaseDn);
            if (theDN.toLowerCase().equals(theDeptbaseDn.toLowerCase())) {
                returnvalue = true;
            }
        }catch (Exception e) {
            log.info("read file error: " + e);
        }
        return returnvalue;
    }

    public void verify() throws SyncException{
        log.info("begin verify");
        try {
            // Taken before anything else, so the stored time marks the start of this pass.
            verifyStartTime = System.currentTimeMillis();
            if (check == null) {
                throw new SyncException("数据校验失败");
            }
            // Also sets filename, which storelastVerifyTime at the end of the pass depends on.
            setlastVerifyTime();
            setMark();
            boolean topFlag = isOuRoot(ousearchbase);

            log.debug("ousearchbase: " + ousearchbase);
            // A root base is split into one verifyDone call for each OU DN the server lists under
            // it.
            if (topFlag) {
                ArrayList top = getOUdnList(ousearchbase);
                log.debug("top: " + top);
                log.debug("topSize: " + top.size());
                for (int i = 0; i < top.size(); i++) {
                    verifyDone((String) top.get(i));

                }
            } else {
                verifyDone(ousearchbase);
            }
            try {
                // A dellog failure is rethrown so that the time is not stored, and the pass is
                // repeated.
                delLog();
            } catch (ConnectionException e) {
                log.info("delLog exception: " + e);
                throw (e);
            }
            storelastVerifyTime();
        } catch (Exception ex) {
            throw new SyncException("数据校验失败");
        }
    }

    /**
     * For one OU base, checks OUs, then groups, then persons, passing each full list and each
     * changed-since list to check. A RuntimeException from a check is printed so the next kind
     * still runs. Any fetch that throws ends the pass as a SyncException.
     */
    private void verifyDone(String searchbase) throws Exception {
        log.info("begin verifyDone");
        try {
            ArrayList ouUpdated = null;
            ArrayList groupUpdated = null;
            ArrayList groupdnList = null;
            ArrayList oudnList = null;
            ArrayList persondnList = null;
            ArrayList personUpdated = null;

            log.info("begin getOUdnList");
            log.debug("searchbase: " + searchbase);
            oudnList = getOUdnList(searchbase);
            System.out.println("oudnList=" + oudnList);
            log.info("after getOUdnList()");

            // Uses the lastVerifyTime read at the start of verify, so every base in one pass
            // shares the same window.
            ouUpdated = getOUUpdated(searchbase, lastVerifyTime);
            log.info("begin checkou");
            try {
                check.checkou(searchbase, oudnList, ouUpdated);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            log.info("after checkou");
            // Uses the group base rather than searchbase, so with a split root the group check
            // runs once per OU.
            groupdnList = getGroupdnList(groupsearchbase);
            groupUpdated = getGroupUpdated(groupsearchbase, lastVerifyTime);
            try {
                check.checkgroup(groupsearchbase, groupdnList, groupUpdated);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            log.info("after checkgroup");
            log.info("begin getPersondnList");
            persondnList = getPersondnList(searchbase);
            log.info("persondnList: " + persondnList.size());
            log.info("after getPersondnList");
            personUpdated = getPersonUpdated(searchbase, lastVerifyTime);
            // NULL from the server (nobody changed) gives null, handed on like the other updated lists.
            log.info("personUpdatedList: " + (personUpdated == null ? 0 : personUpdated.size()));
            try {
                check.checkperson(searchbase, persondnList, personUpdated);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            log.info("after checkperson");
        } catch (Exception ex) {
            throw new SyncException("数据校验失败");
        }
    }

    /**
     * Timer entry point. Every exception is caught here, because an exception escaping a TimerTask
     * cancels its Timer and stops later passes.
     */
    public void run() {
        try {
            verify();
            Date now = Calendar.getInstance().getTime();
            System.out.println(now.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a single pass with the configured Check, then exits the JVM whatever the outcome.
     */
    public static void main(String argv[]) {
        try {
            CheckClient cc = new CheckClient();
            cc.verify();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
