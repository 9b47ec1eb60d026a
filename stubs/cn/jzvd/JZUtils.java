/*
 * Stand-in for the unserved JiaoZi video player: whether a player's data sources hold the URL.
 */
package cn.jzvd;

public class JZUtils {

    public static boolean dataSourceObjectsContainsUri(Object[] dataSourceObjects, Object uri) {
        if (dataSourceObjects == null || uri == null) {
            return false;
        }
        for (Object source : dataSourceObjects) {
            if (uri.equals(source)) {
                return true;
            }
        }
        return false;
    }
}
