package cn.com.telnoto.integrate.sync;

import cn.com.telnoto.exception.SyncException;
import cn.com.telnoto.integrate.LdapOU;

public interface SyncOU {
	/**
	 * 新增组织机构
	 * @param ou - 组织机构节点
	 * @throws SyncException
	 */
	void newou(LdapOU ou) throws SyncException;  		

	/**
	 * 更新组织机构
	 * @param ou - 组织机构节点
	 * @throws SyncException
	 */
	void modou(LdapOU ou) throws SyncException;  

	/**
	 * 删除组织机构
	 * @param ouDn - 组织机构DN
	 * @throws SyncException
	 */
	void delou(String ouDn) throws SyncException;  

	/**
	 * 移动组织机构
	 * @param ouDn - 组织机构DN
	 * @param parentDn - 目标父组织机构 DN
	 * @throws SyncException
	 */
	void movtree(String ouDn,String parentDn) throws SyncException;   
}
