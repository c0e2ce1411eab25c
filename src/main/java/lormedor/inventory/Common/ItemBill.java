/*
 * Holds a bill's name, id and reference as strings. Equality is decided by the name alone.
 */
package lormedor.inventory.Common;

public class ItemBill {
    private String name;
    private String bill_Id;
    private String bill_ref;

    public String getBill_Id() {
        return bill_Id;
    }

    public void setBill_Id(String bill_Id) {
        this.bill_Id = bill_Id;
    }

    public String getBill_ref() {
        return bill_ref;
    }

    public void setBill_ref(String bill_ref) {
        this.bill_ref = bill_ref;
    }

    public ItemBill(String name,String bill_Id,String bill_ref) {
        this.name = name;
        this.bill_Id = bill_Id;
        this.bill_ref = bill_ref;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the names are compared; id and reference are ignored. So ItemBill("A","1","x") equals
     * ItemBill("A","2","y"), which affects list lookups such as contains and indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null){
            return false;
        }
        if (((ItemBill) o).getName().equals(getName())){
            return true;
        }
        return false;
    }
}
