/*
 * Holds the permission node strings as constants, grouped by feature: admin and bypass, the war
 * commands, rollback, limit reset, and a status/toggle pair each for explosions, create and
 * assembly. Referencing these constants keeps every check using one spelling of each node.
 */
package dev.customclaims.core.permissions;

public final class CustomClaimsPermissions {
    public static final String ADMIN = "customclaims.admin";
    public static final String BYPASS = "customclaims.bypass";
    public static final String WAR_START = "customclaims.war.start";
    public static final String WAR_CANCEL = "customclaims.war.cancel";
    public static final String WAR_STATUS = "customclaims.war.status";
    public static final String WAR_ADMIN = "customclaims.war.admin";
    public static final String ROLLBACK = "customclaims.rollback";
    public static final String LIMITS_RESET = "customclaims.limits.reset";
    public static final String EXPLOSIONS_STATUS = "customclaims.explosions.status";
    public static final String EXPLOSIONS_TOGGLE = "customclaims.explosions.toggle";
    public static final String CREATE_STATUS = "customclaims.create.status";
    public static final String CREATE_TOGGLE = "customclaims.create.toggle";
    public static final String ASSEMBLY_STATUS = "customclaims.assembly.status";
    public static final String ASSEMBLY_TOGGLE = "customclaims.assembly.toggle";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private CustomClaimsPermissions() {
    }
}
