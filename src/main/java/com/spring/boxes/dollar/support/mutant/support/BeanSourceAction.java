/*
 * A single-method contract that turns a parameter map into one string result.
 */
package com.spring.boxes.dollar.support.mutant.support;

import java.util.Map;

public interface BeanSourceAction {
	String execute(Map<String, Object> paramMap);
}
