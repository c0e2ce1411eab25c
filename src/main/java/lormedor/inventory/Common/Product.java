/*
 * Represents one row of the local products table, and saves, updates or deletes itself through
 * ProductRepo. Whether save() inserts or updates depends on whether id is still 0.
 */
package lormedor.inventory.Common;

import android.content.Context;

import lormedor.inventory.DataBase.ProductRepo;

public class Product {
	public static String Table = "products";
	public static String fld_Id = "id";
	public static String fld_Barcode = "barcode";
	public static String fId_SerialNum = "SerialNumber";
	public static String fld_Amount = "amount";
	public static String fld_ScanDate = "scan_date";
	public static String fld_ExpireDate = "expire_date";
	public static String fld_group = "group_name";
	public static String fld_UnitId = "unitId";
	public static String fId_ItemId = "Item_Id";
	public static String fId_Name = "name";





	/**
	 * An id of 0 marks a product that is not yet stored, and save() relies on this.
	 */
	public int id = 0;
	public String barcode = "";
	public float amount = 0.0f;
	public String scanDate = "";
	public String expireDate = "";
	public int group = 0;
	public String name = "";

	public int unitId = 0;

	public int ItemId = 0;
	public String serialNumber = "";


	public Product() {

	}


	public Product(int id, String barcode, float amount, String scanDate, String expireDate, int group,
				   String product_name, int unitId, int itemid, String serial) {
		this.id = id;
		this.barcode = barcode;
		this.amount = amount;
		this.scanDate = scanDate;
		this.expireDate = expireDate;
		this.group = group;
		this.name = product_name;
		this.unitId = unitId;
		this.ItemId = itemid;
		this.serialNumber = serial;

	}

	/**
	 * Returns every field except name to its default, so the next save() inserts a new row.
	 */
	public void reset(){
		id = 0;
		barcode = "";
		amount = 0.0f;
		scanDate = "";
		expireDate = "";
		group = 0;
		unitId = 0;
		ItemId = 0;
		serialNumber = "";
	}
	public boolean select(int position){

		return true;
	}
	/**
	 * A product with id 0 is inserted: if ProductRepo returns 15, id becomes 15, the method
	 * returns true, and the next save() takes the update branch. A result of 0 or less from insert
	 * or update makes the method return false and leaves id unchanged.
	 */
	public Boolean save(Context context) {
		if (id == 0) {
			int new_id = new ProductRepo(context).insert(this);

			if (new_id <= 0)
				return false;
			else {
				id = new_id;
				return true;
			}
		} else {
			long row_affected = new ProductRepo(context).update(this);

			if (row_affected <= 0)
				return false;
			else
				return true;
		}
	}

	public boolean delete(Context context) {
		return new ProductRepo(context).delete(id);
	}

}
