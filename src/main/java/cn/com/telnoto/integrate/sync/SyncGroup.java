package cn.com.telnoto.integrate.sync;

import cn.com.telnoto.exception.SyncException;
import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapGroupType;

public interface SyncGroup {
	/**
	 * 新增用户组
	 * @param group - 用户组节点
	 * @throws SyncException
	 */
	void newgroup(LdapGroup group) throws SyncException;  		

	/**
	 * 更新用户组
	 * @param group - 用户组节点
	 * @throws SyncException
	 */
	void modgroup(LdapGroup group) throws SyncException;  

	/**
	 * 删除用户组
	 * @param groupDn - 用户组DN
	 * @throws SyncException
	 */
	void delgroup(String groupDn) throws SyncException;  

	/**
	 * 移动用户组
	 * @param groupDn - 用户组DN
	 * @param parentDn - 目标父用户组 DN
	 * @throws SyncException
	 */
	void movtree(String groupDn,String parentDn) throws SyncException;   

	/**
	 * 新增用户组类型
	 * @param groupType - 用户组类型
	 * @throws SyncException
	 */
	void newgrouptype(LdapGroupType groupType)  throws SyncException;  

	/**
	 * 更新用户组类型
	 * @param groupType - 用户组类型
	 * @throws SyncException
	 */
	void modgrouptype(LdapGroupType groupType)  throws SyncException;  

	/**
	 * 删除用户组类型
	 * @param groupTypeDn - 用户组类型DN
	 * @throws SyncException
	 */	
	void delgrouptype(String groupTypeDn)  throws SyncException;  

}
