/*
 * Treats a null list and an empty list alike as empty.
 */
package com.galnovex.yzone.util;

import java.util.List;

/**
 * 集合操作类
 */
public class CollectionsUtil {

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

}
