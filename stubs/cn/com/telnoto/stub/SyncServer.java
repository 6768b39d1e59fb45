/*
 * Stand-in for the UMS server's change-log servlet (cn.com.telnoto.integrate.sync.SyncServer),
 * hosted by UmsStandIn. The log records lie in the multi-valued attribute synclog of the
 * application's entry; the entities are read from the stand-in's directory.
 */
package cn.com.telnoto.stub;

import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapGroupType;
import cn.com.telnoto.integrate.LdapOU;
import cn.com.telnoto.integrate.LdapPerson;
import cn.com.telnoto.integrate.sync.Log;
import cn.com.telnoto.servlet.GeneralServlet;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SyncServer extends GeneralServlet {
    static final String LOG = "synclog";

    public void performServices(HttpServletRequest request, HttpServletResponse response) {
        serviceType = request.getParameter("serviceType");
        try {
            if ("getlog".equalsIgnoreCase(serviceType)) {
                String[] records = app(request).getAttributeValues(LOG);
                UmsStandIn.answer(response, "log", records == null ? null : Log.toXML(new ArrayList(Arrays.asList(records))));
            } else if ("dellog".equalsIgnoreCase(serviceType)) {
                UmsStandIn.directory().modify(app(request).getDN(), new Modification(ModificationType.REPLACE, LOG));
                response.setHeader("status", "OK");
            } else if ("getou".equalsIgnoreCase(serviceType)) {
                Entry entry = entry(request, "oudn");
                UmsStandIn.answer(response, "ou", entry == null ? null : ((LdapOU) UmsStandIn.toEntity(new LdapOU(), entry, "groupdn")).toXML());
            } else if ("getgroup".equalsIgnoreCase(serviceType)) {
                Entry entry = entry(request, "groupdn");
                UmsStandIn.answer(response, "group", entry == null ? null : ((LdapGroup) UmsStandIn.toEntity(new LdapGroup(), entry, "groupdn")).toXML());
            } else if ("getgrouptype".equalsIgnoreCase(serviceType)) {
                Entry entry = entry(request, "typedn");
                UmsStandIn.answer(response, "grouptype", entry == null ? null : ((LdapGroupType) UmsStandIn.toEntity(new LdapGroupType(), entry, "typedn")).toXML());
            } else if ("getperson".equalsIgnoreCase(serviceType)) {
                Entry entry = entry(request, "persondn");
                UmsStandIn.answer(response, "person", entry == null ? null : ((LdapPerson) UmsStandIn.toEntity(new LdapPerson(), entry, "persondn")).toXML());
            } else {
                response.setHeader("status", "FAIL");
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setHeader("status", "FAIL");
        }
    }

    /**
     * The application's entry, named by appID; an unknown application throws.
     */
    static Entry app(HttpServletRequest request) throws Exception {
        Entry app = UmsStandIn.directory().getEntry(UmsStandIn.appDN(request.getParameter("appID")));
        if (app == null) {
            throw new IllegalArgumentException("no application " + request.getParameter("appID"));
        }
        return app;
    }

    private static Entry entry(HttpServletRequest request, String parameter) throws Exception {
        return UmsStandIn.directory().getEntry(request.getParameter(parameter));
    }
}
