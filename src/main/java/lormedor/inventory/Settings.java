/*
 * Keeps the app's configuration in static fields shared by all code, and each instance copies
 * those fields to and from the default SharedPreferences. An instance only loads and saves: stored
 * values are visible only after loadSettings or Init runs, and each save method writes the static
 * fields as they are at call time, committing synchronously. The string fields are relative
 * request paths that the Retrofit code appends to a server base URL. Each save method covers a
 * different subset of the fields, so an in-memory change persists only if the matching save method
 * is called.
 */
package lormedor.inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Persisted under the keys cloudUser, cloudPassword and cloudServer. SubmitCloudInfo fills all
     * three, and openDialogLicence reuses the first two for the silent login.
     */
    public static String cloudUserName="";
    public static String cloudPassword="";
    public static String cloudServer="";

    /**
     * Relative request paths, each appended to the current base URL.
     */
    public  static  String billTypes="api/rest/TPhenixApi/find/18//1";
    public static String output_billTypes="api/rest/TPhenixApi/find/85//1";
    public  static String input_billTypes="api/rest/TPhenixApi/find/86//1";

    public static String bill_name="";
    /**
     * The ids start at -1 and keep that value after loadSettings if nothing is stored, because the
     * current value is used as the read default. The plain bill_ fields are neither loaded nor
     * saved here; only the input_ and output_ groups are persisted, through saveBillSetting.
     */
    public static int bill_Id=-1;
    public static String bill_ref="";

    public static String output_bill_name="";
    public static int output_bill_Id=-1;
    public static String output_bill_ref="";

    public static String input_bill_name="";
    public static int input_bill_Id=-1;
    public static String input_bill_ref="";

    public static boolean isInput =false;
    public static String connectionUrl="api/rest/TLormedorApi/initialize/";
    public static String connectionCloudUrl="api/rest/TLormedorApi/initializecloud/";
    public static String closeSessionUrl="api/rest/TLormedorApi/logout/";
    public static String selectLang="api/rest/TLormedorApi/\"SetLanguage\"/";
    public static String clientURL="api/rest/TPhenixApi/find/9/";
    public static String channel="LormedorDataCollector";
    public static String port="8282";
    /**
     * Has no initializer, so it stays null until loadSettings, Init or a cloud login sets it;
     * ChangeSettings compares it with old_server_name.
     */
    public static String server_name;
    public static String session_id;
    public static String branchesUrl="api/rest/TLormedorApi/BranchesGetBranchList/";
    public static String companiesUrl="api/rest/TLormedorApi/CompanyGetlist";
    public static String itemsUrl="api/rest/TPhenixApi/ItemsGetAllList/0/";
    public static String classessUrl="api/rest/TLormedorApi/ClassGetalllist/";
    public static String storageUrl="api/rest/TPhenixApi/find/8/";
    public static String registerDevice="api/rest/TLormedorApi/RegisterInventoryDevice/";
    public static String registerDeviceCloud="api/rest/TLormedorApi/RegisterCloudInventoryDevice/";
    public static  String unRegisterDevice="api/rest/TLormedorApi/UnRegisterInventoryDevice/";

    public static String user_name="datacollector";
    public static String password="YOUR_API_PASSWORD";
    public static  int InverntoryId=1;
    public static  int RecieveId=2;
    public static  int DeliverId=3;
    public static  String SalesOrderDetailsUrl="api/rest/TLormedorApi/\"Report\"/539/";
    public static  String SalesOrderUrl="api/rest/TLormedorApi/\"Report\"/737/";
    public static  final  String BalanceItemsUrl="api/rest/TLormedorApi/\"Report\"/13/";
    public static  String MainServerCloudUrl="cloudmainserver.php/";
    public static  String cloudMainUrl="https://cloud-main.example/";
    public static String CloudGetBasicAccountInfo="api/rest/TLormedorApi/CloudGetBasicAccountInfo/";

    public  static  String newClassessUrl="api/rest/TLormedorApi/ClassGetNewList/";
    public  static  String modifiedlassessUrl="api/rest/TLormedorApi/ClassGetModifiedList/";
    public  static String  deletedClassessUrl="api/rest/TLormedorApi/ClassGetDeletedlist/";

    public  static  String newItemsUrl="api/rest/TLormedorApi/ItemsGetNewList/";
    public  static  String modifiedItemsUrl="api/rest/TLormedorApi/ItemsGetModifiedList/";
    public  static  String deletedItemsUrl="api/rest/TLormedorApi/ItemsGetDeletedList/";

    /**
     * Persisted under the keys user_name1 and password1, not under the field names.
     */
    public  static String usr_name;
    public  static  String defaultUsr_name="1";
    public  static  String defaultpwd="1";
    public  static String pwd;
    public  static int branchId;
    public  static  int defaultCompId=1;
    public  static  boolean isRegistred;
    public  static int defaultBranchId;
    /**
     * Stays -1 until a value is loaded; Init instead falls back to 0 when nothing is stored.
     */
    public  static  int compId=-1;
    public  static boolean isLocalServer=true;
    public  static boolean useExpireDate=false;
    public static boolean  useGroups=true;
    public  static  boolean lastServerLocal=true;
    public static long lastExportDate=0;
    public static boolean collect_quantities=true;
    public static boolean delete_exported_data=true;
    public  static String deviceIdentifier="";
    public  static String deviceFingurePrint="";
    /**
     * Earlier values that ChangeSettings compares with the current ones; a null old_pwd or
     * old_usr_name makes it return false.
     */
    public  static  int old_branchId;
    public   static  int old_compId;
    public static    String old_pwd;
    public  static String old_usr_name;
    public  static String old_server_name;
    public static int multipleBarCode=1;


    /**
     * Binds to the app's default SharedPreferences; constructing an instance changes no static
     * field.
     */
    public Settings(Context context)
    {
        this.context=context;
        this.sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
    }
    //////////////////////////////////////////////Load Settings//////////////////////////////////
    public void loadSettings()
    {
        // Most reads use the current static value as the default, so a missing key leaves memory
        // unchanged; License and local_server are the exceptions and fall back to false and true.
        // Several key names differ from their field names (user_name1, password1, serverIp,
        // License, local_server, localServerlast, deviceIdentifierUnique), and renaming a key
        // would lose the stored value.
        useExpireDate=sharedPreferences.getBoolean("useExpireDate",useExpireDate);
        useGroups=sharedPreferences.getBoolean("useGroups",useGroups);
        lastExportDate=sharedPreferences.getLong("lastExportDate",lastExportDate);
        delete_exported_data=sharedPreferences.getBoolean("delete_exported_data",delete_exported_data);
        collect_quantities=sharedPreferences.getBoolean("collect_quantities",collect_quantities);
        usr_name=sharedPreferences.getString("user_name1", usr_name);
        pwd = sharedPreferences.getString("password1", pwd);
        branchId=sharedPreferences.getInt("branchId", branchId);
        compId=sharedPreferences.getInt("compId", compId);
        server_name=sharedPreferences.getString("serverIp", server_name);
        isRegistred = sharedPreferences.getBoolean("License", false);
        isLocalServer=sharedPreferences.getBoolean("local_server", true);
        cloudUserName = sharedPreferences.getString("cloudUser", cloudUserName);
        cloudPassword = sharedPreferences.getString("cloudPassword", cloudPassword);
        cloudServer = sharedPreferences.getString("cloudServer", cloudServer);
        lastServerLocal=sharedPreferences.getBoolean("localServerlast",lastServerLocal);

        // These bill selections are written only by saveBillSetting.
        input_bill_Id=sharedPreferences.getInt("input_bill_Id",input_bill_Id);
        input_bill_name=sharedPreferences.getString("input_bill_name",input_bill_name);
        input_bill_ref=sharedPreferences.getString("input_bill_ref",input_bill_ref);

        output_bill_Id=sharedPreferences.getInt("output_bill_Id",output_bill_Id);
        output_bill_name=sharedPreferences.getString("output_bill_name",output_bill_name);
        output_bill_ref=sharedPreferences.getString("output_bill_ref",output_bill_ref);

        deviceIdentifier=sharedPreferences.getString("deviceIdentifier",deviceIdentifier);
        // Loaded from the key deviceIdentifierUnique, which saveSettings does not write;
        // saveSettings writes only deviceIdentifier.
        deviceFingurePrint=sharedPreferences.getString("deviceIdentifierUnique", deviceFingurePrint);
    }
    //////////////////////////////////////////////Save Settings//////////////////////////////////
    public boolean saveSettings()
    {
        // Writes the general settings in one commit, leaving out the bill selections and
        // deviceFingurePrint. It returns true after commit() whatever commit reports, and returns
        // false only if building or committing the edit throws.
        try {
            SharedPreferences.Editor localSettingsEditor = sharedPreferences.edit();
            localSettingsEditor.putBoolean("useExpireDate", useExpireDate);
            localSettingsEditor.putBoolean("useGroups", useGroups);
            localSettingsEditor.putLong("lastExportDate", lastExportDate);
            localSettingsEditor.putBoolean("delete_exported_data", delete_exported_data);
            localSettingsEditor.putBoolean("collect_quantities", collect_quantities);
            // SharedPreferences treats putString with null as a removal, so a null usr_name, pwd
            // or server_name removes its key and later reads fall back to their defaults.
            localSettingsEditor.putString("user_name1", usr_name);
            localSettingsEditor.putString("password1", pwd);
            localSettingsEditor.putInt("branchId", branchId);
            localSettingsEditor.putInt("compId", compId);
            localSettingsEditor.putString("serverIp", server_name);
            localSettingsEditor.putBoolean("License", isRegistred);
            localSettingsEditor.putBoolean("local_server",isLocalServer);
            localSettingsEditor.putString("cloudUser", cloudUserName);
            localSettingsEditor.putString("cloudPassword", cloudPassword);
            localSettingsEditor.putString("cloudServer", cloudServer);
            localSettingsEditor.putBoolean("localServerlast", lastServerLocal);
            localSettingsEditor.putString("deviceIdentifier", deviceIdentifier);


            localSettingsEditor.commit();
            return true;
        } catch (Exception ex) {
            return false;
        }
     }
    //////////////////////////////////////////////Load Settings//////////////////////////////////
    public void Init() {
        usr_name=sharedPreferences.getString("user_name1", usr_name);
        pwd = sharedPreferences.getString("password1", pwd);
        branchId=sharedPreferences.getInt("branchId", 0);
        compId=sharedPreferences.getInt("compId", 0);
        server_name=sharedPreferences.getString("serverIp", server_name);
        isRegistred = sharedPreferences.getBoolean("License", false);
    }
    /**
     * Persists only the flag that chooses between the local and cloud server.
     */
    public void saveServer(){
        SharedPreferences.Editor localSettingsEditor = sharedPreferences.edit();
        localSettingsEditor.putBoolean("local_server",isLocalServer);
        localSettingsEditor.commit();
    }

    /**
     * Persists only the three cloud fields; SubmitCloudInfo calls it right after saveSettings,
     * which also writes these keys.
     */
    public void saveServerCloud(){
        SharedPreferences.Editor localSettingsEditor = sharedPreferences.edit();
        localSettingsEditor.putString("cloudServer", cloudServer);
        localSettingsEditor.putString("cloudPassword", cloudPassword);
        localSettingsEditor.putString("cloudUser", cloudUserName);
        localSettingsEditor.commit();
    }
    /**
     * Persists the input and output bill selections, which loadSettings reads back.
     */
    public void saveBillSetting(){
        SharedPreferences.Editor localSettingsEditor = sharedPreferences.edit();
        localSettingsEditor.putInt("input_bill_Id", input_bill_Id);
        localSettingsEditor.putString("input_bill_name", input_bill_name);
        localSettingsEditor.putString("input_bill_ref", input_bill_ref);
        localSettingsEditor.putInt("output_bill_Id", output_bill_Id);
        localSettingsEditor.putString("output_bill_name", output_bill_name);
        localSettingsEditor.putString("output_bill_ref", output_bill_ref);
        localSettingsEditor.commit();
    }
}
