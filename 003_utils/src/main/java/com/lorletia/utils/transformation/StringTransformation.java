/*
 * Contract for a whole-string transform and a single-character replacement at an index.
 */
package com.lorletia.utils.transformation;

public interface StringTransformation {

    String tran1(String str);

    String tran2(int index, char v, String str);
}
