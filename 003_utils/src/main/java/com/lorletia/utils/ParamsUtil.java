/*
 * Holds a map of condition parameters and turns it into a where-clause template with a matching
 * array of values. getSqlWhere and getSqlValues both walk the same key set. The n-th {n}
 * placeholder therefore lines up with the n-th value only while the map is unchanged between the
 * two calls and keeps its iteration order. Both methods need setParams to have been called with a
 * non-null map first.
 */
package com.lorletia.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装参数成对象
 */
public class ParamsUtil implements Serializable {

    private static final long serialVersionUID = 7251665211816225675L;

    /**
     * 封装所有条件传入的参数，值为 Object 类型
     */
    private Map<String, Object> params;

    /**
     * 指定 sql 拼接的字段
     */
    private String[] cloums;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String[] getCloums() {
        return cloums;
    }

    public void setCloums(String[] cloums) {
        this.cloums = cloums;
    }

    /**
     * 根据条件获取参数在 sql 中的相对位置生成自定义 sql
     * @return sql语句
     */
    public String getSqlWhere() {
        if (this.params == null) {
            throw new RuntimeException("params不能为null");
        }
        Set<String> keys = this.params.keySet();
        StringBuffer sql_where = new StringBuffer();
        int index = 0;
        for (String key : keys) {
            // Every key but the last gets a trailing " and ". For example, keys name and age give
            // "name={0} and age={1}", and an empty map gives an empty string.
            if (index != keys.size()-1) {
                sql_where.append(key+"={"+index+"} and ");
            } else {
                sql_where.append(key+"={"+index+"}");
            }
            index++;
        }
        System.out.println("sql打印："+sql_where);
        return sql_where.toString();
    }

    public Object[] getSqlValues() {
        if (this.params == null) {
            throw new RuntimeException("params不能为null");
        }
        Set<String> keys = this.params.keySet();
        List<Object> values = new ArrayList<>();
        for (String key: keys) {
            values.add(this.params.get(key));
        }
        return values.toArray();
    }

}
