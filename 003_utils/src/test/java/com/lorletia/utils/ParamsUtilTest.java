/*
 * Unit test of ParamsUtil. The where clause and the value array follow the map's iteration order,
 * so a LinkedHashMap {a=1, b=x} gives "a={0} and b={1}" and [1, "x"]. An empty map gives an empty
 * clause, and null params make both getters throw.
 */
package com.lorletia.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ParamsUtilTest {

    @Test
    void whereAndValuesFollowTheKeyOrder() {
        ParamsUtil paramsUtil = new ParamsUtil();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x");
        paramsUtil.setParams(params);
        assertEquals("a={0} and b={1}", paramsUtil.getSqlWhere());
        assertArrayEquals(new Object[]{1, "x"}, paramsUtil.getSqlValues());

        paramsUtil.setParams(Collections.emptyMap());
        assertEquals("", paramsUtil.getSqlWhere());
        paramsUtil.setParams(null);
        assertThrows(RuntimeException.class, paramsUtil::getSqlWhere);
        assertThrows(RuntimeException.class, paramsUtil::getSqlValues);
    }
}
