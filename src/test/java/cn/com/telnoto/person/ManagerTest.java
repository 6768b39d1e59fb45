/*
 * Checks the static lookups of PositionManager and RankManager. A code maps to its name and code,
 * and an unknown or null code falls back to the manager's DEFAULT_CODE. Each test also fixes the
 * first two codes that the manager's iterator yields.
 */
package cn.com.telnoto.person;

import static org.junit.Assert.assertEquals;

import cn.com.telnoto.person.position.Position;
import cn.com.telnoto.person.position.PositionManager;
import cn.com.telnoto.person.rank.Rank;
import cn.com.telnoto.person.rank.RankManager;

import java.util.Iterator;

import org.junit.Test;

public class ManagerTest {

    @Test
    public void positionsAreLookedUpByCodeWithTheDefaultForUnknownCodes() {
        assertEquals("处长", PositionManager.getPositionName("0201"));
        assertEquals("0201", PositionManager.getPositionCode("0201"));
        // An unknown code is not echoed back: 9999 gives the default code.
        assertEquals(PositionManager.DEFAULT_CODE, PositionManager.getPositionCode("9999"));
        assertEquals(PositionManager.DEFAULT_CODE, PositionManager.getPosition(null).getCode());
        Iterator positions = PositionManager.positionIterator();
        assertEquals("0101", ((Position) positions.next()).getCode());
        assertEquals("0102", ((Position) positions.next()).getCode());
    }

    @Test
    public void ranksAreLookedUpByCodeWithTheDefaultForUnknownCodes() {
        assertEquals("正处级", RankManager.getRankName("0103"));
        // An unknown rank code gives the default rank's name rather than null.
        assertEquals("无级别", RankManager.getRankName("x"));
        assertEquals(RankManager.DEFAULT_CODE, RankManager.getRankCode("x"));
        Iterator ranks = RankManager.rankIterator();
        assertEquals("0101", ((Rank) ranks.next()).getCode());
        assertEquals("0103", ((Rank) ranks.next()).getCode());
    }
}
