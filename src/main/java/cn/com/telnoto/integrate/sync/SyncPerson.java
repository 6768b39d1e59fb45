package cn.com.telnoto.integrate.sync;

import cn.com.telnoto.exception.SyncException;
import cn.com.telnoto.integrate.LdapPerson;

public interface SyncPerson {
	
	/**
	 * 更新用户
	 * @param person - 用户节点
	 * @throws SyncException
	 */
	void modperson(LdapPerson person) throws SyncException;     

	/**
	 * 删除用户
	 * @param personDn - 用户DN
	 * @throws SyncException
	 */
	void delperson(String personDn) throws SyncException;  

	/**
	 * 新增用户至组织机构
	 * @param person - 用户节点
	 * @param ouDn - 目标组织机构DN
	 * @throws SyncException
	 */
	void newpersontoou(LdapPerson person,String ouDn) throws SyncException;   
	
	/**
	 * 移动用户至另一组织机构
	 * @param person - 用户节点
	 * @param oldPersonDn - 原用户DN
	 * @param ouDn - 目标组织机构DN
	 * @param oldOuDn - 原机构DN
	 * @throws SyncException
	 */
	void movpersonanotherou(LdapPerson person,String oldPersonDn,String ouDn,String oldOuDn) throws SyncException;  
	
	/**
	 * 增加用户至用户组
	 * @param personDn - 用户DN
	 * @param groupDn - 目标组DN
	 * @throws SyncException
	 */
	void addpersontogroup(String personDn,String groupDn) throws SyncException;
	
	/**
	 * 从用户组中移除用户
	 * @param personDn - 用户DN
	 * @param groupDn - 目标组DN
	 * @throws SyncException
	 */
	void removepersonfromgroup(String personDn,String groupDn) throws SyncException;

}
