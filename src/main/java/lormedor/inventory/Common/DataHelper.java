/*
 * Maps a price column name to its localized label from the app's string resources.
 */
package lormedor.inventory.Common;

import android.content.Context;

import lormedor.inventory.R;

public abstract class DataHelper {

    /**
     * The six case labels are the same strings as the JSON keys of the extra price fields and the
     * sell price in Funits.
     */
    static public String getPriceLabel(String priceName, Context context) {
        String Result;
        // The default label shares the Ut_Sell_Price branch, so any unknown name, such as
        // "Ut_Other", yields the sell-price label. A null priceName throws NullPointerException,
        // as any switch on a null String does.
        switch (priceName) {
            default:
            case "Ut_Sell_Price": {
                Result = context.getResources().getString(R.string.Ut_Sell_Price);
                break;
            }
            case "Ut_Dis_Price": {
                Result = context.getResources().getString(R.string.Ut_Dis_Price);
                break;
            }
            case "Ut_G_Price": {
                Result = context.getResources().getString(R.string.Ut_G_Price);
                break;
            }
            case "Ut_HG_Price": {
                Result = context.getResources().getString(R.string.Ut_HG_Price);
                break;
            }
            case "Ut_Exp_Price": {
                Result = context.getResources().getString(R.string.Ut_Exp_Price);
                break;
            }
            case "Ut_BuyPrice": {
                Result = context.getResources().getString(R.string.Ut_BuyPrice);
                break;
            }
        }
        return Result;
    }

}
