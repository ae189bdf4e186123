/*
 * Holds one dictionary entry of four String values, all set by the constructor and afterwards
 * readable or replaceable through accessors; being Serializable, an entry can be passed whole as a
 * serialized extra.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;

/**
 * 数据字典
 */
public class DictBean implements Serializable {
    String dictName;
    String dictValue1;
    String dictValue2;
    String id;

    /**
     * Takes the id last; since all four parameters are Strings, passing them in another order
     * still compiles and silently stores values in the wrong fields.
     */
    public DictBean(String dictName, String dictValue1, String dictValue2, String id) {
        this.dictName = dictName;
        this.dictValue1 = dictValue1;
        this.dictValue2 = dictValue2;
        this.id = id;
    }

    public String getDictName() {
        return dictName;
    }

    public String getDictValue1() {
        return dictValue1;
    }

    public String getDictValue2() {
        return dictValue2;
    }

    public String getId() {
        return id;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setDictValue1(String dictValue1) {
        this.dictValue1 = dictValue1;
    }

    public void setDictValue2(String dictValue2) {
        this.dictValue2 = dictValue2;
    }

    public void setId(String id) {
        this.id = id;
    }
}
