// Stand-in (stubs/) for Applied Energistics 2's ISecurityGrid; not the real mod.
package appeng.api.networking.security;

import appeng.api.config.SecurityPermissions;

public interface ISecurityGrid {
    boolean isAvailable();

    boolean hasPermission(int playerId, SecurityPermissions permission);
}
