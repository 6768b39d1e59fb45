/*
 * Calls an SSOServer servlet over HTTP at the configured sso.ip and sso.port, selecting the
 * operation with a serviceType query parameter and reading results from response headers rather
 * than the body. A status header equal to OK, ignoring case, means success; otherwise a message is
 * printed and null returned, except in setPeriod. getSSOUser builds on getEncSSOUser by decrypting
 * the returned header with SSOAuthenticator.
 */
package cn.com.telnoto.integrate.sso;

import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.integrate.encryption.KeyRetriever;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

public class SSOClient{
	/**
	 * Read from IntegrateProperties when each instance is built and replaced by setAppID.
	 * getEncSSOUser, getPmsPersonId and setPeriod add it to URLs without encoding.
	 */
	public String appID = IntegrateProperties.getProperty("application.appid");
	private String theIP = IntegrateProperties.getProperty("sso.ip");
	private String thePort = IntegrateProperties.getProperty("sso.port");
	private String authIP = IntegrateProperties.getProperty("auth.ip");
	private String authPort = IntegrateProperties.getProperty("auth.port");
	public void setAppID(String appid){
		appID = appid; 
	}
	
	/**
	 * Returns the still-encrypted user text from the encuser header. randomStr is URL-encoded with
	 * the platform default charset, so "a b" is sent as "a+b".
	 */
	public String getEncSSOUser(String randomStr)throws  Exception{
		String getSSOUserURL1 = "http://"+theIP+":"+thePort+"/servlet/cn.com.telnoto.integrate.sso.SSOServer";
		String getSSOUserURL = getSSOUserURL1+"?serviceType=getssouser";
		getSSOUserURL = getSSOUserURL+"&appid="+appID;
		getSSOUserURL = getSSOUserURL+"&random="+URLEncoder.encode(randomStr);
		URL getSSOUser = new URL(getSSOUserURL);
		URLConnection getUserInfoConn = getSSOUser.openConnection();
		// Reading a header makes the connection send the request and wait for the response. A
		// missing status header gives null, which falls into the failure branch.
		String state = getUserInfoConn.getHeaderField("status");
		if ("OK".equalsIgnoreCase(state)){
			String encryptedMsg = getUserInfoConn.getHeaderField("encuser");
			return encryptedMsg;
			
		}else{
			System.out.println("连接失败");
			return null;
		}
		
	}
	
	/**
	 * Returns null without loading a key when the server reports failure. Otherwise the key file
	 * named by publicKey.fileName is read on every call.
	 */
	public SSOUser getSSOUser(String randomStr)throws  Exception{
		String encryptedMsg = getEncSSOUser(randomStr);
		if (encryptedMsg==null){
			return null;
		}
		Key key = new KeyRetriever().retrieveViaFile(IntegrateProperties.getProperty("publicKey.fileName"));
		SSOAuthenticator userAuth = new SSOAuthenticator();
		//登陆用户认证
		SSOUser ssoUser = userAuth.verify(encryptedMsg,key);
	
		return ssoUser;
	}

	/**
	 * Same request shape as getEncSSOUser, but it returns the pmsPersonId header, which can still
	 * be null when status is OK.
	 */
	public String getPmsPersonId(String randomStr)throws  Exception{
		String getSSOUserURL1 = "http://"+theIP+":"+thePort+"/servlet/cn.com.telnoto.integrate.sso.SSOServer";
		String getSSOUserURL = getSSOUserURL1+"?serviceType=getPmsPersonId";
		getSSOUserURL = getSSOUserURL+"&appid="+appID;
		getSSOUserURL = getSSOUserURL+"&random="+URLEncoder.encode(randomStr);
		URL getSSOUser = new URL(getSSOUserURL);
		URLConnection getUserInfoConn = getSSOUser.openConnection();
		String state = getUserInfoConn.getHeaderField("status");
		if ("OK".equalsIgnoreCase(state)){
			String pmsPersonId = getUserInfoConn.getHeaderField("pmsPersonId");
			return pmsPersonId;
			
		}else{
			System.out.println("连接失败");
			return null;
		}
		
	}
	/**
	 * 通过用户名查询远程服务中用户的信息。
	 * @param userId 用户名
	 * @return 含 userDN、random、password 的 Map；无对应信息时返回 null
	 * @throws Exception
	 */
	public Map getUserInfo(String userId) throws Exception{
		Map map = new HashMap();
		// Unlike the other queries, this one sends no appid. Each map entry is null when its
		// header is absent.
		String getUserInfoURL = "http://"+theIP+":"+thePort+"/servlet/cn.com.telnoto.integrate.sso.SSOServer"
		+"?serviceType=getUserInfo&userId="+URLEncoder.encode(userId);
		URL getRandomURL = new URL(getUserInfoURL);
		URLConnection getUserInfoConn = getRandomURL.openConnection();
		String state = getUserInfoConn.getHeaderField("status");
		if ("OK".equalsIgnoreCase(state)){
			System.out.println("status ok");
			map.put("userDN",getUserInfoConn.getHeaderField("userDN"));
			map.put("random",getUserInfoConn.getHeaderField("random"));
			map.put("password",getUserInfoConn.getHeaderField("password"));
			return map;
		}else{
			System.out.println("无用户 "+userId+" 对应的信息");
			return null;
		}
	}	
	
	public Map logonUser(String userDn,String password) throws Exception{
		Map map = new HashMap();
		String getUserInfoURL = "http://"+theIP+":"+thePort+"/servlet/cn.com.telnoto.integrate.sso.SSOServer"
		+"?serviceType=logonRemoteUser";
		URL getRandomURL = new URL(getUserInfoURL);
		URLConnection getUserInfoConn = getRandomURL.openConnection();
		// 用户DN与密码以 POST 正文发送，不进入 URL
		getUserInfoConn.setDoOutput(true);
		// setDoOutput must come before getOutputStream, which otherwise throws. Closing the stream
		// ends the body before the status header is read.
		OutputStream body = getUserInfoConn.getOutputStream();
		body.write(("userDN="+URLEncoder.encode(userDn)+"&password="+URLEncoder.encode(password)).getBytes());
		body.close();
		String state = getUserInfoConn.getHeaderField("status");
		if ("OK".equalsIgnoreCase(state)){
			System.out.println("status ok");
			// A successful logon yields a map holding only the random header.
			map.put("random",getUserInfoConn.getHeaderField("random"));
			return map;
		}else{
			System.out.println("无用户 "+userDn+" 对应的信息");
			return null;
		}
	}	
	
/**
 * Both randomStr and period go through URLEncoder.encode, so neither may be null. I/O errors
 * during the request still propagate.
 */
public void setPeriod(String randomStr , String period)throws  Exception{
		
		String getSSOUserURL1 = "http://"+theIP+":"+thePort+"/servlet/cn.com.telnoto.integrate.sso.SSOServer";
		String getSSOUserURL = getSSOUserURL1+"?serviceType=serperiod";
		getSSOUserURL = getSSOUserURL+"&appid="+appID;
		getSSOUserURL = getSSOUserURL+"&random="+URLEncoder.encode(randomStr);
		getSSOUserURL = getSSOUserURL+"&period="+URLEncoder.encode(period);
		URL getSSOUser = new URL(getSSOUserURL);
		URLConnection getUserInfoConn = getSSOUser.openConnection();
		// reading the header sends the request; the result is not checked
		getUserInfoConn.getHeaderField("status");
	}
	

/**
 * Fetches a pmsPersonId for a fixed random string and prints it, or prints null on failure.
 */
public static void main(String args[])throws Exception{
	SSOClient ssoclient = new SSOClient();
	String rstr = ssoclient.getPmsPersonId("ssoffca288920");
	System.out.println("pmsPersonId: "+rstr);
}
}
