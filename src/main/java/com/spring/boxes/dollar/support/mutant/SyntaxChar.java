package com.spring.boxes.dollar.support.mutant;

/**
 * <code>declare<code/> Shuffle basic-source's syntax
 */
public interface SyntaxChar {
    /**
     * $original like .
     */
    String LEVEL_SEPARATOR = ".";

    /**
     * $original like ,
     */
    String COMMA_SEPARATOR = ",";


    /**
     * $original like []
     */
    String UNIT_SEPARATOR = "[]";
}
