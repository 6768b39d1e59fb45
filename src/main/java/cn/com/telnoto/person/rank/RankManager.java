package cn.com.telnoto.person.rank;

import cn.com.telnoto.util.Dom4jUtils;
import cn.com.telnoto.util.LinkedMap;

import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * RankManager provides access to ranks info.
 * The interface indepents the repository of rank's
 * info.
 */
public class RankManager {
    /**The default rank code*/
    public static final String DEFAULT_CODE = "0199";
    /**
     * One Rank per code; a repeated code in rank.xml overwrites the earlier entry.
     */
    private static final Map ranks = new LinkedMap();

    private RankManager() {
    }

    static {
        // Loaded once at class initialisation. A failure here makes the class unusable for the
        // rest of the run.
        init();
    }

    private static void init(){
        Document document = Dom4jUtils.getDocument("rank.xml");
        Element rootElt = document.getRootElement();

        // Only direct "rank" children of the root element are read.
        for (Iterator i = rootElt.elementIterator("rank"); i.hasNext(); ) {
            Element elt = (Element) i.next();
            addRank(elt);
       }
    }

    private static void addRank(Element elt){
        String name = elt.elementText("name");
        String code = elt.elementText("code");
        Rank rank = new Rank(name,code);
        ranks.put(code,rank);
    }

    /**
     * Get the Iterator of all ranks
     * @return the iterator of all ranks.
     */
    public static Iterator rankIterator(){
        return ranks.values().iterator();
    }

    /**
     * Get the rank code of a rank.This is just
     * a example,you may do it with different method.
     * @param code the rank code
     * @return the rank code
     */
    public static String getRankCode(String code) {
        return getRank(code).getCode();
    }

    /**
     * Get the rank name of a rank.This is just
     * a example,you may do it with different method.
     * @param code the rank code
     * @return the rank name
     */
    public static String getRankName(String code) {
        return getRank(code).getName();
    }

    /**
     * Gets the rank by rank code
     * @param code the code of a rank
     * @return the rank associated with code
     */
    public static Rank getRank(String code){
        // Falls back to the DEFAULT_CODE rank. Without that entry in rank.xml, this returns null
        // and getRankCode and getRankName throw.
        Rank rank = (Rank)ranks.get(code);
        if(rank == null){
            rank = (Rank)ranks.get(DEFAULT_CODE);
        }
        return rank;
    }
}
