/*
 * Marker type with no members; it bounds what a Resolver may receive.
 */
package com.spring.boxes.dollar.support.mutant;

public interface ResolverSupply {
}
