/*
 * Declares checks for organisational units, groups and persons, each given an ssoid and two
 * untyped ArrayLists, levels and records.
 */
package cn.com.telnoto.integrate.sync;

import java.util.ArrayList;

public interface Check{
    /**
     * 检查组织机构
     */
    void checkou(String ssoid,ArrayList levels,ArrayList records);
    /**
     * 检查群组
     */
    void checkgroup(String ssoid,ArrayList levels,ArrayList records);
    /**
     * 检查人员
     */
    void checkperson(String ssoid,ArrayList levels,ArrayList records);
}
