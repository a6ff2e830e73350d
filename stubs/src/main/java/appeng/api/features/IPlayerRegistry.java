// Stand-in (stubs/) for Applied Energistics 2's IPlayerRegistry; not the real mod.
package appeng.api.features;

import com.mojang.authlib.GameProfile;

public interface IPlayerRegistry {
    int getID(GameProfile profile);
}
