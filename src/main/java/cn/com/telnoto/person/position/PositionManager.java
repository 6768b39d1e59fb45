package cn.com.telnoto.person.position;

import cn.com.telnoto.util.Dom4jUtils;
import cn.com.telnoto.util.LinkedMap;

import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * PositionManager provides access to positions info.
 * The interface indepents the repository of position's
 * info.
 */
public class PositionManager {
    /**The defualt position code for people*/
    public static final String DEFAULT_CODE = "ZZZZ";
    /**
     * Keyed by code, so a later entry with a repeated code replaces the earlier one.
     */
    private static final Map positions = new LinkedMap();

    private PositionManager() {
    }

    static {
        // Runs once, when the class initialises. An exception here fails initialisation, and every
        // later use of the class then fails with NoClassDefFoundError.
        init();
    }

    private static void init(){
        Document document = Dom4jUtils.getDocument("position.xml");
        Element rootElt = document.getRootElement();

        // Reads only direct children of the root that are named "position".
        for (Iterator i = rootElt.elementIterator("position"); i.hasNext(); ) {
            Element elt = (Element) i.next();
            addPosition(elt);
       }
    }

    /**
     * elementText returns null for a missing child, so an entry without <code> is stored under a
     * null key.
     */
    private static void addPosition(Element elt){
        String name = elt.elementText("name");
        String code = elt.elementText("code");
        Position position = new Position(name,code);
        positions.put(code,position);
    }

    /**
     * Get the Iterator of all positions
     * @return the iterator of all positions.
     */
    public static Iterator positionIterator(){
        return positions.values().iterator();
    }

    /**
     * Get the position code of a position.This is just
     * a example,you may do it with different method.
     * @param code the position code
     * @return the position code
     */
    public static String getPositionCode(String code) {
        return getPosition(code).getCode();
    }

    /**
     * Get the position name of a position.This is just
     * a example,you may do it with different method.
     * @param code the position code
     * @return the position name
     */
    public static String getPositionName(String code) {
        return getPosition(code).getName();
    }

    /**
     * Gets the position by position code
     * @param code the code of a position
     * @return the position associated with code
     */
    public static Position getPosition(String code){
        // Unknown codes fall back to the DEFAULT_CODE entry. If the file has no such entry, this
        // returns null and the code and name getters throw NullPointerException.
        Position position = (Position)positions.get(code);
        if(position == null){
            position = (Position)positions.get(DEFAULT_CODE);
        }
        return position;
    }
}
