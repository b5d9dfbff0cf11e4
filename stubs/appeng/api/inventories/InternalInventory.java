// Stand-in for AE2's InternalInventory: a block entity's item slots (the mod's have none).
package appeng.api.inventories;

public interface InternalInventory {
    static InternalInventory empty() {
        return new InternalInventory() { };
    }
}
