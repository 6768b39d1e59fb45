package cn.com.telnoto.utils;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.net.URLEncoder;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 *  StringUtils provides useful encoding and decoding methods for the
 *  everyday string usages.
 *
 */
public final class StringUtils {

    	/**
	 * Encode the String s to can be displayed normally
	 * under the HTML that is decided by the charset
	 * @param s  the string to be encoded
	 * @return  the result of the encoding
	 */
	public static String encodeHTML(String s) {
        if (s==null) {
            return null;
        } else{
            // '&' must be escaped first, or the entities added below would be escaped again: "a<b"
            // stays "a&lt;b" rather than "a&amp;lt;b".
            s = replaceString(s,"&","&amp;");
            // Each pair of spaces becomes " &nbsp;" so runs stay visible: four spaces give "
            // &nbsp; &nbsp;".
            s = replaceString(s,"  "," &nbsp;");
            s = replaceString(s,"\"","&quot;");
            s = replaceString(s,"<","&lt;");
            s = replaceString(s,">","&gt;");
            return s;
        }    }

    	/**
	 * Replace the line breaks of the String s with HTML line breaks
	 * @param s  the string to be encoded
	 * @return  the result of the encoding
	 */
	public static String encodeHTMLNextLine(String s) {
        if (s==null) {
            return null;
        } else{
            // "\r\n" is handled before "\n", otherwise a CRLF would leave "\r<BR>".
            s=replaceString(s,"\r\n","<BR>");
            s=replaceString(s,"\n","<BR>");
            return s;
        }
    }


    /**
     *  Converts the String s in Base 64 to US-ASCII Charset
     *
     *@param  s  the string to be encoded
     *@return      return the result of the encoding
     */
    public static String encodeBASE64(String s) {
        // getBytes and new String use the platform default charset, so results for non-ASCII text
        // depend on it. The same holds for decodeBASE64.
        if (s==null) {
            return null;
        } else {
          // call BASE64 encoding
          return new String(BASE64EncoderStream.encode(s.getBytes()));
        }
    }


    /**
     *  Decodes the String s in Base 64 to US-ASCII Charset
     *
     *@param  s  the string to be decoded
     *@return      return the result of the decoding
     */
    public static String decodeBASE64(String s) {
        if (s == null) {
            return null;
        } else {
      // call BASE64 decoding
            return new String(BASE64DecoderStream.decode(s.getBytes()));
        }
    }


    /**
     * Encode the url in it's  query string with the specific charset
     * for get method
     * @param str  the string to be encoded
     * @return  the result of the encoding
     */
    public static String encodeRedirectURL(String str) {
        // Names are kept and each value after the first '=' is URL-encoded with the platform
        // default charset: "a=b=c" gives "a=b%3Dc". A pair with no '=' (a bare flag) is kept as it is.
        // Empty pairs between "&&" are skipped.
        String queryString = null;
        String redirectURL = null;

        if (str == null) {
            return null;
        }
        int index = str.indexOf("?");
        if (index < 0) {
            redirectURL = new String(str);
            return redirectURL;
        } else {
            redirectURL = str.substring(0, index);
            if (index < str.length()) {
                redirectURL += "?";
                queryString = str.substring(index+1);
                StringTokenizer st = new StringTokenizer(queryString, "&");
                int count = 0;
                while (st.hasMoreTokens()) {

                    // Puts a separator before every pair except the first.
                    if (count++ > 0) {
                        redirectURL += "&";
                    }

                    String paramPair = st.nextToken();
                    int pos = paramPair.indexOf("=");
                    if (pos < 0) {
                        redirectURL += paramPair;
                        continue;
                    }
                    redirectURL += paramPair.substring(0, pos);
                    redirectURL += "=";
                    String urlParam = paramPair.substring(pos + 1);
                    redirectURL += URLEncoder.encode(urlParam);
                }
            }
        }
       return redirectURL;
     }

    /**
     * Converts the string s by doubling the single
     * quotes in the input for SQL.
     * @param s  the string to be encoded
     * @return  the result of the encoding
     */
    public static String encodeSQL(String s) {
       if (s == null) {
            return null;
        }
       // "O'Brien" becomes "O''Brien".
       s = replaceString(s,"'","''");
       return s;
    }

    /**
     * test function of StringUtils
     */
    public static void main(String argu[]) {
            String msg = "</p>'Hello World'</p>";
            System.out.println(msg);
            System.out.println(StringUtils.encodeHTML(msg));
            System.out.println(StringUtils.encodeSQL(msg));

            System.out.println();
            msg = "/msg.jsp?msg=hello&mg=&msgTitle=你好";
            System.out.println(msg);
            System.out.println(StringUtils.encodeRedirectURL(msg));

    }

    /**
     * Replace every occurrence of looking_for in str_pre with replace_to
     */
    public static String replaceString(String str_pre, String looking_for, String replace_to) {
        // Matches are non-overlapping, left to right: "aaa" with "aa"→"b" gives "ba". Searching
        // resumes after each match, so inserted text is never rescanned. looking_for must not be
        // empty, or indexOf keeps matching at lastpos and the loop never ends.
        String buf = "";
        int lastpos = 0, p = 0;
        while ((p = str_pre.indexOf(looking_for, lastpos)) >= 0) {
            buf += str_pre.substring(lastpos, p) + replace_to;
            lastpos = p + looking_for.length();
        }
        return buf + str_pre.substring(lastpos);
    }


  /**
   * Each enabled property wraps the current result, so later ones end up outermost. With
   * style_bold=yes and style_align=center, "x" gives <div align="center"><strong>x</strong></div>.
   * s is not HTML-encoded, and null s throws.
   */
  public static String styleHTML( String s, Properties p ){
    String ss = new String(s);
    if(p==null||p.isEmpty() ) return ss; //如果不需要特殊的风格，则返回原始值

      String style=null;
      style = p.getProperty( "style_font" );  //设置style_font的值
      if(style!=null&&style.length()>0 )
        ss = new StringBuffer( "<font face=\"" ).append( style )
            .append( "\">" ).append( ss )
            .append( "</font>" ).toString();

      style = p.getProperty( "style_font_size" );  //设置style_font_size的值
      if(style!=null&&style.length()>0 )
        ss = new StringBuffer( "<font size=\"" ).append( style )
            .append( "\">" ).append( ss )
            .append( "</font>" ).toString();
      style = p.getProperty( "style_font_color" ); //设置style_font_color的值
      if(style!=null&&style.length()>0 )
        ss = new StringBuffer( "<font color=\"" ).append( style )
            .append( "\">" ).append( ss )
            .append( "</font>" ).toString();
      style = p.getProperty( "style_italic" );  //设置style_italic的值
      // Flags count as on only for "1", "On", "True" or "Yes", in any case. Any other value leaves
      // the style off.
      if(style!=null&&(style.equalsIgnoreCase( "1" )||style.equalsIgnoreCase( "On" )||style.equalsIgnoreCase( "True" )||style.equalsIgnoreCase( "Yes" )))
        ss = new StringBuffer( "<em>"  ).append(ss)
            .append( "</em>").toString();
      style = p.getProperty( "style_bold" ); //设置style_bold的值
      if(style!=null&&(style.equalsIgnoreCase( "1" )||style.equalsIgnoreCase( "On" )||style.equalsIgnoreCase( "True" )||style.equalsIgnoreCase( "Yes" )))
        ss = new StringBuffer( "<strong>"  ).append(ss)
            .append( "</strong>").toString();
      style = p.getProperty( "style_underline" ); //设置style_underline的值
      if(style!=null&&(style.equalsIgnoreCase( "1" )||style.equalsIgnoreCase( "On" )||style.equalsIgnoreCase( "True" )||style.equalsIgnoreCase( "Yes" )))
        ss = new StringBuffer( "<u>"  ).append(ss)
            .append( "</u>").toString();
      style = p.getProperty( "style_strikethrough" ); //设置style_strikethrough的值
      if(style!=null&&(style.equalsIgnoreCase( "1" )||style.equalsIgnoreCase( "On" )||style.equalsIgnoreCase( "True" )||style.equalsIgnoreCase( "Yes" )))
        ss = new StringBuffer( "<s>"  ).append(ss)
            .append( "</s>").toString();
      style = p.getProperty( "style_marquee" ); //设置style_marquee的值
      // Missing marquee attributes default to scrollamount 3, scrolldelay 0, direction left,
      // behavior alternate, and width and height 100%.
      if(style!=null&&(style.equalsIgnoreCase( "1" )||style.equalsIgnoreCase( "On" )||style.equalsIgnoreCase( "True" )||style.equalsIgnoreCase( "Yes" )))
        ss = new  StringBuffer( "<marquee scrollamount=" ).append( p.getProperty("style_marquee_scrollamount","3") )
            .append( " scrolldelay=" ).append( p.getProperty("style_marquee_scrolldelay","0") )
            .append( " direction=" ).append( p.getProperty("style_marquee_direction","left") )
            .append( " behavior=" ).append( p.getProperty("style_marquee_behavior","alternate") )
            .append( " width=" ).append( p.getProperty("style_marquee_width","100%") )
            .append( " height=" ).append( p.getProperty("style_marquee_height","100%") ).append( ">"  ).append(ss)
            .append( "</marquee>").toString();
      style = p.getProperty( "style_align" );  //设置style_align的值
      if(style!=null&&style.length()>0 )
        ss = new StringBuffer( "<div align=\"" ).append( style )
            .append( "\">" ).append( ss )
            .append( "</div>" ).toString();
      return ss;
  }
  

}
