package cn.com.telnoto.util;

import java.util.LinkedHashMap;

/**
 * A Map that keeps its entries in insertion order.
 */
public class LinkedMap extends LinkedHashMap {
}
