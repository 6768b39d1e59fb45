/*
 * Base for servlets that handle GET and POST alike: both routes call the subclass's
 * performServices with the same request and response.
 */
package cn.com.telnoto.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务端 Servlet 的基类：GET 与 POST 请求都交给 performServices 处理
 */
public abstract class GeneralServlet extends HttpServlet {
    /**
     * 本次请求的服务类型
     */
    protected String serviceType;
    /**
     * Servlet 的类型
     */
    protected String servletType;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        performServices(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        performServices(request, response);
    }

    /**
     * Subclasses put all request handling here. No checked exception can escape, because neither
     * this method nor doGet or doPost declares one.
     */
    public abstract void performServices(HttpServletRequest request, HttpServletResponse response);
}
