/*
 * Marker interface with no members that only adds Serializable.
 */
package com.spring.boxes.dollar.support.mutant;

import java.io.Serializable;

public interface SourceMeta extends Serializable {
}
