package lormedor.inventory.Common;

/**
 * A bill type in a selectable list, with its selected state.
 */
public class SelectableItem extends ItemBill {
    public boolean selected = false;

    public SelectableItem(ItemBill item) {
        super(item.getName(), item.getBill_Id(), item.getBill_ref());
    }
}
