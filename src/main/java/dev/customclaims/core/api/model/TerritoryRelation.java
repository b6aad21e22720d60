/*
 * Relation of a territory to the viewer: unclaimed, their own, or foreign.
 */
package dev.customclaims.core.api.model;

public enum TerritoryRelation {
    UNCLAIMED,
    OWN,
    FOREIGN
}
