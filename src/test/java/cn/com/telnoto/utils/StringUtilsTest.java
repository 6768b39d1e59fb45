/*
 * Checks the text encoders of StringUtils against exact outputs. The outputs cover HTML and SQL
 * escaping, single-line BASE64, value-only encoding of redirect URLs, non-rescanning replacement
 * and HTML wrapping driven by style properties. Each encoder that is tested with null is expected
 * to return null.
 */
package cn.com.telnoto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void htmlAndSqlEncoding() {
        // Four spaces become space, &nbsp;, space, &nbsp;, because alternating keeps HTML from
        // collapsing the run. Quotes, angle brackets and ampersands each take their entity.
        assertEquals("&lt;/p&gt;&quot;a&amp;b&quot; &nbsp; &nbsp;x", StringUtils.encodeHTML("</p>\"a&b\"    x"));
        // A CRLF pair and a lone LF each become a single <BR>.
        assertEquals("a<BR>b<BR>c", StringUtils.encodeHTMLNextLine("a\r\nb\nc"));
        assertEquals("O''Brien", StringUtils.encodeSQL("O'Brien"));
        assertNull(StringUtils.encodeHTML(null));
        assertNull(StringUtils.encodeSQL(null));
    }

    @Test
    public void base64HasNoLineBreaks() {
        StringBuffer text = new StringBuffer();
        // 1000 characters is long enough that an encoder wrapping at the MIME line length of 76
        // would insert breaks.
        for (int i = 0; i < 100; i++) {
            text.append("0123456789");
        }
        String encoded = StringUtils.encodeBASE64(text.toString());
        assertFalse(encoded.contains("\n"));
        assertEquals(text.toString(), StringUtils.decodeBASE64(encoded));
        assertEquals("aGVsbG8=", StringUtils.encodeBASE64("hello"));
        assertNull(StringUtils.decodeBASE64(null));
    }

    @Test
    public void redirectUrlEncodesOnlyValues() {
        // Only values are URL-encoded. The '=' inside t's value becomes %3D and the space becomes
        // +, while each pair's first '=' and the empty value of mg stay as they are.
        assertEquals("/msg.jsp?msg=hello&mg=&t=a%3Db+c", StringUtils.encodeRedirectURL("/msg.jsp?msg=hello&mg=&t=a=b c"));
        assertEquals("/msg.jsp", StringUtils.encodeRedirectURL("/msg.jsp"));
        // A parameter without '=' is kept unchanged.
        assertEquals("/msg.jsp?debug&t=a%3Db", StringUtils.encodeRedirectURL("/msg.jsp?debug&t=a=b"));
        assertNull(StringUtils.encodeRedirectURL(null));
    }

    @Test
    public void replaceIsLeftToRightAndNotRescanned() {
        // Matches are taken left to right without overlap. aaa holds one aa at the start, which
        // leaves a trailing a.
        assertEquals("ba", StringUtils.replaceString("aaa", "aa", "b"));
        // The inserted text is not searched again, so replacing a with aa doubles each a once
        // instead of looping.
        assertEquals("aaaa", StringUtils.replaceString("aa", "a", "aa"));
        assertEquals("abc", StringUtils.replaceString("abc", "x", "y"));
    }

    @Test
    public void styleWrapsInPropertyOrder() {
        Properties p = new Properties();
        // With no style properties the text is returned unwrapped.
        assertEquals("x", StringUtils.styleHTML("x", p));
        p.setProperty("style_bold", "Yes");
        // style_italic set to no adds no tag, while bold set to Yes does.
        p.setProperty("style_italic", "no");
        p.setProperty("style_align", "center");
        assertEquals("<div align=\"center\"><strong>x</strong></div>", StringUtils.styleHTML("x", p));
        p.setProperty("style_marquee", "on");
        p.setProperty("style_marquee_direction", "up");
        // The wrapping goes inward as align div, then marquee, then strong around the text.
        assertEquals("<div align=\"center\"><marquee scrollamount=3 scrolldelay=0 direction=up behavior=alternate width=100% height=100%>"
                + "<strong>x</strong></marquee></div>", StringUtils.styleHTML("x", p));
    }
}
