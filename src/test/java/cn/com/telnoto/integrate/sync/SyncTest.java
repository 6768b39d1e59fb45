/*
 * Tests SyncClient and CheckClient end to end against UmsStandIn, with ExampleApplication as the
 * receiving side and its captured output as the evidence. toSys must deliver each seeded log
 * record to its callback once and then find nothing. verify must hand over every OU, group type
 * and person list, store the check time and delete the log. The next pass must send records only
 * for entries changed since. Answers that are not ok must surface as ConnectionException or
 * SyncException and leave the stored check time alone.
 */
package cn.com.telnoto.integrate.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.telnoto.example.ExampleApplication;
import cn.com.telnoto.exception.ConnectionException;
import cn.com.telnoto.exception.SyncException;
import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.stub.UmsStandIn;

import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class SyncTest {
    /**
     * D is the department base DN and G a group type DN; they keep the expected lines short.
     */
    private static final String D = LdapConstant.DEPT_BASE;
    private static final String G = "TYPEID=2,ROOTID=1,O=pbc";
    private final Path checkTime = Paths.get(IntegrateProperties.getProperty("checkTime.fileName"));

    interface Action {
        void run() throws Exception;
    }

    /**
     * What the action prints, where the example application tells what it received.
     */
    private static String printed(Action action) throws Exception {
        // System.out is swapped for a UTF-8 buffer and restored in finally, so a failing action
        // can't leave later output captured. The bytes are decoded with the same charset.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    private static void assertPrinted(String out, String... lines) {
        for (String line : lines) {
            // The trailing newline stops an expected line from matching only the start of a longer
            // line.
            assertTrue(line + " in\n" + out, out.contains(line + "\n"));
        }
    }

    @Before
    public void seed() throws Exception {
        UmsStandIn.start();
        UmsStandIn.seed();
        // Seeding the check time as 0 gives each test the same starting point, and the last test
        // checks that this 0 is still there.
        Files.write(checkTime, "0".getBytes());
    }

    @Test
    public void eachLogRecordReachesItsMethodOnce() throws Exception {
        SyncClient client = new SyncClient("initinterface");
        // Overriding movtree on the object set as SyncOU separates OU tree moves, printed with the
        // SyncOU prefix, from group tree moves, which still print as movtree [...] through another
        // handler.
        client.setSyncOU(new ExampleApplication() {
            public void movtree(String dn, String parentDn) {
                System.out.println("SyncOU.movtree " + dn + " " + parentDn);
            }
        });
        String out = printed(client::toSys);
        assertPrinted(out, "delou [GID=111,GID=11," + D + "]",
                "SyncOU.movtree GID=111,GID=11," + D + " GID=12," + D,
                "movtree [GID=22," + G + ", GID=21," + G + "]",
                "delgroup [GID=22," + G + "]",
                "delgrouptype [" + G + "]",
                "delperson [UID=3,GID=121,GID=12," + D + "]",
                "addpersontogroup [UID=1,GID=11," + D + ", GID=21," + G + "]",
                "removepersonfromgroup [UID=3,GID=121,GID=12," + D + ", GID=21," + G + "]");
        // Entity toString output is matched only by its leading fields. The newline in front
        // anchors each match at the start of a line.
        assertTrue(out, out.contains("\nnewou [LdapOu[groupid=121, groupdn=GID=121,GID=12," + D + ", groupname=开发处,"));
        assertTrue(out, out.contains("\nmodou [LdapOu[groupid=11, groupdn=GID=11," + D + ", groupname=办公室,"));
        // Group and group type values print as maps whose entry order isn't asserted. These
        // regexes allow any text between fields as long as it stays on the same line.
        assertTrue(out, out.matches("(?s).*\nnewgroup \\[\\{[^\n]*groupdn=GID=22," + G + ",[^\n]*groupname=安全组.*"));
        assertTrue(out, out.matches("(?s).*\nmodgroup \\[\\{[^\n]*groupname=网络组.*"));
        assertTrue(out, out.matches("(?s).*\nnewgrouptype \\[\\{[^\n]*decsription=跨部门工作组.*"));
        assertTrue(out, out.matches("(?s).*\nmodgrouptype \\[\\{[^\n]*typedn=" + G + ".*"));
        assertTrue(out, out.contains("\nnewpersontoou [LdapPerson[personid=3, persondn=UID=3,GID=121,GID=12," + D + ", personname=王五,"));
        assertTrue(out, out.contains("\nmodperson [LdapPerson[personid=1, persondn=UID=1,GID=11," + D + ", personname=张三,"));
        // The person move prints the person, whose deptdn lists two departments, followed by the
        // old person DN, the new OU DN and the old OU DN.
        assertTrue(out, out.contains(", deptdn=[GID=111,GID=11," + D + ", GID=12," + D + "], deptwholename=总行/办公室/文秘科], UID=2,GID=12,"
                + D + ", GID=111,GID=11," + D + ", GID=12," + D + "]\n"));
        // The asserts above cover 17 callback lines. A total of 18 leaves room for only one more
        // line, so a record delivered twice fails here.
        assertEquals(out, 18, out.split("\n").length);

        // The log is gone after toSys, and a second toSys prints only the client's own line with a
        // null method list.
        assertNull(client.getLog());
        assertEquals("methods: null\n", printed(client::toSys));
    }

    @Test
    public void verifyHandsTheListsToCheckAndThenOnlyWhatChanged() throws Exception {
        // With no check time file, the first verify must hand over every list with all its
        // records.
        Files.delete(checkTime);
        CheckClient first = new CheckClient(true);
        first.setCheck(new ExampleApplication() {
            // A phone edit made while the first pass is running must still be reported by the
            // second pass, so no change is lost between passes.
            public void checkou(String ssoid, ArrayList levels, ArrayList records) {
                super.checkou(ssoid, levels, records);
                try {
                    UmsStandIn.directory().modify("UID=3,GID=121,GID=12," + D, new Modification(ModificationType.REPLACE, "tel", "2003"));
                } catch (LDAPException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        String out = printed(first::verify);
        assertPrinted(out, "checkou [GID=11," + D + ", [GID=111,GID=11," + D + "], [GID=11," + D + ", GID=111,GID=11," + D + "]]",
                "checkou [GID=12," + D + ", [GID=121,GID=12," + D + "], [GID=12," + D + ", GID=121,GID=12," + D + "]]",
                "checkgroup [" + G + ", [GID=21," + G + ", GID=22," + G + "], [GID=21," + G + ", GID=22," + G + "]]",
                "checkperson [GID=11," + D + ", [UID=2,GID=111,GID=11," + D + ", UID=1,GID=11," + D + "], [UID=2,GID=111,GID=11," + D
                        + ", UID=1,GID=11," + D + "]]",
                "checkperson [GID=12," + D + ", [UID=3,GID=121,GID=12," + D + "], [UID=3,GID=121,GID=12," + D + "]]");
        // The stored check time must be positive and not in the future.
        long stored = Long.parseLong(new String(Files.readAllBytes(checkTime)));
        assertTrue(stored > 0 && stored <= System.currentTimeMillis());
        // verify deletes the log once handled, so a new SyncClient gets null.
        assertNull("the marked log is deleted", new SyncClient().getLog());

        // what changed during the first pass, and nothing else
        out = printed(new CheckClient()::verify);
        // null in the record position marks a list with no changed records; only GID=12's person
        // list carries the edited entry.
        assertPrinted(out, "checkou [GID=11," + D + ", [GID=111,GID=11," + D + "], null]",
                "checkgroup [" + G + ", [GID=21," + G + ", GID=22," + G + "], null]",
                "checkperson [GID=11," + D + ", [UID=2,GID=111,GID=11," + D + ", UID=1,GID=11," + D + "], null]",
                "checkperson [GID=12," + D + ", [UID=3,GID=121,GID=12," + D + "], [UID=3,GID=121,GID=12," + D + "]]");
    }

    @Test
    public void answersThatAreNotOkBecomeExceptions() throws Exception {
        SyncClient sync = new SyncClient("initinterface");
        // An unknown OU DN gives null rather than an exception.
        assertNull(sync.getOU("GID=99," + D));
        // An unknown appid makes the server answer not ok: getLog raises ConnectionException, and
        // toSys reports the failure as SyncException.
        sync.setAppID("nosuchapp");
        try {
            sync.getLog();
            fail();
        } catch (ConnectionException expected) {
        }
        try {
            sync.toSys();
            fail();
        } catch (SyncException expected) {
        }

        CheckClient check = new CheckClient();
        try {
            // The two look-ups differ on a missing DN: the group list throws ConnectionException,
            // while the person list just below returns null.
            check.getGroupdnList("GID=99," + G);
            fail();
        } catch (ConnectionException expected) {
        }
        assertNull(check.getPersondnList("GID=99," + D));
        // appID is reached directly as a field to force verify to fail.
        check.appID = "nosuchapp";
        try {
            check.verify();
            fail();
        } catch (SyncException expected) {
        }
        // The failing verify must leave the check time written in seed at 0.
        assertEquals("the time stays when the log can't be deleted", "0", new String(Files.readAllBytes(checkTime)));
    }
}
