// Stand-in (stubs/) for Applied Energistics 2's SecurityPermissions; not the real mod.
package appeng.api.config;

/**
 * Only EXTRACT is defined here; AE2's enum also has INJECT, CRAFT, BUILD and SECURITY.
 */
public enum SecurityPermissions { EXTRACT }
