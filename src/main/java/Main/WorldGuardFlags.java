/*
 * Creates the five boolean WorldGuard region flags and registers them once, keeping each in a
 * public static field that other code reads. A static guard makes repeat calls return true without
 * registering again. Any failure is printed to standard output and reported as false.
 */
package Main;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.BooleanFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

public class WorldGuardFlags {
    
    // Lifesteal toggle flag
    public static BooleanFlag LIFESTEAL_ENABLED;
    
    // Heart loss toggle flag  
    public static BooleanFlag HEART_LOSS_ENABLED;
    
    // Heart gain toggle flag
    public static BooleanFlag HEART_GAIN_ENABLED;
    
    // Heart item usage toggle flag
    public static BooleanFlag HEART_ITEMS_ENABLED;
    
    // Beacon placement toggle flag
    public static BooleanFlag BEACON_PLACEMENT_ENABLED;
    
    /**
     * Set only after all five registrations succeed, so a failure partway leaves it false and a
     * later call tries again from the first flag.
     */
    private static boolean flagsRegistered = false;
    
    public static boolean registerFlags() {
        if (flagsRegistered) {
            return true;
        }
        
        try {
            FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
            
            // Register lifesteal enabled flag
            LIFESTEAL_ENABLED = new BooleanFlag("lifesteal-enabled");
            registry.register(LIFESTEAL_ENABLED);
            
            // Register heart loss flag
            HEART_LOSS_ENABLED = new BooleanFlag("lifesteal-heart-loss");
            registry.register(HEART_LOSS_ENABLED);
            
            // Register heart gain flag
            HEART_GAIN_ENABLED = new BooleanFlag("lifesteal-heart-gain");
            registry.register(HEART_GAIN_ENABLED);
            
            // Register heart items flag
            HEART_ITEMS_ENABLED = new BooleanFlag("lifesteal-heart-items");
            registry.register(HEART_ITEMS_ENABLED);
            
            // Register beacon placement flag
            BEACON_PLACEMENT_ENABLED = new BooleanFlag("lifesteal-beacon-placement");
            registry.register(BEACON_PLACEMENT_ENABLED);
            
            flagsRegistered = true;
            return true;            
        } catch (FlagConflictException e) {
            // A conflict means a flag with one of these names is already registered. Fields
            // assigned before the throw keep their new objects, but the guard stays false.
            System.out.println("[MythicLifesteal] Flag conflict occurred during registration: " + e.getMessage());
            return false;
        } catch (Exception e) {
            System.out.println("[MythicLifesteal] Failed to register WorldGuard flags: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * WorldGuardManager reads this during setup and turns off its region checks when it is false.
     */
    public static boolean areFlagsRegistered() {
        return flagsRegistered;
    }
}
