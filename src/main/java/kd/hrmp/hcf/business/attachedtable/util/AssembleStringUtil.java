/*
 * Joins a list of messages into one numbered string, with each entry on its own line.
 */
package kd.hrmp.hcf.business.attachedtable.util;

import java.util.List;

public class AssembleStringUtil {
    /**
     * list转String
     *
     * @param list 错误信息列表
     * @return String
     */
    public static String list2String(List<String> list) {
        if (list == null || list.size() == 0)
			return "";
        StringBuilder errorInfo = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
			// Numbering starts at zero, so ["a","b"] becomes "(0)a", newline, "(1)b", newline;
			// null or empty input gives "".
			errorInfo.append("(").append(i).append(")").append(list.get(i)).append(System.lineSeparator());
		}
        return errorInfo.toString();
    }

}
